package com.torbedor.iReader.cloud3.fragment;

import android.app.Activity;
import android.view.View;

/**
 * Tapping the export count of the note detail page goes back from the page.
 */
class BackHomeClickListener implements View.OnClickListener {
    final BookNoteDetailFragment fragment;

    BackHomeClickListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
