/*
 * Holds the process-wide privacy consent state in static fields, restores it from SPHelperTemp,
 * records the user's answer and shows the consent dialog with clickable user-agreement and
 * privacy-policy links. loadPrivacyConfirm has to run before the getters are read, because until
 * then both flags keep their default false.
 */
package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.bun.miitmdid.core.JLibrary;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.ui.view.widget.ClickableSpanWithPress;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class ActivityChecker {
    private static AlertDialogController dialog;
    private static boolean privacyShown;
    private static boolean privacyConfirmed;

    /**
     * Shown is set equal to confirmed, so a stored acceptance counts as already shown, while a
     * missing or false value leaves both flags false.
     */
    public static void loadPrivacyConfirm() {
        privacyConfirmed = SPHelperTemp.getInstance().getBoolean("privacyDialogConfirm", false);
        privacyShown = privacyConfirmed;
    }

    public static boolean isPrivacyShown() {
        return privacyShown;
    }

    public static boolean isPrivacyConfirmed() {
        return privacyConfirmed;
    }

    /**
     * Either answer marks the dialog shown, but only an acceptance is persisted, so after a
     * refusal the next loadPrivacyConfirm gives false for both again; event and push setup below
     * run for both answers.
     */
    public static void confirmPrivacy(boolean confirmed) {
        privacyShown = true;
        privacyConfirmed = confirmed;
        if (privacyConfirmed) {
            SPHelperTemp.getInstance().setBoolean("privacyDialogConfirm", true);
            // The identifier library is set up only when the lowercased manufacturer name does not
            // contain the checked text.
            if (!Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                JLibrary.InitEntry(APP.getAppContext());
            }
        }
        EventManager.init(APP.getAppContext());
        PushHelper.init(APP.getAppContext());
        PushHelper.register(APP.getAppContext());
    }

    public static void showPrivacyDialog(Activity activity, IDefaultFooterListener listener) {
        // A null activity is ignored, and while the dialog is showing a second call returns
        // without replacing its listener.
        if (activity == null) {
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialogController();
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.setListenerResult(listener);
        dialog.showDialog(activity, buildPrivacyContent(activity), APP.getString(R.string.privacy_dialog_title), APP.getString(R.string.privacy_dialog_btn_left), APP.getString(R.string.privacy_dialog_btn_ok), false, false);
    }

    /**
     * The formatted text must contain both titles, since each span covers the first indexOf match;
     * a 6-character title found at index 20 gets span 20 to 26. Flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private static View buildPrivacyContent(Activity activity) {
        int start;
        String txtUser = APP.getString(R.string.about_legal_provision);
        String txtPrivacy = APP.getString(R.string.about_privacy_policy);
        String text = String.format(APP.getString(R.string.privacy_dialog_content), txtUser, txtPrivacy);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        start = text.indexOf(txtUser);
        int end = txtUser.length() + start;
        ClickableSpanWithPress userAgreementSpan = new UserAgreementSpan(APP.getResources().getColor(R.color.common_blue), activity);
        userAgreementSpan.setUnderLine(true);
        spanBuilder.setSpan(userAgreementSpan, start, end, 33);

        start = text.indexOf(txtPrivacy);
        end = txtPrivacy.length() + start;
        ClickableSpanWithPress privacyPolicySpan = new PrivacyPolicySpan(APP.getResources().getColor(R.color.common_blue), activity);
        privacyPolicySpan.setUnderLine(true);
        spanBuilder.setSpan(privacyPolicySpan, start, end, 33);
        return DefaultView.getDefaultContent("", spanBuilder);
    }
}
