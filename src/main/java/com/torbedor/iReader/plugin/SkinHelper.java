package com.torbedor.iReader.plugin;

/**
 * The app-wide skin holder that APP hands out; skins themselves load through SkinResources and
 * the theme manager.
 */
public class SkinHelper {
}
