package com.torbedor.iReader.batch.ui.view;

import android.view.View;

import com.android.internal.util.Predicate;

class DeleteClickListener implements View.OnClickListener
{
    final DeleteView deleteView;

    DeleteClickListener(DeleteView deleteView)
    {
        this.deleteView = deleteView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v)
    {
        // In partial state toggleCheck does nothing, yet the listener is still told the current
        // checked value.
        deleteView.checkBox.toggleCheck();
        if (deleteView.listener != null)
        {
            deleteView.listener.onSelectionChanged(deleteView.checkBox.isChecked());
        }
    }
}
