/*
 * Forwards a tapped filter row's extensions to the FileScanView callback, using the row position
 * as an index into its adapter. Nothing is sent without a callback or an item.
 */
package app.filescan;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FileScanView scanView;

    FilterItemClickListener(FileScanView fileScanView) {
        this.scanView = fileScanView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileScanView.FilterItem item = (FileScanView.FilterItem) scanView.adapter.getItem(position);
        if (scanView.callback != null && item != null)
            scanView.callback.onFiles(item.extensions);
    }
}
