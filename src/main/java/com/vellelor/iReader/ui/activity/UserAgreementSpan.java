/*
 * Clickable span in the consent text that opens the user agreement page through PluginRouter with
 * the bottom back-home option off. Clicks for which Util.inQuickClick returns true are ignored.
 */
package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ClickableSpanWithPress;

final class UserAgreementSpan extends ClickableSpanWithPress {
    final Activity activity;

    UserAgreementSpan(int textColor, Activity advAct) {
        super(textColor);
        activity = advAct;
    }

    @Override
    public void onClick(View v) {
        if (Util.inQuickClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_KEY_BOTTOM_BACKHOME", false);
        PluginRouter.openUrl(activity, URL.URL_PAGE_USER_AGREEMENT, bundle);
    }
}
