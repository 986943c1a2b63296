/*
 * Implemented by types that report a style name through getStyleName.
 */
package com.torbedor.iReader.ui.model;

public interface StyleNamed {
    String getStyleName();
}
