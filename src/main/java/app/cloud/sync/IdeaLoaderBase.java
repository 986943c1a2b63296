package app.cloud.sync;

import com.torbedor.iReader.tools.ZipUtil;

/**
 * A cloud read whose answer (compressed JSON) is handed on as text; BookSyncCallback forwards the
 * HTTP events to it.
 */
class IdeaLoaderBase {

    interface ResultCallback {
        void onResult(String result);
    }

    final ResultCallback callback;

    IdeaLoaderBase(ResultCallback callback) {
        this.callback = callback;
    }

    /** An answer that can't be read is handed on as "". */
    static void handleResponse(IdeaLoaderBase owner, byte[] data) {
        if (owner.callback == null) {
            return;
        }
        String text;
        try {
            text = new String(ZipUtil.decompress(data), "UTF-8");
        } catch (Exception e) {
            text = "";
        }
        owner.callback.onResult(text);
    }
}
