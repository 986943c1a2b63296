/*
 * Posted to the UI thread after a successful read-time upload. It sets timeUploadDeadline to the
 * upload's startTime plus 600000, so a startTime of 1,000,000 gives 1,600,000.
 */
package app.readstats;

class ReadTimeIntervalTask implements Runnable {
  final ReadTimeUploadCallback uploadCallback;

  ReadTimeIntervalTask(ReadTimeUploadCallback readTimeUploadCallback) {
    this.uploadCallback = readTimeUploadCallback;
  }

  @Override
  public void run() {
    this.uploadCallback.owner.timeUploadDeadline = this.uploadCallback.startTime + 600000L;
    this.uploadCallback.owner.logAuto(true, "上传成功，下次上传间隔：600000");
  }
}
