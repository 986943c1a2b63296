/*
 * Click handler for a DeleteView: toggles its check box, then reports the box's resulting checked
 * state to the view's listener when one is set.
 */
package com.torbedor.iReader.batch.ui.view;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    final DeleteView deleteView;

    DeleteClickListener(DeleteView deleteView)
    {
        this.deleteView = deleteView;
    }

    @Override
    public void onClick(View v)
    {
        // In the partial state the box does not toggle and isChecked reads false, so false is
        // reported.
        deleteView.checkBox.toggleCheck();
        if (deleteView.listener != null)
        {
            deleteView.listener.onSelectionChanged(deleteView.checkBox.isChecked());
        }
    }
}
