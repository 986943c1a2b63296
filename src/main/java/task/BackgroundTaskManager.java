package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background worker: one thread that runs the queued jobs in order. Jobs handed in
 * before start() wait until the app's init starts it.
 */
public class BackgroundTaskManager {

    private static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();

    private ExecutorService mExecutor;
    private final List<Runnable> mPending = new ArrayList<>();

    public static BackgroundTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (mExecutor != null) {
            return;
        }
        mExecutor = Executors.newSingleThreadExecutor();
        for (Runnable task : mPending) {
            mExecutor.execute(task);
        }
        mPending.clear();
    }

    public synchronized void execute(Runnable task) {
        if (mExecutor == null) {
            mPending.add(task);
        } else {
            mExecutor.execute(task);
        }
    }
}
