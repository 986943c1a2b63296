/*
 * Builds, shows and tears down one centered footer dialog, and offers static helpers that restyle
 * platform AlertDialogs. Every showDialog overload ends in the eight-argument View version, which
 * closes any dialog still showing, gets a footer from DefaultView, builds a ZYDialog, and routes
 * its dismiss, key and cancel callbacks to the listener fields. The callbacks read the listener
 * fields when they fire, so listeners may be set after showing. The footer, however, takes
 * paramObj when it is built, so setParamObj must come before showDialog. dismiss() clears both
 * dialog and paramObj.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ReleasableCallback;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;

/**
 * Controller for one footer-style ZYDialog at a time; showing a new dialog replaces the one held
 * in the dialog field, and all listeners and paramObj are read from fields when each callback
 * fires, not when it is created; the dismiss listener uses the paramObj held at show time when the
 * field has been cleared.
 */
public final class AlertDialogController {
    /**
     * The dialog built by the last successful show. It is set to null by dismiss(), by
     * notifyEvent, and when a new show replaces one that is still visible.
     */
    ZYDialog                   dialog;
    /**
     * Handed to the footer buttons when the footer is built, and read from the field by the
     * dismiss and cancel callbacks when they fire. dismiss() sets it to null.
     */
    Object                     paramObj;
    IDefaultFooterListener     footerListener;
    IDismissListener           dismissListener;
    OnKeyListener              keyListener;

    /**
     * Receives footer codes 1, 11, 12 or 13 from DefaultView buttons, code 1 when the dialog is
     * cancelled, and code 12 from callBackNegativeClick.
     */
    public void setListenerResult(IDefaultFooterListener l) {
        footerListener = l;
    }

    public void setDismissListener(IDismissListener l) {
        dismissListener = l;
    }

    public void setOnKeyListener(OnKeyListener l) {
        keyListener = l;
    }

    /**
     * Passes an empty middle label, so DefaultView falls back to its two-button footer.
     */
    public void showDialog(Context context, View contentView, String title,
                           String leftButton, String rightButton, boolean cancelable,
                           boolean cancelOnTouchOutSide) {
        showDialog(context, contentView, title, leftButton, "", rightButton, cancelable, cancelOnTouchOutSide);
    }

    /**
     * Wraps the text in DefaultView's default content view, then uses the View path.
     */
    public void showDialog(Context context, String text, String title,
                           String bottomLeft, String bottomMiddle, String bottomRight, boolean cancelable,
                           boolean cancelOnTouchOutSide) {
        showDialog(context, DefaultView.getDefaultContent(text, null), title, bottomLeft, bottomMiddle, bottomRight,
                cancelable, cancelOnTouchOutSide);
    }

    /**
     * A null context, a null content view or a finishing Activity returns at once. In that case
     * nothing is shown and any current dialog is left as it is.
     */
    public void showDialog(Context context, View contentView, String title,
                           String bottomLeft, String bottomMiddle, String bottomRight,
                           boolean cancelable, boolean cancelOnTouchOutSide) {
        if ((context == null) || (contentView == null)) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // 先关闭原有Dialog
        if (dialog != null && dialog.isShowing()) {
            // Any Throwable from dismissing the old dialog is ignored, and the field is cleared
            // anyway, so the new dialog is still built.
            try {
                dialog.dismiss();
            } catch (Throwable e) {
            }
            dialog = null;
        }

        // The paramObj inside onEvent is the callback argument, not the field: it is the
        // this.paramObj value passed at build time. The dialog is read from the field at click
        // time and dismissed before the footer listener is told.
        ViewGroup footer = DefaultView.getDefaultFooter(bottomLeft, bottomMiddle, bottomRight, new IDefaultFooterListener() {
            public void onEvent(int eventCode, Object paramObj) {
                dialog.dismiss();
                if (footerListener != null) {
                    footerListener.onEvent(eventCode, paramObj);
                }
            }
        }, this.paramObj);
        // Width comes from the dp_296 dimension in pixels. The window is translucent and centered,
        // with the shared corner radius and background drawable.
        dialog = ZYDialog.newDialog(context)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setGravity(Gravity.CENTER)
                .setDefaultHeader(title)
                .setWindowWidth(ResourceUtils.getDimensionPixelSize2(R.dimen.dp_296))
                .setFooter(footer)
                .setContent(contentView)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelOnTouchOutSide)
                .setRadius(APP.getResources().getDimensionPixelSize(R.dimen.common_dialog_rectange_radius))
                .setBackgroundResource(R.drawable.eink_bg_shape_dialog)
                .create();

        // The window attributes are set again on the created dialog. dimAmount 0 leaves whatever
        // is behind the window undarkened.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0;
        dialog.getWindow().setAttributes(params);

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutSide);
        dialog.setCancelable(cancelable);

        // Snapshot of paramObj at show time. dismiss() nulls the field right after calling
        // dialog.dismiss(), so when onDismiss runs the field may be null, and the snapshot is
        // passed instead.
        final Object shownParamObj = this.paramObj;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog, paramObj != null ? paramObj : shownParamObj);
                }
                // After the dismiss listener, an empty MSG_CLOSE_TXT_NAVIGATIONBAR message is
                // always sent. If immersive display is enabled in the read config,
                // DeviceInfor.isCanImmersive is true, and the current activity is a
                // ReleasableCallback, release() is called on that activity.
                APP.sendEmptyMessage(MSG.MSG_CLOSE_TXT_NAVIGATIONBAR);
                boolean isCanImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(IreaderApplication.getContext());
                if (isCanImmersive && APP.getCurrActivity() instanceof ReleasableCallback) {
                    ((ReleasableCallback) APP.getCurrActivity()).release();
                }
            }
        });

        // Returning false when no key listener is set leaves the key unconsumed, so the dialog's
        // own handling, such as back cancelling it, still runs.
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });

        // A cancel, from back or from a touch outside, reports code 1, the same code as the left
        // button of the two-button footer. Android then dismisses the dialog, so the dismiss
        // callback also runs.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (footerListener != null) {
                    footerListener.onEvent(1, paramObj);
                }
                APP.sendEmptyMessage(MSG.MSG_CLOSE_TXT_NAVIGATIONBAR);
            }
        });

        dialog.show();
    }

    /**
     * Same arguments and behavior as the eight-argument View overload.
     */
    public void showDialogSingle(Context context, View contentView, String title,
                                 String leftButton, String bottomMiddle, String rightButton,
                                 boolean cancelable, boolean cancelOnTouchOutSide) {
        showDialog(context, contentView, title, leftButton, bottomMiddle, rightButton, cancelable, cancelOnTouchOutSide);
    }

    /**
     * Dismisses and forgets the dialog before notifying the footer listener. The listener is
     * called even when no dialog exists.
     */
    private void notifyEvent(int id, Object paramObj) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (footerListener != null) {
            footerListener.onEvent(id, paramObj);
        }
    }

    /**
     * Touch outside cancels by default in this overload.
     */
    public void showDialog(Context context, View contentView, String title,
                           String bottomLeft, String bottomRight, boolean cancelable) {
        showDialog(context, contentView, title, bottomLeft, bottomRight, cancelable, true);
    }

    /**
     * Maps the string-array entries to buttons. One entry ["A"] gives right A. Two entries
     * ["A","B"] give left B and right A. Three entries ["A","B","C"] give left C, middle A and
     * right B. An empty array shows nothing. Four or more entries leave all three labels empty,
     * yet the dialog is still shown.
     */
    public void showDialog(Context context, View contentView, String title,
                           int btnStringArr, boolean cancelable, boolean cancelOnTouchOutSide) {
        String bottomLeft = "", bottomRight = "", bottomMiddle = "";
        Resources res = APP.getResources();
        CharSequence[] textArr = res.getTextArray(btnStringArr);
        if (textArr == null || textArr.length < 1) {
            return;
        } else if (textArr.length == 1) {
            bottomRight = textArr[0].toString();
        } else if (textArr.length == 2) {
            bottomLeft = textArr[1].toString();
            bottomRight = textArr[0].toString();
        } else if (textArr.length == 3) {
            bottomLeft = textArr[2].toString();
            bottomMiddle = textArr[0].toString();
            bottomRight = textArr[1].toString();
        }
        showDialog(context, contentView, title, bottomLeft, bottomMiddle, bottomRight, cancelable, cancelOnTouchOutSide);
    }

    /**
     * Uses the btn_cancel label on the left and btn_ok on the right.
     */
    public void showDialog(Context context, View contentView, String title,
                           boolean cancelable, boolean cancelOnTouchOutSide) {
        showDialog(context, contentView, title, APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), cancelable, cancelOnTouchOutSide);
    }

    /**
     * Touch outside does not cancel here.
     */
    public void showDialog(Context context, View contentView, String title,
                           int btnStringArr, boolean cancelable) {
        showDialog(context, contentView, title, btnStringArr, cancelable, false);
    }

    /**
     * Goes through the six-argument overload, so the dialog is cancelable and a touch outside
     * cancels it.
     */
    public void showDialog(Context context, View contentView, String title) {
        showDialog(context, contentView, title,
                APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), true);
    }

    /**
     * Text version of the two-button overload; the middle label ends up empty.
     */
    public void showDialog(Context context, String text, String title,
                           String bottomLeft, String bottomRight, boolean cancelable,
                           boolean cancelOnTouchOutSide) {
        showDialog(context, DefaultView.getDefaultContent(text, null), title, bottomLeft,
                bottomRight, cancelable, cancelOnTouchOutSide);
    }

    /**
     * Touch outside does not cancel here.
     */
    public void showDialog(Context context, String text, String title,
                           String bottomLeft, String bottomRight, boolean cancelable) {
        showDialog(context, text, title, bottomLeft, bottomRight, cancelable, false);
    }

    /**
     * Cancelable, and because it goes through the View overload at 204, touch outside does not
     * cancel.
     */
    public void showDialog(Context context, String text, String title,
                           int btnStringArr) {
        showDialog(context, text, title, btnStringArr, true);
    }

    public void showDialog(Context context, String text, String title,
                           int btnStringArr, boolean cancelable) {
        showDialog(context, DefaultView.getDefaultContent(text, null), title, btnStringArr, cancelable);
    }

    /**
     * Goes through the text overload at 222, so touch outside does not cancel. The View overload
     * at 209, by contrast, allows it.
     */
    public void showDialog(Context context, String text, String title) {
        showDialog(context, text, title, APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), true);
    }

    /**
     * Synchronized together with setParamObj; the other methods are not. Clearing paramObj here is
     * why the dismiss callback falls back to its snapshot.
     */
    public synchronized void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        paramObj = null;
        dialog = null;
    }

    public synchronized void setParamObj(Object paramObj2) {
        paramObj = paramObj2;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Sends code 12, the code of the three-button footer's left button, with the current paramObj
     * field, after closing the dialog.
     */
    public void callBackNegativeClick() {
        notifyEvent(12, paramObj);
    }

    /**
     * 弹窗夜间模式遮罩
     */
    public static void buildAlertNight(final AlertDialog dialog) {
        // Returns when the dialog, its window or its decor view is null. Outside read night mode,
        // nothing is added.
        if (dialog == null || dialog.getWindow() == null || dialog.getWindow().getDecorView() == null) {
            return;
        }
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            final FrameLayout layout = findFrameLayout((ViewGroup) dialog.getWindow().getDecorView());
            if (layout == null) {
                return;
            }
            final View view = new View(APP.getAppContext());
            // Alpha is round(255 × 0.6) = 153, so this is black at about 60 % opacity.
            view.setBackgroundColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
            // The layout's width and height are read when the posted runnable runs, not at this
            // point.
            APP.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    layout.addView(view, layout.getWidth(), layout.getHeight());
                }
            });
        }
    }

    public static void buildAlertScreen(AlertDialog dialog) {
        // Acts only in multi-window mode.
        if (APP.isInMultiWindowMode && null != dialog) {
            // Requires the dialog context to be a ContextThemeWrapper whose base is another
            // ContextThemeWrapper whose base is the Activity. Any other chain throws
            // ClassCastException.
            View decorView = ((Activity) ((ContextThemeWrapper) ((ContextThemeWrapper) dialog.getContext()).getBaseContext()).getBaseContext()).getWindow().getDecorView();
            int width = decorView.getWidth();
            float percent = Util.getFractionFromAttribute(dialog.getContext(), android.R.attr.windowMinWidthMinor);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The activity decor width is scaled by the theme's windowMinWidthMinor fraction. For
            // example, 1000 px at 0.9 gives 900 px.
            lp.width = (int) (width * percent);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置弹窗按钮的文字颜色与背景
     */
    public static void buildButtonColor(AlertDialog dialog, boolean hasNeutralBtn) {
        // A null dialog is ignored. Every button found gets a transparent background.
        if (dialog == null) {
            return;
        }
        int btnBgColor = APP.getResources().getColor(R.color.transparent);
        ColorStateList btnTextColorP = Util.getSelectorColor(APP.getResources().getColor(R.color.common_ink_text_primary));
        ColorStateList btnTextColorS = Util.getSelectorColor(APP.getResources().getColor(R.color.common_ink_text_secondary));

        // Once a neutral button is colored with the secondary color, btnTextColorS is replaced by
        // the primary color. From then on, positive and negative both use primary.
        Button neutralBtn = null;
        if (hasNeutralBtn) {
            neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (neutralBtn != null) {
                neutralBtn.setTextColor(btnTextColorS);
                neutralBtn.setBackgroundColor(btnBgColor);
                btnTextColorS = btnTextColorP;
            }
        }
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (positive != null) {
            // Without a neutral button, the positive button is primary when the negative one is
            // visible, and secondary otherwise. Either way the positive text is drawn fake-bold.
            boolean isRemove = negative != null && negative.getVisibility() == View.VISIBLE;
            positive.setTextColor(isRemove ? btnTextColorP : btnTextColorS);
            positive.getPaint().setFakeBoldText(true);
            positive.setBackgroundColor(btnBgColor);
        }
        if (negative != null) {
            negative.setTextColor(btnTextColorS);
            negative.setBackgroundColor(btnBgColor);
        }

        // Only when Util.isBrandAndLowerAndroid50("sony") holds do the buttons get the selector
        // drawable instead.
        if (Util.isBrandAndLowerAndroid50("sony")) {
            applyButtonBackground(positive, negative, neutralBtn);
        }
    }

    /**
     * 找到FrameLayout 为添加view留出容器
     */
    private static FrameLayout findFrameLayout(ViewGroup vg) {
        // Looks at children in order. It returns the first FrameLayout child, but the first
        // ViewGroup child that is not a FrameLayout ends the search with that subtree's result,
        // and later siblings are never tried. A null child also returns null.
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = vg.getChildAt(i);
            if (childAt == null) {
                return null;
            }
            if (childAt instanceof FrameLayout) {
                return (FrameLayout) childAt;
            }
            if (childAt instanceof ViewGroup) {
                return findFrameLayout((ViewGroup) childAt);
            }
        }
        return null;
    }

    /**
     * Repeats the brand check and skips null buttons. This matters because the neutral button
     * stays null when it was not requested.
     */
    private static void applyButtonBackground(Button... buttons) {
        if (Util.isBrandAndLowerAndroid50("sony")) {
            for (Button btn : buttons) {
                if (btn != null) {
                    btn.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.alert_button_v4_bg_selector));
                }
            }
        }
    }
}
