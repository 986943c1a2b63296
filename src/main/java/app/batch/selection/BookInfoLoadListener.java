/*
 * Parses the book-info JSON requested by showChapters and keeps its author, which later download
 * starts pass to the controller.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;

class BookInfoLoadListener implements PluginRely.OnLoadBookInfoListener {
    final SelectionsPresenter presenter;

    BookInfoLoadListener(SelectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Exception exc) {
    }

    @Override
    public void onFinish(int bookId, int status, String relateJson) {
        try {
            // The flag is cleared before parsing, so showChapters stops requesting book info even
            // when this JSON fails to parse.
            presenter.needLoadBookInfo = false;
            VoiceAlbumInfo voiceAlbumInfo = PluginRely.jsonToObject(relateJson, VoiceAlbumInfo.class);
            presenter.author = voiceAlbumInfo.getAuthor();
        } catch (JSONCodeException | JSONException e) {
        }
    }
}
