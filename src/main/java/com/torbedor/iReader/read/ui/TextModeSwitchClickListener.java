/*
 * Retries a text download on click. It swaps the error view for the loading view when both exist,
 * marks that a download task is pending and registers the activity's task and listener as the
 * front read task.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import download3.ReadOrderManager;

class TextModeSwitchClickListener
        implements android.view.View.OnClickListener
{
    final Activity_BookBrowser_TXT owner;

    TextModeSwitchClickListener(Activity_BookBrowser_TXT activity)
    {
        owner = activity;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // The spinner shows and the error view hides.
            if(owner.mLoadingContainer != null && owner.mLoadErrorView != null)
            {
                owner.mLoadingContainer.setVisibility(View.VISIBLE);
                owner.mLoadErrorView.setVisibility(View.GONE);
            }
            // The flag and the front task are set even when either view is missing, because only
            // the visibility swap is guarded.
            owner.mHasDownloadTask = true;
            // Any exception thrown in these steps is caught and dropped, so the click leaves state
            // as far as it got.
            ReadOrderManager.getInstance().setFrontTask(owner.mDownloadTask, owner.mDownloadListener);
        }
        catch(Exception _ex) { }
    }
}
