package com.torbedor.iReader.idea.bean;

/**
 * An item of an idea or note list that tells the list which kind of row shows it.
 */
public interface UiTyped {
    int getUIType();
}
