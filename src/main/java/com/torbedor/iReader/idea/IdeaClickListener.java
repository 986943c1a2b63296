/*
 * Click handler for the dialog's close button and privacy toggle. Every click first hides the tip
 * container if it is visible. Then it either routes to the dialog's close logic or flips the
 * privacy flag and logs the new value.
 */
package com.torbedor.iReader.idea;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

class IdeaClickListener implements View.OnClickListener {
    final IdeaDialog dialog;

    IdeaClickListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.tipContainer != null && dialog.tipContainer.getVisibility() == View.VISIBLE) {
            dialog.tipContainer.setVisibility(View.INVISIBLE);
        }

        if (v == dialog.closeButton) {
            dialog.onCloseRequested();
        } else if (v == dialog.permissionLayout) {
            // The flag is flipped before the refresh so the text, colour and icon match the new
            // state.
            dialog.onlyForSelf = !dialog.onlyForSelf;
            dialog.refreshPermissionState();
            HashMap<String, String> mapBevent = new HashMap<String, String>();
            // Logged after refreshPermissionState, so "1" means self-only as finally applied.
            mapBevent.put("tg", dialog.onlyForSelf ? "1" : "0");
            BEvent.event("privState",mapBevent);
        }
    }
}
