package com.torbedor.iReader.app.ui;

/**
 * Class that declares no fields, constructors or methods of its own.
 */
class EmptyHolder {
}
