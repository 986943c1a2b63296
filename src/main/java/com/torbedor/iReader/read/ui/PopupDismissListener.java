package com.torbedor.iReader.read.ui;

/**
 * Drops the guide controller once the guide popup closes.
 */
class PopupDismissListener
        implements GuidePopup.PopupListener
{
    final BookBrowserFragment fragment;

    PopupDismissListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onDismiss()
    {
        fragment.mGuideController = null;
    }
}
