package com.torbedor.iReader.read.ui;

/**
 * Drops the fragment's audio player (mGuideController) once its playback stops.
 */
class PopupDismissListener
        implements AudioPlayer.AudioPlayerCallback
{
    final BookBrowserFragment fragment;

    PopupDismissListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
        fragment.mGuideController = null;
    }
}
