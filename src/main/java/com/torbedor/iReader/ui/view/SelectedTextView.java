/*
 * A TextView that flips its selected state on every click and then passes the click to whatever
 * listener the caller set. Each constructor registers the view itself as the real click listener.
 * setOnClickListener is overridden to store the caller's listener for forwarding, so callers
 * cannot replace the toggle.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SelectedTextView extends TextView implements View.OnClickListener{
    public SelectedTextView(Context context) {
        super(context);
        bindClickListener();
    }

    public SelectedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener();
    }

    public SelectedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener();
    }

    @RequiresApi(api = 21)
    public SelectedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindClickListener();
    }

    private void bindClickListener(){
        // Calling super skips the override below. Calling this.setOnClickListener would only store
        // the view as its own forwarded listener and never register it.
        super.setOnClickListener(this);
    }

    private View.OnClickListener userClickListener;
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.userClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The toggle runs before forwarding, so the forwarded listener already sees the new
        // selected state.
        setSelected(!isSelected());
        if(userClickListener != null){
            userClickListener.onClick(v);
        }
    }

}
