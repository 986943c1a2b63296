package com.torbedor.iReader.ui.extension.view;

/**
 * 占位类.
 */
class Placeholder {

}
