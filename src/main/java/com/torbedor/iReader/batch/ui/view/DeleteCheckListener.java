/*
 * Forwards each checked change of a ThreeStateCheckBox to the owning DeleteView's listener as a
 * selection change, doing nothing while that listener is unset.
 */
package com.torbedor.iReader.batch.ui.view;

class DeleteCheckListener implements ThreeStateCheckBox.StateChangeListener
{
    final DeleteView deleteView;

    DeleteCheckListener(DeleteView deleteView)
    {
        this.deleteView = deleteView;
    }

    @Override
    public void onCheckedChanged(boolean checked)
    {
        if (deleteView.listener != null)
        {
            deleteView.listener.onSelectionChanged(checked);
        }
    }
}
