package com.torbedor.iReader.JNI.ui;

/**
 * Enums shared with the reading core; their ordinals are the values passed across.
 */
public class JNIEnum {
    public enum ReadStatus {
        Read, HandScroll, AutoScroll, Select
    }

    public enum TouchAction {
        TouchAction_Unknow, TouchAction_Down, TouchAction_Move, TouchAction_Up
    }

    public enum KeyCode {
        KeyCode_Unknow, Keycode_Back, KeyCode_Search, KeyCode_Menu, KeyCode_Volume_Down, KeyCode_Volume_Up
    }

    public enum KeyAction {
        KeyAction_Unknow, KeyAction_Down, KeyAction_Up
    }
}
