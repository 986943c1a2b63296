/*
 * Tracks the id report from uploadBookshelf. Event 5 saves the ids as the last reported list,
 * while event 0 only logs, so a failed report is sent again at the next upload.
 */
package app.cloudsync;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class UploadListener implements HttpEventListener {

    final String ids;

    UploadListener(String ids) {
        this.ids = ids;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int what, Object msg) {
        switch (what) {
            case 0:// 服务器错误
                LOG.eOnlyDebug("书架书籍上报", "失败");
                break;

            case 5:// 服务器返回
                BookshelfCloudSync.saveUploadedIds(ids);
                LOG.eOnlyDebug("书架书籍上报", "成功, " + ids);
                break;
        }
    }

}
