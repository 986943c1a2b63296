/*
 * Clears the fragment's drawStateManager when the pinch image view is dismissed. The show and
 * share callbacks do nothing.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.PinchImageView;

class PinchImageListener
        implements PinchImageView.onImageViewStateChangeListener
{
    final BookBrowserFragment fragment;

    PinchImageListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onImageViewDismiss()
    {
        fragment.drawStateManager = null;
    }

    @Override
    public void onImageViewShow()
    {
    }

    @Override
    public void onShareShow()
    {
    }

    @Override
    public void onShareHide()
    {
    }
}
