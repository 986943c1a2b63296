/*
 * Click listener that empties the fragment's search field.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

class ClearSearchTextClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    ClearSearchTextClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        // Setting empty text fires any text watchers attached to the field, so they see the
        // cleared query.
        base.searchEdit.setText("");
    }
}
