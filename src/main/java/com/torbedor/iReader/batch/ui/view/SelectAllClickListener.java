/*
 * Click handler for ManageView's stop-all area: flips the shared allSelected flag, relabels the
 * control, then asks the listener to pause all when the flag becomes true and to start all when it
 * becomes false.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.view.View;

class SelectAllClickListener implements View.OnClickListener
{
    final ManageView manageView;
    final Context context;

    SelectAllClickListener(ManageView manageView, Context context)
    {
        this.manageView = manageView;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        manageView.allSelected = !manageView.allSelected;
        // Runs before the listener check, so the label changes even when no listener is set.
        manageView.updateStopAllButton(context, manageView.allSelected);
        if(manageView.listener != null){
            if (manageView.allSelected)
            {
                manageView.listener.onPauseAll();
            } else
            {
                manageView.listener.onStartAll();
            }
        }
    }
}
