/*
 * Click handler for ManageView's manage button, acting on the view's current mode. In manage mode
 * it flips the shared allSelected flag, relabels the button and reports select-all or
 * deselect-all; in clear mode it only reports a clear.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.view.View;

class ManageToggleListener implements View.OnClickListener
{
    final ManageView manageView;
    final Context context;

    ManageToggleListener(ManageView manageView, Context context)
    {
        this.manageView = manageView;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // In manage mode the flag flips even when no listener is set, so the next click still alternates.
        if (manageView.mode == ManageView.MODE_MANAGE) {
            manageView.allSelected = !manageView.allSelected;
        }
        if(manageView.listener != null){
            switch (manageView.mode){
                case ManageView.MODE_MANAGE:
                    // The label follows the new flag: true shows done, false shows manage.
                    manageView.updateManageButton(context, manageView.allSelected);
                    if (manageView.allSelected)
                    {
                        manageView.listener.onAllSelected();
                    } else
                    {
                        manageView.listener.onAllDeselected();
                    }
                    break;
                // clear mode
                case 1:
                    manageView.listener.onClear();
                    break;
            }

        }
    }

}
