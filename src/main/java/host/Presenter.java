package host;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A pop-up shown over the main tab page (guide, notice, offer), queued so that only one shows at
 * a time. onShow and onHide queue and unqueue it; show and dismiss put it on and off the screen.
 */
public interface Presenter {
    void onShow();

    void onHide();

    BaseFragment getFragment();

    void show();

    void dismiss();

    /** Whether it may show now. */
    boolean onOpenDone();

    boolean isShowing();

    /** Its priority in the queue: the lowest number shows first. */
    int restartTask();
}
