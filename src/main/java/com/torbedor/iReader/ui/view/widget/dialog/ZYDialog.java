package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's dialog, made with a Builder: either one root view, or a header (title), a content and
 * a footer stacked on a background; the window's place, size, dim and animation come from the
 * builder. Lists marked with setTagOnZYItemClick report their rows to the OnZYItemClickListener;
 * views marked with setTagOnZYClick close the dialog once clicked.
 */
public class ZYDialog extends Dialog {
    private static final int UNSET = Integer.MIN_VALUE;
    private static final int MARK_ITEM_CLICK = 1;
    private static final int MARK_CLICK = 2;
    private static final Map<View, Integer> sMarks = Collections.synchronizedMap(new WeakHashMap<View, Integer>());

    private View mRootView;
    private View mContentView;
    private OnZYKeyListener mKeyListener;

    protected ZYDialog(Context context, int theme) {
        super(context, theme);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static void setTagOnZYItemClick(AdapterView<?> view) {
        sMarks.put(view, MARK_ITEM_CLICK);
    }

    public static void setTagOnZYClick(View view) {
        sMarks.put(view, MARK_CLICK);
    }

    public View getRootView() {
        return mRootView;
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mKeyListener != null && mKeyListener.onKeyCallback(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void bindMarkedViews(View view, final OnZYItemClickListener itemClickListener) {
        Integer mark = sMarks.get(view);
        if (mark != null && mark == MARK_ITEM_CLICK && itemClickListener != null) {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    itemClickListener.onItemClick(ZYDialog.this, parent, v, position, id);
                }
            });
        } else if (mark != null && mark == MARK_CLICK) {
            // The view keeps its own click listener; the dialog closes after the click.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
                    if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled()
                            && bounds.contains((int) event.getX(), (int) event.getY())) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindMarkedViews(group.getChildAt(i), itemClickListener);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mTheme;
        private View mRootView;
        private View mContent;
        private View mHeader;
        private View mFooter;
        private int mContentHeight = UNSET;
        private int mBackgroundResId;
        private float mRadius = -1;
        private int mGravity = Gravity.CENTER;
        private int mWindowWidth = UNSET;
        private int mWindowHeight = UNSET;
        private int mWindowFormat = UNSET;
        private int mOffsetX;
        private int mOffsetY;
        private float mDimAmount = -1;
        private boolean mTransparent;
        private boolean mUseAnimation = true;
        private int mAnimationId;
        private int[] mMargin;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener mDismissListener;
        private OnZYItemClickListener mItemClickListener;
        private OnZYKeyListener mKeyListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        /** The whole dialog body; header, content and footer are then left out. */
        public Builder setRootView(View rootView) {
            mRootView = rootView;
            return this;
        }

        public Builder setContent(View content) {
            mContent = content;
            return this;
        }

        public Builder setContentHeight(int height) {
            mContentHeight = height;
            return this;
        }

        public Builder setDefaultHeader(String title) {
            mHeader = DefaultView.getDefaultHeader(title, Gravity.CENTER, DefaultView.INVALID, null);
            return this;
        }

        public Builder setFooter(View footer) {
            mFooter = footer;
            return this;
        }

        public Builder setBackgroundResource(int resId) {
            mBackgroundResId = resId;
            return this;
        }

        /** Corner radius of a shape background. */
        public Builder setRadius(float radius) {
            mRadius = radius;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setWindowWidth(int width) {
            mWindowWidth = width;
            return this;
        }

        public Builder setWindowHeight(int height) {
            mWindowHeight = height;
            return this;
        }

        public Builder setWindowFormat(int format) {
            mWindowFormat = format;
            return this;
        }

        public Builder setOffsetX(int x) {
            mOffsetX = x;
            return this;
        }

        public Builder setOffsetY(int y) {
            mOffsetY = y;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            mDimAmount = dimAmount;
            return this;
        }

        /** A see-through window: only the views are drawn. */
        public Builder setTransparent(boolean transparent) {
            mTransparent = transparent;
            return this;
        }

        public Builder setUseAnimation(boolean useAnimation) {
            mUseAnimation = useAnimation;
            return this;
        }

        public Builder setAnimationId(int animationId) {
            mAnimationId = animationId;
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            mMargin = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public Builder setOnZYItemClickListener(OnZYItemClickListener listener) {
            mItemClickListener = listener;
            return this;
        }

        public Builder setOnZYKeyCallbackListener(OnZYKeyListener listener) {
            mKeyListener = listener;
            return this;
        }

        public ZYDialog create() {
            ZYDialog dialog = new ZYDialog(mContext, mTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = mRootView;
            if (root == null) {
                LinearLayout body = new LinearLayout(mContext);
                body.setOrientation(LinearLayout.VERTICAL);
                if (mHeader != null) {
                    body.addView(mHeader);
                }
                if (mContent != null) {
                    body.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            mContentHeight == UNSET ? ViewGroup.LayoutParams.WRAP_CONTENT : mContentHeight));
                }
                if (mFooter != null) {
                    body.addView(mFooter);
                }
                root = body;
            }
            if (mBackgroundResId != 0) {
                Drawable background = mContext.getResources().getDrawable(mBackgroundResId).mutate();
                if (mRadius >= 0 && background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setCornerRadius(mRadius);
                }
                root.setBackgroundDrawable(background);
            }
            dialog.mRootView = root;
            dialog.mContentView = mContent != null ? mContent : mRootView;
            dialog.mKeyListener = mKeyListener;
            dialog.setContentView(root);
            dialog.bindMarkedViews(root, mItemClickListener);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setOnDismissListener(mDismissListener);

            Window window = dialog.getWindow();
            if (mTransparent || mBackgroundResId != 0) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (mMargin != null) {
                window.getDecorView().setPadding(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mGravity;
            params.x = mOffsetX;
            params.y = mOffsetY;
            if (mWindowWidth != UNSET) {
                params.width = mWindowWidth;
            }
            if (mWindowHeight != UNSET) {
                params.height = mWindowHeight;
            }
            if (mWindowFormat != UNSET) {
                params.format = mWindowFormat;
            }
            if (mDimAmount >= 0) {
                params.dimAmount = mDimAmount;
            }
            params.windowAnimations = mUseAnimation ? mAnimationId : 0;
            window.setAttributes(params);
            return dialog;
        }
    }
}
