/*
 * Declares an empty package-private class with no state or behavior.
 */
package com.torbedor.iReader.ui.view;

class EmptyMarker {}
