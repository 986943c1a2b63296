/*
 * Builds a text item for the title bar. TextMenuBuilder gathers text, size, color, typeface,
 * margins, padding and a click listener, and build() fills in a default color before calling the
 * full constructor. getMenuView() creates one centered TextView the first time a live context is
 * available through setContextRef, then keeps returning that cached instance. When the weakly held
 * context has been collected, it drops the cache and returns null.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class TextMenu extends Menu<TextView> {

    public static final int DEFAULT_TEXT_SIZE = 16;
    private CharSequence text;
    private float textSize;
    private ColorStateList textColor;
    private Typeface typeface;

    /**
     * In this shorter form, top and bottom margins and paddings stay 0.
     */
    public TextMenu(CharSequence text, float textSize, int mLeftMargin, int mRightMargin,
                     int mPaddingLeft, int mPaddingRight, ColorStateList textColor, Typeface typeface,
                     OnMenuItemListener onMenuItemListener) {
        super(onMenuItemListener, mLeftMargin, mRightMargin);
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.typeface = typeface;
    }

    /**
     * The builder uses this full form. Its arguments run left, top, right, bottom for margins and
     * then again for paddings.
     */
    public TextMenu(CharSequence text, float textSize, int mLeftMargin, int mTopMargin,
                     int mRightMargin, int mBottomMargin, int mPaddingLeft, int mPaddingTop,
                     int mPaddingRight, int mPaddingBottom, ColorStateList textColor,
                     Typeface typeface, OnMenuItemListener onMenuItemListener) {
        super(onMenuItemListener, mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;
        this.mPaddingTop= mPaddingTop;
        this.mPaddingBottom = mPaddingBottom;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.typeface = typeface;
    }

    @Override
    public TextView getMenuView() {
        // Without a context reference nothing can be built, so the cached view, null unless built
        // earlier, is returned as it is.
        if (mContextRef != null) {
            Context context = mContextRef.get();
            if (context != null) {
                // The view is built once and later calls return the same TextView, so fields
                // changed after the first build are not reflected.
                if (mView != null) {
                    return mView;
                }
                mView = new TextView(context);
                mView.setGravity(Gravity.CENTER);
                mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight,mPaddingBottom);
                mView.setText(text);
                // Sizes are in sp; 0 or a negative size falls back to DEFAULT_TEXT_SIZE, so the
                // builder's unset 0 gives 16sp.
                if (textSize > 0) {
                    mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                } else {
                    mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                }
                mView.setTextColor(textColor);
                // A null typeface leaves the TextView's default in place.
                if (typeface != null) {
                    mView.setTypeface(typeface);
                }

                if (mOnMenuItemListener != null) {
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the clicked view, which is this TextView.
                            mOnMenuItemListener.onMenuItemClick(v);
                        }
                    });
                }
                return mView;
            } else {
                // The context is gone, so the cached view is released rather than held past it.
                if (mView != null) {

                    mView = null;
                }
                return mView;
            }
        } else {

            return mView;
        }
    }

    public static class TextMenuBuilder {
        private CharSequence text;
        private float textSize;
        private ColorStateList textColor;
        private Typeface typeFace;
        /**
         * Records whether either textColor overload was called, so build() can tell an unset color
         * from a set one.
         */
        private boolean hasTextColor;
        private int marginLeft;
        private int marginRight;
        private int marginTop;
        private int marginBottom;
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingButtom;
        private OnMenuItemListener onMenuItemListener;

        public TextMenuBuilder() {
            // Left and right padding start at DEFAULT_PADDING via Util.dipToPixel. Top and bottom
            // padding, all margins and the text size start at 0, and getMenuView treats a size of
            // 0 as the default.
            this.paddingLeft = Util.dipToPixel(APP.getAppContext(), DEFAULT_PADDING);
            this.paddingRight = paddingLeft;
        }

        public TextMenuBuilder menuItemClick(OnMenuItemListener onMenuItemListener) {
            this.onMenuItemListener = onMenuItemListener;
            return this;
        }

        public TextMenuBuilder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public TextMenuBuilder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextMenuBuilder textColor(ColorStateList colorStateList) {
            this.textColor = colorStateList;
            this.hasTextColor = true;
            return this;
        }

        public TextMenuBuilder textColor(int color) {
            // A single color is wrapped as a ColorStateList that uses that color for every state.
            this.textColor = ColorStateList.valueOf(color);
            this.hasTextColor = true;
            return this;
        }

        public TextMenuBuilder typeFace(Typeface typeFace) {
            this.typeFace = typeFace;
            return this;
        }

        public TextMenuBuilder marginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public TextMenuBuilder marginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }
        public TextMenuBuilder marginTop(int marginTop){
            this.marginTop = marginTop;
            return this;
        }
        public TextMenuBuilder marginBottom(int marginBottom){
            this.marginBottom = marginBottom;
            return this;
        }
        public TextMenuBuilder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public TextMenuBuilder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }
        public TextMenuBuilder paddingTop(int paddingTop){
            this.paddingTop = paddingTop;
            return this;
        }
        public TextMenuBuilder paddingButtom(int paddingButtom){
            this.paddingButtom = paddingButtom;
            return this;
        }
        public TextMenu build() {
            // TitleBar.DEFAULT_TITLE_COLOR is used only when no color was given; an explicitly set
            // color is kept.
            if (!hasTextColor) {
                this.textColor = ColorStateList.valueOf(TitleBar.DEFAULT_TITLE_COLOR);
            }
            return new TextMenu(text, textSize, marginLeft, marginTop, marginRight,marginBottom, paddingLeft, paddingTop,paddingRight,paddingButtom, textColor, typeFace, onMenuItemListener);
        }
    }
}
