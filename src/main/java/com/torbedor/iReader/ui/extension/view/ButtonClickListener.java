/*
 * Handles clicks on GroupButtonUnSelected's buttons. select maps the clicked view to an index,
 * which becomes the current selection and is reported to the change listener with its name and
 * value.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final GroupButtonUnSelected mSelected;

    ButtonClickListener(GroupButtonUnSelected mSelected) {
        this.mSelected = mSelected;
    }

    @Override
    public void onClick(View v) {
        int index = mSelected.select(v);
        // A negative index means the view is not in the group, so nothing changes.
        if (index >= 0) {
            mSelected.mCurSelectedId = index;
            if (mSelected.mChangeListener != null) {
                mSelected.mChangeListener.onTextBound(mSelected, mSelected.mValueNames[mSelected.mCurSelectedId], mSelected.mCurSelectedId, mSelected.currValue());
            }
        }
    }
}
