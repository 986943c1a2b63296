/*
 * Process-wide arbiter that keeps a pending list and at most one current Presenter. enqueue adds a
 * presenter without duplicates and shows it at once only if nothing is current and
 * canShowPresenter passes. Otherwise the presenter waits for checkCurrent or showNextPending,
 * which pick the lowest restartTask value. A presenter that is shown stays in pending. Only
 * dequeue, or a failed canShowPresenter check, removes it.
 */
package app.presenter;

import request.JsonRequestTask;

import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.startup2.TabConfig;
import host.Presenter;

public class PresenterManager {

    private static PresenterManager INSTANCE = new PresenterManager();

    private Presenter current; // 当前使用的Presenter

    private List<Presenter> pending = new ArrayList<>(); // 待播放的队列

    public static PresenterManager getInstance() {
        return INSTANCE;
    }

    public void checkCurrent() {
        // With no current presenter, the next pending one is tried. A current one that is no
        // longer showing is shown again, not replaced.
        if (current == null) {
            showNextPending();
        } else if (!current.isShowing()) {
            setCurrent(current);
        }
    }

    public void showNextPending() {
        if (pending.size() == 0) return;

        Presenter presenter = findHighestPriority();
        if (presenter != null && canShowPresenter(presenter)) {
            presenter.show();
            current = presenter;

        } else if (presenter != null) {
            // A candidate that fails the check is dropped, not retried. For example, while a
            // global dialog is open, the best pending presenter is removed.
            pending.remove(presenter);
        }
    }

    public boolean hasPending() {
        return pending.size() != 0;
    }

    // 设置一个Presenter为当前显示
    public void setCurrent(Presenter presenter) {
        if (presenter == null) {
            current = null;

        } else {
            presenter.show();
            current = presenter;
        }
    }

    public void enqueue(Presenter presenter) {
        if (presenter == null) return;

        if (!pending.contains(presenter)) {
            pending.add(presenter);
        }

        // If another presenter is current, the new one only waits in pending.
        if (current == null && canShowPresenter(presenter)) {
            setCurrent(presenter);
        }
    }

    public void dequeue(Presenter presenter) {
        if (presenter == null) return;

        if (pending.contains(presenter)) {
            pending.remove(presenter);
        }

        // dismiss is called even when the presenter was neither pending nor current.
        presenter.dismiss();
        // current is cleared only when the dequeued presenter is the current one.
        if (current == presenter) {
            current = null;
        }
    }

    /**
     * The checks run in order: a collected fragment removes the presenter; then global blockers
     * such as open dialogs, tabs not ready, a non-tab top fragment or running requests refuse; and
     * last, the presenter's own onOpenDone decides.
     */
    private boolean canShowPresenter(Presenter presenter) {
        BaseFragment f = presenter.getFragment();
        if (f == null) {
            if (pending.contains(presenter)) {
                pending.remove(presenter);
            }
            return false;

        } else if (GlobalFieldRely.isShowingGlobalDialog ||
                PhoneTimeTip.isShowing ||
                !TabConfig.isReady() ||
                !(f.getCoverFragmentManager().getTopFragment() instanceof MainTabFragment) ||
                JsonRequestTask.runningCount != 0) {
            return false;
        }

        return presenter.onOpenDone();
    }

    private Presenter findHighestPriority() { // 找出待播队列中最高优先级
        Presenter highest = null;
        for (Presenter presenter : pending) {
            if (highest == null) {
                highest = presenter;
            } else if (presenter.restartTask() < highest.restartTask()) {
                highest = presenter;
            }
        }
        return highest;
    }

    public PresenterManager() {
        super();
    }

    public boolean hasCurrent() {
        return current != null;// 只判断当前显示的Presenter
    }
}
