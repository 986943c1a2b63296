package taskqueue;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import task.DownloadResult;
import task.TaskCallback;
import taskdialogs.BaseTask;

/**
 * Runs its tasks one after another. With stopOnFail a failed task stops the queue (onStopped);
 * otherwise the queue goes on, and onComplete is told once every task has ended. The first task
 * starts from the main looper, so a listener set right after start is in place.
 */
public class TaskQueue {
    private final LinkedList<BaseTask> tasks = new LinkedList<BaseTask>();
    private BaseTask current;
    private boolean stopOnFail;
    private boolean running;
    private QueueListener queueListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface QueueListener {
        void onStopped();

        void onComplete();
    }

    public synchronized void addTask(BaseTask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public void setQueueListener(QueueListener listener) {
        queueListener = listener;
    }

    public void start(boolean stopOnFail) {
        synchronized (this) {
            this.stopOnFail = stopOnFail;
            if (running) {
                return;
            }
            running = true;
        }
        handler.post(new StartRunnable());
    }

    final class StartRunnable implements Runnable {
        @Override
        public void run() {
            next();
        }
    }

    public void cancel() {
        BaseTask task;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            task = current;
            current = null;
            tasks.clear();
        }
        if (task != null) {
            task.clearCallbacks();
            task.cancel();
        }
        if (queueListener != null) {
            queueListener.onStopped();
        }
    }

    private void next() {
        BaseTask task;
        synchronized (this) {
            if (!running) {
                return;
            }
            task = tasks.poll();
            current = task;
            if (task == null) {
                running = false;
            }
        }
        if (task == null) {
            // The listener may be set just after start, so it is read when the queue ends.
            if (queueListener != null) {
                queueListener.onComplete();
            }
            return;
        }
        task.setInnerCallback(new StepCallback(task));
        task.startDownload();
    }

    final class StepCallback implements TaskCallback {
        private final BaseTask task;

        StepCallback(BaseTask task) {
            this.task = task;
        }

        @Override
        public void onTaskFinished(DownloadResult result, boolean success, Object data) {
            synchronized (TaskQueue.this) {
                if (current != task) {
                    return;
                }
            }
            if (!success && stopOnFail) {
                synchronized (TaskQueue.this) {
                    running = false;
                    current = null;
                    tasks.clear();
                }
                if (queueListener != null) {
                    queueListener.onStopped();
                }
                return;
            }
            next();
        }
    }
}
