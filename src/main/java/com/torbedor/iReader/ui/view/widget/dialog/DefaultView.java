/*
 * Inflates the standard parts of a ZYDialog: a message body, an optional title header, and footers
 * with one, two or three buttons. The footers report clicks to an IDefaultFooterListener as
 * numeric codes, together with a paramObj fixed when the footer is built. The two-button layout
 * sends 1 for left and 11 for right. The three-button layout sends 12, 13 and 11 for left, middle
 * and right. The three-string footer uses the three-button layout only when all labels are
 * non-empty and otherwise falls back to the two-button footer. Another footer variant configures a
 * GroupButtonUnSelected by flag and colors.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.ViewTextListener;
import com.torbedor.iReader.ui.view.widget.ClickableSpanWithPress;
import com.torbedor.iReader.ui.view.widget.LinkMovementMethodWithPress;

public class DefaultView {
    /**
     * Sentinel meaning "not set" for the header close icon and for the group footer colors.
     */
    public static final int INVALID = -1;

    /**
     * 默认对话框主体
     */
    public static ViewGroup getDefaultContent(String text, SpannableStringBuilder ssb) {
        // Prefers the current activity as the inflation context, so the activity's theme applies.
        // Falls back to the application context when no activity exists.
        LayoutInflater inflater = null;
        Context activity = APP.getCurrActivity();
        if (activity != null) {
            inflater = LayoutInflater.from(activity);
        } else {
            inflater = LayoutInflater.from(APP.getAppContext());
        }
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.alert_delete_base, null);

        // 居中对齐
        Util.applyAlertDialogCenterMargin(root);

        TextView tv = (TextView) root.findViewById(R.id.delete_source_show);
        // A non-empty text always wins and the spannable is then ignored. When both are empty or
        // null, the view keeps the layout's own text.
        if (StringUtil.isEmpty(text)) {
            if (ssb != null) {
                tv.setText(ssb);
                ClickableSpanWithPress[] imageSpans = ssb.getSpans(0, ssb.length(),
                        ClickableSpanWithPress.class);
                // The press-aware movement method is installed only when the spannable holds
                // ClickableSpanWithPress spans. Highlight color 0 is transparent, so taps leave no
                // highlight.
                if (imageSpans != null && imageSpans.length > 0) {
                    /**
                     * 去掉点击高亮色
                     */
                    tv.setHighlightColor(0);
                    tv.setMovementMethod(new LinkMovementMethodWithPress());
                }
            }
        } else {
            tv.setText(text);
        }
        // The checkbox belongs to the shared layout and is always hidden in this body.
        CheckBox cb = ((CheckBox) root.findViewById(R.id.delete_source_checkbox));
        cb.setVisibility(View.GONE);

        return root;
    }

    /**
     * 标题(可设置文本，并可右上角关闭按钮)
     */
    public static ViewGroup getDefaultHeader(String titleStr, int gravity, int closeIcon, View.OnClickListener listener) {
        // Returns null for an empty title, so callers must accept having no header. The close icon
        // is set only when closeIcon is not INVALID, and its click listener only when one is
        // given.
        ViewGroup header = null;
        if (!TextUtils.isEmpty(titleStr)) {
            header = (RelativeLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.zydialog_view_header, null);
            TextView title = (TextView) header.findViewById(R.id.tv_title);
            title.setText(titleStr);
            title.setGravity(gravity);
            if (closeIcon != INVALID) {
                ImageView iv = (ImageView) header.findViewById(R.id.iv_close);
                iv.setImageResource(closeIcon);
                if (listener != null) {
                    iv.setOnClickListener(listener);
                }
            }
        }
        return header;
    }

    /**
     * GroupButtonUnSelected 按钮组底部
     */
    public static ViewGroup getDefaultFooter(int nFlag, Object[] obj, int rightColor,
                                             int middleColor, int leftColor,
                                             ViewTextListener viewTextListener) {
        // Full-width, wrap-height and centered in a RelativeLayout. Default text color and
        // backgrounds come first, and each side's color is overridden only when it is not INVALID.
        GroupButtonUnSelected btnGroup =
                new GroupButtonUnSelected(
                        APP.getAppContext());
        // 只包裹高度，居中
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnGroup.setLayoutParams(layoutParams);
        /**======默认颜色=====**/
        btnGroup.setColor(R.color.color_common_text_tertiary);

        /**=====默认背景=====**/
        btnGroup.setBackgroundID(R.drawable.common_buttons_l_selector,
                R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector);

        /**=====可设置颜色=======**/
        if (leftColor != DefaultView.INVALID) {
            btnGroup.setColorLeft(leftColor);
        }
        if (rightColor != DefaultView.INVALID) {
            btnGroup.setColorRight(rightColor);
        }
        if (middleColor != DefaultView.INVALID) {
            btnGroup.setColorMiddle(middleColor);
        }

        /**=====设置按钮字符串=====**/
        btnGroup.setItemValue(obj);

        /**=====按标志显示按钮====**/
        btnGroup.show(nFlag);

        /**=====添加按钮点击事件回调，默认为空=====**/
        if (viewTextListener != null) {
            btnGroup.setCompoundChangeListener(viewTextListener);
        }
        return btnGroup;
    }


    /**
     * Cancel on the left and OK on the right, with a null paramObj for every click.
     */
    public static ViewGroup getDefaultFooter(IDefaultFooterListener l) {
        return getDefaultFooter(APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), l, null);
    }

    /**
     * A lone left label moves to the right. For example, ("Cancel", "") hides the left button and
     * the divider and shows "Cancel" on the right, which then reports 11 rather than 1. With a
     * null listener, no click handlers are attached.
     */
    public static ViewGroup getDefaultFooter(String leftBtnStr, String rightBtnStr,
                                             final IDefaultFooterListener l, final Object paramObj) {
        ViewGroup footer = (RelativeLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.zydialog_view_footer, null);
        TextView right = (TextView) footer.findViewById(R.id.zy_dialog_footer_right);
        TextView left = (TextView) footer.findViewById(R.id.zy_dialog_footer_left);
        View footerCenterLine = footer.findViewById(R.id.footer_center_line);

        boolean hasLeft = !StringUtil.isEmpty(leftBtnStr);
        String finalLeft = leftBtnStr;
        String finalRight = rightBtnStr;
        if (hasLeft && StringUtil.isEmpty(rightBtnStr)) {
            finalRight = leftBtnStr;
            finalLeft = "";
            hasLeft = false;
        }

        if (!hasLeft) {
            left.setVisibility(View.GONE);
            footerCenterLine.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            footerCenterLine.setVisibility(View.VISIBLE);
            left.setText(finalLeft);
            if (l != null) {
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onEvent(1, paramObj);
                    }
                });
            }
        }
        right.setText(finalRight);
        if (l != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onEvent(11, paramObj);
                }
            });
        }
        footer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    public static ViewGroup getDefaultFooter(String leftBtnStr, String middleBtnStr, String rightBtnStr,
                                             final IDefaultFooterListener l, final Object paramObj) {
        // All three labels must be non-empty. For example, ("No", "", "Yes") falls through to the
        // two-button footer below, so left sends 1 instead of 12.
        if (!TextUtils.isEmpty(middleBtnStr) && !TextUtils.isEmpty(leftBtnStr) && !TextUtils.isEmpty(rightBtnStr)) {
            LinearLayout footer = (LinearLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.zydialog_view_footer_three_btn, null);
            TextView right = (TextView) footer.findViewById(R.id.zy_dialog_footer_right);
            TextView middle = (TextView) footer.findViewById(R.id.zy_dialog_footer_neutral);
            TextView left = (TextView) footer.findViewById(R.id.zy_dialog_footer_left);

            right.setText(rightBtnStr);
            if (l != null) {
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onEvent(11, paramObj);
                    }
                });
            }
            middle.setText(middleBtnStr);
            if (l != null) {
                middle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onEvent(13, paramObj);
                    }
                });
            }
            left.setText(leftBtnStr);
            if (l != null) {
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onEvent(12, paramObj);
                    }
                });
            }
            // Fills the parent's width and wraps its height, matching the two-button footer.
            footer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            return footer;
        }
        return getDefaultFooter(leftBtnStr, rightBtnStr, l, paramObj);
    }
}
