/*
 * Base for presenters that queue themselves with the PresenterManager singleton. onShow enqueues
 * the presenter and onHide dequeues it, which also dismisses it. The fragment is held only weakly,
 * so getFragment can return null after the fragment is collected. The manager then drops that
 * presenter from its queue.
 */
package app.presenter;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;

import host.Presenter;

public abstract class BasePresenter2<T extends BaseFragment> implements Presenter {
    private WeakReference<BaseFragment> fragmentRef;

    public BasePresenter2(T fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onShow() {
        PresenterManager.getInstance().enqueue(this);
    }

    @Override
    public void onHide() {
        PresenterManager.getInstance().dequeue(this);
    }

    @Override
    public T getFragment() {
        return fragmentRef == null ? null : (T) fragmentRef.get();
    }

    @Override
    abstract public void show();

    @Override
    abstract public void dismiss();

    @Override
    abstract public boolean onOpenDone();

    @Override
    abstract public boolean isShowing();

    /**
     * PresenterManager treats a lower value as higher priority.
     */
    @Override
    abstract public int restartTask();
}
