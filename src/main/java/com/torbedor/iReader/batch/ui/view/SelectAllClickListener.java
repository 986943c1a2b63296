package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.view.View;

import com.android.internal.util.Predicate;

class SelectAllClickListener implements View.OnClickListener
{
    final ManageView manageView;
    final Context context;

    SelectAllClickListener(ManageView manageView, Context context)
    {
        this.manageView = manageView;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Shares allSelected with the manage toggle; flipping it here also changes the manage
        // selection state.
        manageView.allSelected = !manageView.allSelected;
        manageView.updateStopAllButton(context, manageView.allSelected);
        if(manageView.listener != null){
            if (manageView.allSelected)
            {
                // Newly true means pause all, false means start all, matching the labels set by
                // updateStopAllButton.
                manageView.listener.onPauseAll();
            } else
            {
                manageView.listener.onStartAll();
            }
        }
    }
}
