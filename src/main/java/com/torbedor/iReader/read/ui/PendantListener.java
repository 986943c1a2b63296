/*
 * Listens to the reading pendant popup. Only dismissal has an effect: the popup controller is
 * cleared and the pendant view is shown again on the read widget if one exists.
 */
package com.torbedor.iReader.read.ui;

class PendantListener
        implements ReadingPendantListener
{
    final BookBrowserFragment fragment;

    PendantListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onChange()
    {
    }

    @Override
    public void onDismiss()
    {
        // Cleared before the pendant is re-shown, so the fragment no longer holds the dismissed
        // popup.
        fragment.mPopupController = null;
        if(fragment.mReadWidget != null)
        {
            fragment.mReadWidget.showReadingPendantView();
        }
    }
}
