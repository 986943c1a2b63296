/*
 * Closes the top fragment when it is a WebFragment and hands back the action name and the params'
 * Refresh value as its result. run does nothing when the manager is null, the stack is empty, or
 * the top is some other fragment. Otherwise it sets result 910027 with the Intent on the top
 * fragment and then finishes that same fragment with animation.
 */
package com.torbedor.iReader.online;

import android.content.Intent;

import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import org.json.JSONObject;

class FinishWebFragmentRunnable implements Runnable {
    final JavascriptAction action;
    final CoverFragmentManager fragmentManager;
    final String actionName;
    final JSONObject params;
    
    FinishWebFragmentRunnable(JavascriptAction action, CoverFragmentManager fragmentManager, String actionName,
            JSONObject params) {
        this.action = action;
        this.fragmentManager = fragmentManager;
        this.actionName = actionName;
        this.params = params;
    }

    @Override
    public void run() {
        // 栈顶不是WebFragment时不处理
        if (fragmentManager == null || fragmentManager.getTopFragment() == null
                || !(fragmentManager.getTopFragment() instanceof WebFragment)) {
            return;
        }
        
        Intent intent = new Intent();
        intent.putExtra("actionName", actionName);
        // A missing Refresh key gives an empty string, so the extra is never null.
        intent.putExtra("Refresh", params.optString("Refresh", ""));
        fragmentManager.getTopFragment().setResult(910027, intent);
        
        fragmentManager.finishFragmentWithAnimation(fragmentManager.getTopFragment());
    }
}
