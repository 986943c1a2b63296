/*
 * Click listener for a simple-layout row that passes the company at the captured position to the
 * adapter's itemClickListener.
 */
package vip.company;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final CompanyListAdapter adapter;
    final int position;

    ItemClickListener(CompanyListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed at bind time and looked up in items when tapped; the last argument
        // is always 1.
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onItemClick(adapter.items.get(position), position, 1);
    }
}
