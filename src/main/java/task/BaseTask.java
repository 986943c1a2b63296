package task;

import android.os.Handler;
import android.os.Looper;

/**
 * A job in three steps: captureScreen on the calling (UI) thread, doInBackground on the app's
 * background worker, then onResult back on the UI thread with the result or the exception.
 */
public abstract class BaseTask {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Prepares the job on the calling thread, before the background step. */
    protected void captureScreen() throws Exception {
    }

    protected abstract Object doInBackground() throws Exception;

    protected abstract void onResult(Object result, Exception exception) throws Exception;

    public void start() {
        try {
            captureScreen();
        } catch (Exception e) {
            deliver(null, e);
            return;
        }
        BackgroundTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                final Object r = result;
                final Exception x = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(r, x);
                    }
                });
            }
        });
    }

    private void deliver(Object result, Exception exception) {
        try {
            onResult(result, exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
