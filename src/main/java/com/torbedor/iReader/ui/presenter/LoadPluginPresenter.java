/*
 * Waits for a plugin to be downloaded and installed, while PluginActionReceiver and
 * PluginActionRunnable then open the plugin's page or fall back to a web page. onActivityCreated
 * registers for the download, install and info actions and reads url, pluginId and pluginVersion
 * from the arguments; the receiver and the runnable read these fields. Download requests go to
 * PluginDownloadManager on creation, on every resume and on reload. The receiver is unregistered
 * in onDestroy.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.dync.PluginDownloadManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class LoadPluginPresenter extends FragmentPresenter<LoadPluginFragment> {
    public static final String EXTRA_ACTION_SUCCESS = "actionSuccess";
    public static final String ARG_URL = "url";
    public static final String ARG_PLUGIN_ID = "pluginId";
    public static final String ARG_PLUGIN_VERSION = "pluginVersion";

    String url;
    String pluginId;
    private double pluginVersion;
    /**
     * Set once a plugin page has been opened, so later install broadcasts do not open it again.
     */
    boolean pluginLaunched;

    /**
     * Created together with the presenter and registered in onActivityCreated; it filters
     * broadcasts by pluginId.
     */
    private ActionObservable.ActionReceiver actionReceiver = new PluginActionReceiver(this);

    public LoadPluginPresenter(LoadPluginFragment view) {
        super(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_download");
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_info");
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
        if (mView.getArguments() != null) {
            url = mView.getArguments().getString(ARG_URL);
            pluginId = mView.getArguments().getString(ARG_PLUGIN_ID);
            pluginVersion = mView.getArguments().getDouble(ARG_PLUGIN_VERSION);
        }
        // Without a plugin id, the screen is closed either by finishing the LoadPluginActivity or
        // by removing this fragment through the cover manager. Execution still continues to the
        // download step.
        if (StringUtil.isEmpty(pluginId)) {
            if (mView.getActivity() instanceof LoadPluginActivity) {
                mView.getActivity().finish();
            } else if (mView.getCoverFragmentManager() != null) {
                mView.getCoverFragmentManager().finishFragment((BaseFragment)mView);
            }
        }
        // The download is requested unless arguments exist and set isload to false; missing
        // arguments count as true.
        if (mView.getArguments() == null || mView.getArguments().getBoolean("isload", true)) {
            PluginDownloadManager.getInstance().requestPluginDownload(pluginId, pluginVersion, false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, including the first resume after onActivityCreated.
        PluginDownloadManager.getInstance().requestPluginDownload(pluginId, pluginVersion, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from reaching a presenter whose view is destroyed.
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    /**
     * Handles an unsuccessful action. When the info action reports no plugin, or the install
     * failed, and a url is known, the url is opened instead; every other case shows an error for
     * the action.
     */
    void handleActionIntent(Intent intent) {
        String action = intent.getAction();
        if (("action_plugin_info".equalsIgnoreCase(action) && intent.getBooleanExtra("noPlugin", false)) ||
                "action_plugin_install".equalsIgnoreCase(action)) {
            //goto web directly
            if (!StringUtil.isEmpty(url)) {
                // Inside LoadPluginActivity, the url opens in ActivityOnline with no transition
                // and the activity finishes. In a cover fragment, this fragment is replaced by a
                // WebFragment built from the same arguments, but only for urls that start with
                // http in any letter case.
                if (mView.getActivity() instanceof LoadPluginActivity) {
                    Intent i = new Intent(mView.getActivity(), ActivityOnline.class);
                    i.putExtra(ARG_URL, url);
                    mView.startActivity(i);
                    Util.overridePendingTransition(mView.getActivity(), 0, 0);
                    mView.getActivity().finish();
                    return;
                } else if (mView.getCoverFragmentManager() != null && url.toLowerCase().startsWith("http")) {
                    mView.getCoverFragmentManager().replaceFragment(((BaseFragment)mView), WebFragment.newInstance(mView.getArguments()));
                    return;
                }
            }
        }
        mView.showError(action);
    }

    /**
     * Retries only for the info and download actions; an install action is ignored.
     */
    public void reloadPlugin(String action) {
        if ("action_plugin_info".equalsIgnoreCase(action) ||
                "action_plugin_download".equalsIgnoreCase(action)) {
            PluginDownloadManager.getInstance().requestPluginDownload(pluginId, pluginVersion, false);
        }
    }
}
