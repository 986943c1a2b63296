/*
 * Click listener for the card layout's open button that passes the tapped company at the captured
 * position to the adapter's itemClickListener.
 */
package vip.company;

import android.view.View;

class GuardedClickListener implements View.OnClickListener {
    final CompanyListAdapter adapter;
    final int position;

    GuardedClickListener(CompanyListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Position 0 does nothing when tapped.
        if (position == 0) {

        } else {
            // A null itemClickListener makes the tap a no-op; the last argument is always 1.
            if (adapter.itemClickListener != null)
                adapter.itemClickListener.onItemClick(adapter.items.get(position), position, 1);
        }
    }
}
