/*
 * Feeds the response of a single-chapter or whole-book token request back into its DrmTokenTask
 * and finishes the task.
 */
package download3;

import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.EventListener;

class DrmTokenListener implements EventListener {
    final DrmTokenTask owner;

    DrmTokenListener(DrmTokenTask drmTokenTask) {

        owner = drmTokenTask;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 0:
                String errDetailedMsg = "";
                if (msg != null) {
                    errDetailedMsg = (String) msg;
                }
                LOG.E("DRM", errDetailedMsg);
                // An error event sets errorCode to -9527 and keeps the raw message, or null, for
                // the DrmResultInfo that onFail builds.
                owner.errorCode = -9527;
                owner.errorMessage = msg == null ? null : (String) msg;
                owner.onFail();
                break;

            case 5:
                // Repeats the pre-request check of requestToken: a chapter token already on disk
                // wins over the response unless forceDownload is set, so the response is not
                // parsed and the file is not rewritten.
                Boolean tokenExists = (owner.isChapterToken() && !owner.forceDownload && FILE.isExist(DRMPathBuilder
                        .getSerializedEpubNextFilePath(owner.bookId, owner.chapterId)));
                if (tokenExists) {
                    owner.onSuccess();
                    return;
                }

                boolean tokenFetched = owner.parseTokenResponse((String) msg);
                if (tokenFetched) {
                    owner.onSuccess();
                } else {
                    owner.onFail();

                }
                break;
        }
    }
}
