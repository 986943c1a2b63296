package com.torbedor.iReader.read.ui;

/**
 * The reader fragment's handle on its page animation; the fragment keeps a reference to it and
 * calls nothing on it.
 */
class AnimController {
}
