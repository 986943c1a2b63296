/*
 * When run, opens the publisher page of the plugin bookstore on the current activity, passing the
 * circle id and bottom slide animations in a Bundle.
 */
package com.torbedor.iReader.plugin;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;

final class OpenPublisherTask implements Runnable {
    final String circleId;

    OpenPublisherTask(String circleId) {
        this.circleId = circleId;
    }

    @Override // java.lang.Runnable
    public void run() {
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "PublisherFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("publisherEntrance", 1002);
        bundle.putString("publisherCircleId", this.circleId);
        bundle.putInt("inAnim", R.anim.push_bottom_in);
        bundle.putInt("outAnim", R.anim.push_bottom_out);
        // The result comes back under request code 8468 to whatever activity getCurrActivity
        // returns at run time.
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), url, bundle, 8468, true);
    }
}
