/*
 * Handles the footer of the confirmation dialog shown by
 * PluginDownloadController.checkNetworkAndDownload. Event 11 records the plugin as confirmed in
 * the shared wifiConfirmed map and starts the download; every other event is ignored.
 */
package app.plugin;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class WifiConfirmListener implements IDefaultFooterListener {
  final PluginDownloadController owner;
  final DownloadTask             task;

  WifiConfirmListener(PluginDownloadController controller, DownloadTask task) {
    this.owner = controller;
    this.task = task;
  }

  @Override
  public void onEvent(int what, Object param) {
    if (what == 11) {
      PluginDownloadController.wifiConfirmed.put(this.task.pluginName, Boolean.valueOf(true));
      this.owner.startDownload(this.task);
    }
  }
}
