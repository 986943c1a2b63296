package diagnose;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs diagnose steps one after another on a worker thread, in the order they were added; a step
 * removed before its turn is skipped. The finish listener is told once all have run.
 */
public class DiagnoseChain {

    public interface OnFinishListener {
        void onFinish();
    }

    private final List<DiagnoseTask> tasks = new ArrayList<DiagnoseTask>();
    private OnFinishListener onFinishListener;

    public DiagnoseChain setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
        return this;
    }

    public synchronized DiagnoseChain add(DiagnoseTask task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public synchronized void remove(DiagnoseTask task) {
        tasks.remove(task);
    }

    private synchronized DiagnoseTask next() {
        return tasks.isEmpty() ? null : tasks.remove(0);
    }

    public void start() {
        new Thread("diagnose") {
            @Override
            public void run() {
                DiagnoseTask task;
                while ((task = next()) != null) {
                    if (!task.isCancelled()) {
                        task.execute();
                    }
                }
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        }.start();
    }
}
