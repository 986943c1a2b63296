/*
 * Drives one plugin's download-and-install control. The constructor works out once whether the
 * plugin is installed and whether a newer configured version is allowed. download() sends a tap to
 * a network check, a start or an install step. updateStatus turns a DownloadTask's status and
 * progress into a code, a label and a detail string for the StatusListener. When the network check
 * asks first, WifiConfirmListener records the answer in the shared static map and calls
 * startDownload, which reports back through updateStatus.
 */
package app.plugin;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginConfigManager;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.tools.FILE;

import download2.DownloadInfo2;

public class PluginDownloadController {
  public static final int STATE_NOT_INSTALLED = 1;
  public static final int STATE_READY = 2;
  public static final int STATE_NEEDS_UPDATE = 3;
  /**
   * Shared by every controller in the process and keyed by plugin name. checkNetworkAndDownload
   * creates it before the confirmation dialog can be shown, so WifiConfirmListener can put into it
   * without a null check.
   */
  static       ArrayMap<String, Boolean> wifiConfirmed;
  private      StatusListener            statusListener;
  private      SparseArray<String>       statusTexts;
  /**
   * Set by refreshState in the constructor; after that only updateStatus changes it, to
   * STATE_NEEDS_UPDATE when a task resolves to code 6.
   */
  private      int                       state;
  private      String                    pluginId;

  public PluginDownloadController(String pluginId) {
    this(pluginId, null);
  }

  public PluginDownloadController(String pluginId, StatusListener listener) {
    this.pluginId = pluginId;
    this.statusListener = listener;
    refreshState();
  }

  public void setStatusListener(StatusListener listener) {
    this.statusListener = listener;
  }

  /**
   * An installed plugin is NEEDS_UPDATE, the state shown as installed; it becomes READY, shown as
   * Update and downloadable, only when the configured version is newer than the installed one and
   * updateIfOutdated returns true.
   */
  private void refreshState() {
    this.state = STATE_NOT_INSTALLED;
    AbsPlugin plugin = PluginFactory.createPlugin(this.pluginId);
    if (isPluginInstalled(plugin)) {
      this.state = STATE_NEEDS_UPDATE;
      if (PluginConfigManager.getInstance().getVersion(this.pluginId) > plugin.getCurrVersion() && PluginConfigManager.getInstance().updateIfOutdated(this.pluginId)) {
        this.state = STATE_READY;
      }
    }
  }

  /**
   * Does nothing when no task is configured for the plugin, when the plugin is installed and
   * current, or when the task status is 5. Status 4 goes to resolveTaskState, and its returned
   * code is discarded here.
   */
  public void download() {
    DownloadTask fileProperty = PluginConfigManager.getInstance().getFileProperty(this.pluginId);
    if (fileProperty != null) {
      if (STATE_NEEDS_UPDATE == this.state || fileProperty.downloadInfo.status == 5) {
        return;
      }
      if (fileProperty.downloadInfo.status != 4) {
        // The click is reported only for plugin_tts, and only while the plugin is absent and the
        // task status is 0.
        if (STATE_NOT_INSTALLED == this.state && fileProperty.downloadInfo.status == 0 && "plugin_tts".equals(this.pluginId)) {
          EventManager.reportClick("", "", "a_zidianxz", "字典下载");
        }
        checkNetworkAndDownload(fileProperty);
        return;
      }
      resolveTaskState(fileProperty);
    }
  }

  /**
   * Ignores null tasks and tasks whose file path differs from this plugin's download path, so it
   * can be handed any plugin's task and reacts only to its own.
   */
  public void updateStatus(DownloadTask downloadTask) {
    if (downloadTask != null && PluginConfigManager.getDownloadPath(this.pluginId).equals(downloadTask.downloadInfo.filePath)) {
      int code = downloadTask.downloadInfo.status;
      switch (code) {
        case 4:
        case 5:
          // Statuses 4 and 5 are replaced by the result of resolveTaskState: 6 when the plugin is
          // installed, 5 when installation was started, 0 otherwise.
          code = resolveTaskState(downloadTask);
          break;
        default:
          break;
      }
      if (6 == code) {
        this.state = STATE_NEEDS_UPDATE;
      }
      // With no progress the code follows the installed state instead of the task: READY shows
      // code 7, NEEDS_UPDATE shows 6, and a plugin that is not installed keeps the task code.
      if (downloadTask.downloadInfo.progressSize <= 0) {

        if (this.state == STATE_READY) {
          code = 7;
        } else {
          if (this.state == STATE_NEEDS_UPDATE) {
            code = 6;
          }
        }
      }
      /*
      进度和状态描述定义
       */
      String status;
      // Codes 1, 2, 5, 6 and 7 have their own label from getStatusTexts; any other code, including
      // 0 after a reset, uses the entry at -2.
      switch (code) {
        case 1:
        case 2:
        case 5:
        case 6:
        case 7:
          status = getStatusTexts().get(code);
          break;
        default:
          status = getStatusTexts().get(-2);
          break;
      }
      String detail;
      switch (code) {
        case 1:
        case 2:
          // The percentage is truncated to a whole number: for example, a ratio of 0.456 gives
          // 45.6 and the text shows 45. Code 1 uses the read_download_progress_run format and code
          // 2 the other one.
          detail = String.format(APP.getString(1 == code ? R.string.read_download_progress_run : R.string.read__download_progress), String.valueOf((int) (100.0d * DownloadInfo2.ratioOf(downloadTask.downloadInfo.totalSize, downloadTask.downloadInfo.progressSize))));
          break;
        case 5:
        case 6:
          detail = "";
          break;
        default:
          // Code 0, code 7 and any unlisted code show the configured plugin size instead of
          // progress.
          detail = PluginConfigManager.getInstance().getSize(this.pluginId);
          break;
      }

      if (this.statusListener != null) {
        this.statusListener.onStatusChanged(downloadTask, detail, status, code);
      }
    }

  }

  /**
   * Returns 0 for an unusable task or an unknown plugin. It looks the plugin up through
   * task.pluginName, not this.pluginId.
   */
  private int resolveTaskState(DownloadTask task) {
    if (task == null || !task.isValid() || task.downloadInfo == null) {
      return 0;
    }
    AbsPlugin createPlugin = PluginFactory.createPlugin(task.pluginName);
    if (createPlugin == null) {
      return 0;
    }
    // If the plugin is installed, the task is set to status 4 and passed back to
    // FileDownloadManager, but only when its status actually changed. It then reports 6.
    if (isPluginInstalled(createPlugin)) {
      if (task.downloadInfo.status != 4) {
        task.downloadInfo.status = 4;
        FileDownloadManager.getInstance().add(task);
      }
      return 6;
    }
    // A downloaded file on disk starts installation and reports 5.
    if (FILE.isExist(PluginConfigManager.getDownloadPath(task.pluginName))) {
      PluginInstaller.getInstance().install(createPlugin, task);
      return 5;
    }
    // If the plugin is neither installed nor on disk, the task is reset and reported again.
    // updateStatus sends statuses 4 and 5 back here, so the reset must leave some other status for
    // this cycle to end.
    task.downloadInfo.reset();
    updateStatus(task);
    return 0;
  }

  /**
   * A network type of -1 only shows a toast. Otherwise the download starts at once when the task
   * status is 1, when the network type is 3, or when wifiConfirmed holds true for this plugin. In
   * every other case a dialog asks first, and WifiConfirmListener starts the download on
   * confirmation.
   */
  private void checkNetworkAndDownload(DownloadTask task) {
    if (task == null) {
      return;
    }
    int netType = DeviceInfor.getNetType(APP.getAppContext());
    boolean shouldDownload;
    if (-1 == netType) {
      APP.showToast(APP.getString(R.string.network_general_error));
      return;
    } else {
      shouldDownload = task.downloadInfo.status == 1;
      if (!shouldDownload) {
        shouldDownload = 3 == netType;
      }

      if (!shouldDownload) {
        if (wifiConfirmed == null) {
          wifiConfirmed = new ArrayMap<>();
        }
        shouldDownload = wifiConfirmed.containsKey(task.pluginName) ? wifiConfirmed.get(task.pluginName).booleanValue() : false;
      }

      if (shouldDownload) {
        startDownload(task);
      } else {
        APP.showDialog_custom("", APP.getString(R.string.audio_download_no_wifi_tip), R.array.apk_download_wifi_tips, new WifiConfirmListener(this, task), true, null);
      }

      return;
    }

  }

  /**
   * Package-private so that WifiConfirmListener can call it. It asks FileDownloadManager to change
   * the task's status by id, then reports the new status through updateStatus.
   */
  final void startDownload(DownloadTask task) {
    if (task == null) {
      return;
    }
    FileDownloadManager.getInstance().changeStatus(task.getTaskId());
    updateStatus(task);
  }

  private boolean isPluginInstalled(AbsPlugin plugin) {
    return plugin != null && plugin.isInstall(0.0d, false);
  }

  public int getState() {
    return this.state;
  }

  /**
   * Built on first use and cached. It maps each displayed code to a string resource, and -2 is the
   * fallback key that updateStatus uses.
   */
  private SparseArray<String> getStatusTexts() {
    if (this.statusTexts == null) {
      this.statusTexts = new SparseArray<>();
      this.statusTexts.put(2, APP.getString(R.string.skin_list_resume));
      this.statusTexts.put(1, APP.getString(R.string.skin_list_pause));
      this.statusTexts.put(6, APP.getString(R.string.plugin_installed));
      this.statusTexts.put(7, APP.getString(R.string.plugin_Update));
      this.statusTexts.put(5, APP.getString(R.string.plugin_install));
      this.statusTexts.put(-2, APP.getString(R.string.skin_list_free_download));
    }
    return this.statusTexts;
  }

  /**
   * code is the value updateStatus settled on after its overrides for statuses 4 and 5 and for
   * zero progress.
   */
  public interface StatusListener {
    void onStatusChanged(DownloadTask task, String detail, String status, int code);
  }
}
