/*
 * Finishes the activity held in ActivityContainer.topActivity with no transition animation and
 * clears that static reference. The container is switched out of translucency for the duration of
 * this step.
 */
package com.torbedor.iReader.ui.activity;

import com.torbedor.iReader.tools.Util;

class FinishContainerTask implements Runnable {
    @SuppressWarnings("unused")
    final ActivityContainer container;

    FinishContainerTask(ActivityContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        // 为了避免在跳转过程中的,两个界面闪的问题.所以在finish前强制设置背景,finish后在还原.
        Util.convertActivityFromTranslucent(container);
        ActivityContainer.topActivity.finish();
        Util.overridePendingTransition(ActivityContainer.topActivity, 0, 0);
        // Cleared so the finished activity is no longer held through the static field.
        ActivityContainer.topActivity = null;
        Util.convertActivityToTranslucent(container);
    }
}
