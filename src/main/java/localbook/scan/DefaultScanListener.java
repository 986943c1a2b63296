/*
 * Receives the results of rescans started by file-watching events. The start, cancel and error
 * callbacks only log; when a scan finishes it logs the five counts and sends the
 * bookshelf-data-changed message so the shelf can reload what the scan imported.
 */
package localbook.scan;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;

final class DefaultScanListener implements LocalBookImporter.ScanListener {

    @Override
    public void onScanStart() {
        LocalBookImporter.log("默认同步 - onStart");
    }

    @Override
    public void onScanFinish(int countExist, int countSuccess, int countNotSupport, int countError, int countIgnore) {
        LocalBookImporter.log("默认同步 - onFinish" +
                ", countExist=" + countExist +
                ", countSuccess=" + countSuccess +
                ", countNotSupport=" + countNotSupport +
                ", countError=" + countError +
                ", countIgnore=" + countIgnore);
        APP.sendEmptyMessage(MSG.MSG_BOOKSHELF_CHECK_DATA_CHANGED);
    }

    @Override
    public void onScanCancel() {
        LocalBookImporter.log("默认同步 - onCancel");
    }

    @Override
    public void onScanError(String errorMsg) {
        LocalBookImporter.log("默认同步 - onError, " + errorMsg);
    }
}
