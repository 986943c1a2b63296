package vip.company;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Click handler for the open button; the row at position 0 does nothing when clicked.
 */
class GuardedClickListener implements View.OnClickListener {
    final CompanyListAdapter adapter;
    final int position;

    GuardedClickListener(CompanyListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (position == 0) {

        } else {
            // items is read without a bounds check, so a list that shrank since binding can throw.
            if (adapter.itemClickListener != null)
                adapter.itemClickListener.onItemClick(adapter.items.get(position), position, 1);
        }
    }
}
