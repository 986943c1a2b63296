/*
 * Main-thread task that restarts the owning DownloadTask on a mapped URL, passing the failure's
 * text, or a single space when there is no cause.
 */
package download2;

class RetryRunnable implements Runnable {

    final DownloadTask.RetryErrorHandler holder;
    final String url;
    final Throwable cause;

    RetryRunnable(DownloadTask.RetryErrorHandler holder, String url, Throwable cause) {
        this.holder = holder;
        this.url = url;
        this.cause = cause;
    }

    @Override
    public void run() {
        holder.owner.restartWithUrl(url, (cause != null ? cause.toString() : " "));
    }
}
