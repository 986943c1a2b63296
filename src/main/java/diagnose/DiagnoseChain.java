package diagnose;

import java.util.ArrayList;

/**
 * Runs its steps one after the other on a worker thread; a step removed before its turn is
 * skipped. The listener hears when the last one is done.
 */
public class DiagnoseChain {

    public interface OnFinishListener {
        void onFinish();
    }

    private final ArrayList<NetworkDiagnoser> mSteps = new ArrayList<>();
    private OnFinishListener mListener;

    public DiagnoseChain setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
        return this;
    }

    public synchronized DiagnoseChain add(NetworkDiagnoser step) {
        if (step != null) {
            mSteps.add(step);
        }
        return this;
    }

    public synchronized void remove(NetworkDiagnoser step) {
        mSteps.remove(step);
    }

    private synchronized NetworkDiagnoser next() {
        return mSteps.isEmpty() ? null : mSteps.remove(0);
    }

    public void start() {
        new Thread("network-diagnose") {
            @Override
            public void run() {
                NetworkDiagnoser step;
                while ((step = next()) != null) {
                    if (!step.isCancelled()) {
                        step.run();
                    }
                }
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        }.start();
    }
}
