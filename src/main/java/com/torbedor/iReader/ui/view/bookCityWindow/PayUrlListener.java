package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Hears the order url that a book city page hands over for going back after paying (the JSON
 * given to CityWindowManager.reOrder).
 */
public interface PayUrlListener extends OnTextInputListener {
}
