package com.torbedor.iReader.dict;

/**
 * Handed to a dictionary plugin's translateWord; the plugin reports the translation to it. The
 * app itself calls no method of it.
 */
public interface TranslateWordListener {
}
