/*
 * Posted to the UI thread after a successful read-count upload. It sets countUploadDeadline to the
 * upload's startTime plus 600000, matching what ReadTimeIntervalTask does for read time.
 */
package app.readstats;

class UploadIntervalTask implements Runnable {
  final ReadCountUploadCallback uploadCallback;

  UploadIntervalTask(ReadCountUploadCallback readCountUploadCallback) {
    this.uploadCallback = readCountUploadCallback;
  }

  @Override
  public void run() {
    this.uploadCallback.owner.countUploadDeadline = this.uploadCallback.startTime + 600000L;
    this.uploadCallback.owner.logAuto(false, "上传成功，下次上传间隔：600000");
  }
}
