/*
 * Receives local-book scan callbacks. Start shows a cancellable progress dialog, and finish,
 * cancel and error each hide it. On finish it builds a message with one line per non-zero count,
 * shows it in a dialog and posts a shelf data-changed message.
 */
package app.bookshelf.presenter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.StringUtil;

import localbook.scan.LocalBookImporter;

class LocalSyncCallback implements LocalBookImporter.ScanListener {
    final BookShelfAllBasePresenter presenter;

    LocalSyncCallback(BookShelfAllBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScanStart() {
        APP.showProgressDialog(APP.getString(R.string.tip_sync), //
                new SyncCancelListener(this));
    }

    @Override
    public void onScanFinish(int dup, int imported, int unsup, int failed, int skipped) {
        APP.hideProgressDialog();

        String msg = "";
        boolean line = false;
        // Each count adds a line only when above zero, with a newline before every line but the
        // first; for example imported 3, dup 0, unsup 2 gives two lines. If all counts are zero
        // the dialog shows an empty message.
        if (imported > 0) {
            msg = "成功导入书籍：" + imported + "本";
            line = true;
        }
        if (dup > 0) {
            msg = msg + (line ? "\n" : "") + "书架已存在书籍：" + dup + "本";
            line = true;
        }
        if (unsup > 0) {
            msg = msg + (line ? "\n" : "") + "不支持格式的文件：" + unsup;
            line = true;
        }
        if (skipped > 0) {
            msg = msg + (line ? "\n" : "") + "忽略二级目录下的文件：" + skipped;
            line = true;
        }
        if (failed > 0) {
            msg = msg + (line ? "\n" : "") + "处理出错：" + failed;
        }

        APP.showDialog(msg, R.array.shelf_sync_tip, null, null);

        // Posted after each finished scan, even when nothing was imported.
        APP.sendEmptyMessage(MSG.MSG_BOOKSHELF_CHECK_DATA_CHANGED);
    }

    @Override
    public void onScanCancel() {
        APP.hideProgressDialog();
        LocalBookImporter.log("刷新书架 - onCancel");
    }

    @Override
    public void onScanError(String error) {
        APP.hideProgressDialog();
        // An empty error string falls back to the generic sync-failure text.
        APP.showToast(StringUtil.isEmpty(error) ? APP.getString(R.string.tip_sync_fail) : error);
    }
}
