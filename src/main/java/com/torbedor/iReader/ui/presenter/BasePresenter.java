/*
 * Keeps a presenter's view, which must not be null and is handed the presenter when the presenter
 * is built. destroyUI drops the view, so isViewAttached turns false, and then passes the presenter
 * to APP.watch.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.BaseView;

public abstract class BasePresenter<V extends BaseView> {
    protected V mView;

    public BasePresenter(V view) {
        if (view == null) {
            throw new NullPointerException("View cannot be null!");
        } else {
            this.mView = view;
            this.mView.setPresenter(this);
        }
    }

    public boolean isViewAttached() {
        return this.mView != null;
    }

    public V getView() {
        return this.mView;
    }

    public final void destroyUI() {
        this.mView = null;
        APP.watch(this);
    }
}
