/*
 * TextView used as ManageView's manage button; it keeps a reference to that ManageView, and its
 * setPressed only passes through to TextView.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.widget.TextView;

class ManageTextView extends TextView
{
    final ManageView manageView;

    ManageTextView(ManageView manageView, Context context)
    {
        super(context);
        this.manageView = manageView;
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
    }
}
