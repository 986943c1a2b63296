/*
 * Plain holder pairing a View with label and detail text.
 */
package com.torbedor.iReader.idea.bean;

import android.view.View;

public class IdeaHolder {
    public View view;
    public String label;
    public String detail;
}
