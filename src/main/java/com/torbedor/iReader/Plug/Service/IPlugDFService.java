package com.torbedor.iReader.Plug.Service;

/**
 * A document-feature service from a plugin: tells how much text to sample from a chapter, in
 * which direction, and turns a sample into its feature string.
 */
public interface IPlugDFService {
    int getDocStrLen();

    boolean getDocDirction();

    String getFeatureStr(String text);
}
