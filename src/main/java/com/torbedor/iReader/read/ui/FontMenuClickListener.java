/*
 * Works together with StartFontRunnable, which reads this listener's fragment field when the
 * delayed post fires.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

// 菜单中的字体按钮：关闭菜单窗口，300ms 后打开字体插件。
class FontMenuClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;

    FontMenuClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mControl.dissmiss(900000004);
        // On the fragment's handler, the plugin starts 300 ms after the dismiss call.
        fragment.getHandler().postDelayed(new StartFontRunnable(this), 300L);
    }
}
