package com.torbedor.iReader.ui.extension.pop.item;

/**
 * One entry of a pop-up menu: its title, its icon (0 for none) and the id that the click handlers
 * switch on.
 */
public class MenuItem {
    public String mName;
    public int mIconId;
    public int mId;

    public MenuItem(String name, int iconId, int id) {
        mName = name;
        mIconId = iconId;
        mId = id;
    }
}
