/*
 * Builds an image item for the title bar. The builder gathers the drawable, margins, padding,
 * click listener and background, and build() passes them to the constructor. getMenuView() turns
 * them into a single ImageView, but only after setContextRef has supplied a context. The view is
 * then cached, so repeated calls return the same instance. Once the weakly held context is gone,
 * the cache is dropped.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ImageMenu extends Menu<ImageView> {

    private Drawable drawable;
    /**
     * These padding fields belong to this class, apart from the same-named fields in Menu, and
     * getMenuView reads these.
     */
    private int mPaddingRight;
    private int mPaddingLeft;
    /**
     * A resource id of 0 means no background is applied.
     */
    private int bakcgroundResource;

    public ImageMenu(Drawable drawable, int mLeftMargin, int mRightMargin, int mPaddingLeft, int mPaddingRight, OnMenuItemListener onMenuItemListener, int bakcgroundResource) {
        super(onMenuItemListener, mLeftMargin, mRightMargin);
        this.drawable = drawable;
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;
        this.bakcgroundResource = bakcgroundResource;
    }

    @Override
    public ImageView getMenuView() {
        // Without setContextRef there is no context to build with, so this returns whatever is
        // cached, which is null unless a view was built before.
        if (mContextRef == null) {
            //no context just return  null
            return mView;
        } else {
            Context context = mContextRef.get();
            // The weakly held context has been collected, so the cached view is released rather
            // than kept, and null is returned.
            if (context == null) {
                //now we release the view
                if (mView != null) {
                    mView = null;
                }
                return mView;
            } else {
                //check if need create a new to avoid create more
                if (mView != null) {
                    return mView;
                }
                mView = new ImageView(context);
                mView.setImageDrawable(drawable);
                // Only horizontal padding is applied; top and bottom stay 0.
                mView.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                if (mOnMenuItemListener != null) {
                    // The listener receives the clicked view, which is this ImageView.
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnMenuItemListener.onMenuItemClick(v);
                        }
                    });
                }
                if (0 != bakcgroundResource) {
                    mView.setBackgroundResource(bakcgroundResource);
                }
                return mView;
            }
        }
    }

    public static class ImageMenuBuilder {
        private Drawable drawable;
        private int marginLeft;
        private int marginRight;
        private int paddingLeft;
        private int paddingRight;
        private OnMenuItemListener onMenuItemListener;
        private int bakcgroundResource;

        public ImageMenuBuilder() {
            // Left and right padding default to DEFAULT_PADDING (13) passed through
            // Util.dipToPixel, while margins and background default to 0.
            this.paddingLeft = Util.dipToPixel(APP.getAppContext(), DEFAULT_PADDING);
            this.paddingRight = paddingLeft;
        }

        public ImageMenuBuilder menuItemClick(OnMenuItemListener onMenuItemListener) {
            this.onMenuItemListener = onMenuItemListener;
            return this;
        }

        public ImageMenuBuilder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public ImageMenuBuilder drawable(int resId) {
            // mutate() gives this drawable its own state, so later changes such as tinting do not
            // affect other drawables loaded from the same resource.
            this.drawable = APP.getResources().getDrawable(resId).mutate();
            return this;
        }

        public ImageMenuBuilder marginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public ImageMenuBuilder marginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public ImageMenuBuilder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ImageMenuBuilder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public ImageMenuBuilder setBackgroundResource(int bakcgroundResource) {
            this.bakcgroundResource = bakcgroundResource;
            return this;
        }

        public ImageMenu build() {
            return new ImageMenu(drawable, marginLeft, marginRight, paddingLeft, paddingRight, onMenuItemListener, bakcgroundResource);
        }
    }
}
