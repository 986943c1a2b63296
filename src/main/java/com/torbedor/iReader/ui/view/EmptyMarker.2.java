package com.torbedor.iReader.ui.view;

/**
 * Empty class with no members.
 */
class EmptyMarker {
}
