/*
 * Runs an order URL request as a task and finishes with the final URL reported by its listener.
 * The finished flag makes onSuccess and onFail finish the task at most once per execute, so the
 * listener, cancel and pause can each call onFail without reporting twice.
 */
package download3;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpChannel;

class FeeTask extends SerializedEpubTask {
    private String orderUrl;
    protected String finalUrl;
    HttpChannel httpRequest;
    private boolean finished;

    public FeeTask(String orderUrl) {
        if (StringUtil.isEmptyNull(orderUrl)) {
            throw new RuntimeException("orderUrl can not be null");
        }

        this.orderUrl = URL.appendURLParam(orderUrl);
    }

    @Override
    public String getTaskKey() {
        StringBuilder taskKey = new StringBuilder();
        taskKey.append("FeeTask_").append(orderUrl);
        return taskKey.toString();
    }

    /**
     * Reads the bid parameter from the order URL, so "...?bid=123&x=1" gives 123. It returns 0
     * when bid= is missing or at index 0, when no "&" follows the value, or when the value is not
     * an integer.
     */
    @Override
    protected int getBookId() {
        String key = "bid=";
        int bookId = 0;
        int index = orderUrl.indexOf(key);
        if (index > 0) {
            int start = index + key.length();
            int end = orderUrl.indexOf("&", start);
            if (end > start) {
                try {
                    bookId = Integer.parseInt(orderUrl.substring(start, end));
                } catch (Exception e) {
                }
            }
        }

        return bookId;
    }

    @Override
    public void execute() {
        // finished is reset first so a re-executed task can finish again, and any earlier request
        // is cancelled before a new one replaces it.
        this.finished = false;
        super.execute();
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
        }

        if (Device.getCurrentNetType() == -1) {
            onFail();
            return;
        }

        this.httpRequest = new HttpChannel();
        this.httpRequest.setListener(new FeeTaskListener(this));
        this.httpRequest.requestUrl(orderUrl);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
            onFail();
            this.httpRequest = null;
        }
    }

    /**
     * Pause is handled like cancel: the request is dropped and the task fails.
     */
    @Override
    public void pause() {
        super.pause();
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
            onFail();
            this.httpRequest = null;
        }
    }

    /**
     * Sets finished and runs beforeFinish without calling finish; notifyCallbacks then finishes
     * without checking the flag.
     */
    final void markFinished() {
        this.finished = true;
        beforeFinish();
    }

    final void notifyCallbacks(boolean success, Object data) {
        finish(success, data);
    }

    @Override
    protected void onFail() {
        if (this.finished) {
            return;
        }

        this.finished = true;
        super.onFail();
    }

    @Override
    public void onSuccess() {
        if (this.finished) {
            return;
        }

        this.finished = true;
        beforeFinish();
        finish(true, this.finalUrl);
    }
}
