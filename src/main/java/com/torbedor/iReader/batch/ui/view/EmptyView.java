/*
 * Placeholder for a download list with nothing in it: a full-size RelativeLayout with a fixed-size
 * image centered above a small centered message. initViews builds everything in code, and
 * setEmptyText is the only way to change the message afterwards.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class EmptyView extends RelativeLayout
{

    private TextView textView;
    private ImageView imageView;

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EmptyView(Context context)
    {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initViews(Context context)
    {
        // Fills the parent so the centering rules below center within the whole list area.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textView = new TextView(context);
        // The image's ABOVE rule refers to this id; without it the image would not stack over the
        // text.
        textView.setId(R.id.id_download_empty);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        ((LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(context.getString(R.string.downloading_empty));
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#FF999999"));

        imageView = new ImageView(context);
        // 150 by 90 dp, converted to pixels for the device density.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 150), Util.dipToPixel(
                context, 90)));
        ((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.ABOVE, textView.getId());
        ((LayoutParams) imageView.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 15);

        // The image is added first, but its ABOVE rule places it over the text, not the add order.
        addView(imageView);
        addView(textView);
    }

    public void setEmptyText(String emptyText)
    {
        // Null or empty text keeps the current message, which starts as the downloading_empty
        // string.
        if (TextUtils.isEmpty(emptyText))
        {
            return;
        }
        textView.setText(emptyText);
    }
}
