package com.torbedor.iReader.online.ui;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * 用于处理用户的点击叉事件
 */
class FinishClickListener implements View.OnClickListener
{
    /**
     * Closes the hosting activity when the user taps the close cross.
     */
    final ActivityWebNoTitle activity;

    FinishClickListener(ActivityWebNoTitle activity)
    {
        this.activity = activity;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
