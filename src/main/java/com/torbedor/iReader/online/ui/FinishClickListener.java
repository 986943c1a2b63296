/*
 * Finishes the held ActivityWebNoTitle on any click, which closes that screen.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

/**
 * 用于处理用户的点击叉事件
 */
class FinishClickListener implements View.OnClickListener
{
    final ActivityWebNoTitle activity;

    FinishClickListener(ActivityWebNoTitle activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
