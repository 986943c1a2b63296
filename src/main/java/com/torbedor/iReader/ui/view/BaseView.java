package com.torbedor.iReader.ui.view;

/**
 * The view side of a presenter: the presenter hands itself over on creation.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
