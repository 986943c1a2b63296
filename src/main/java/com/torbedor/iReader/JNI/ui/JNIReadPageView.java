package com.torbedor.iReader.JNI.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Page built from three image layers: content filling the page, an info bar at the top, and one
 * pinned to the bottom.
 */
public class JNIReadPageView extends FrameLayout {

    private ImageView mContent;

    private ImageView mTopInfoBar;

    private ImageView mBottomInfoBar;

    public JNIReadPageView(Context context) {
        super(context);

        mContent = new JNIImageView(context);
        mTopInfoBar = new JNIImageView(context);
        mBottomInfoBar = new JNIImageView(context);
        // MATRIX keeps the content bitmap unscaled at its top-left.
        mContent.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mContent, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mTopInfoBar);
        mTopInfoBar.setTranslationX(0);
        mTopInfoBar.setTranslationY(0);
        addView(mBottomInfoBar);
        mBottomInfoBar.setTranslationX(0);

    }

    public void setSize(int w, int h) {
        getLayoutParams().width = w;
        getLayoutParams().height =  h;
    }

    public void setBitmap(Bitmap content, Bitmap topInfoBar,
                          Bitmap bottomInfoBar) {
        // A null bitmap leaves that layer showing its previous image.
        if (content != null) {
            mContent.setImageBitmap(content);
        }
        if (topInfoBar != null) {
            mTopInfoBar.setImageBitmap(topInfoBar);
            mTopInfoBar.getLayoutParams().width = topInfoBar.getWidth();
            mTopInfoBar.getLayoutParams().height = topInfoBar.getHeight();
        }
        if (bottomInfoBar != null) {
            mBottomInfoBar.setImageBitmap(bottomInfoBar);
            mBottomInfoBar.getLayoutParams().width = bottomInfoBar.getWidth();
            mBottomInfoBar.getLayoutParams().height = bottomInfoBar.getHeight();
            // Pins the bar to the bottom using the current height, e.g. 1920 - 80 = 1840; before
            // layout getHeight() is 0 and the bar sits at the top.
            mBottomInfoBar.setTranslationY(getHeight() - bottomInfoBar.getHeight());
        }

    }

    /**
     * Does nothing; nothing is shown.
     */
    public void setBitmapAsync(Bitmap content, Bitmap topInfoBar, Bitmap bottomInfoBar) {

    }

    public void setTopInfoBar(Bitmap topInfoBar) {
        if (topInfoBar != null) {
            mTopInfoBar.setImageBitmap(topInfoBar);
            mTopInfoBar.getLayoutParams().width = topInfoBar.getWidth();
            mTopInfoBar.getLayoutParams().height = topInfoBar.getHeight();
        }
    }

    public void setBottomInfoBar(Bitmap bottomInfoBar) {
        if (bottomInfoBar != null) {
            mBottomInfoBar.setImageBitmap(bottomInfoBar);
            mBottomInfoBar.getLayoutParams().width = bottomInfoBar.getWidth();
            mBottomInfoBar.getLayoutParams().height = bottomInfoBar.getHeight();
            mBottomInfoBar.setTranslationY(getHeight() - bottomInfoBar.getHeight());
        }
    }


    class JNIImageView extends ImageView {
        public Bitmap mContent;


        public JNIImageView(Context context) {
            super(context);
            // Software layers avoid the hardware texture size limit for large bitmaps.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }


    }
}
