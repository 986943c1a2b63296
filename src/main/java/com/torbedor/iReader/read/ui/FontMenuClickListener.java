package com.torbedor.iReader.read.ui;

import android.view.View;

import com.android.internal.util.Predicate;

// 菜单中的字体按钮：关闭菜单窗口，300ms 后打开字体插件。
class FontMenuClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;

    FontMenuClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        fragment.mControl.dissmiss(900000004);
        fragment.getHandler().postDelayed(new StartFontRunnable(this), 300L);
    }
}
