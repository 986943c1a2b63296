/*
 * Turns a click on a header menu item into an onMenuBar call carrying the layout id, the view's
 * Integer tag, 0, and the layout's top plus its top padding; the call is skipped when no listener
 * is set or Util.inQuickClick() is true.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.tools.Util;

class ReadHeadMenuClickListener implements View.OnClickListener {
    
    final ReadHeadMenuLayout layout;
    
    ReadHeadMenuClickListener(ReadHeadMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        int tag = (Integer) view.getTag();
        int top = this.layout.getTop() + this.layout.getPaddingTop();
        if (this.layout.listenerMenuBar != null && !Util.inQuickClick()) {
            this.layout.listenerMenuBar.onMenuBar(this.layout.getId(), tag, 0, top);
        }
    }
    
}
