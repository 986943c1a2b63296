/*
 * Handles the HTTP result of an author lookup for the note detail presenter. Event 0 is treated as
 * failure and posts ApplyFallbackTitle. Event 5 carries the response body, which is parsed on the
 * calling thread and then handed to ApplyAuthorTitle on the UI thread, so this listener changes
 * presenter state only from there.
 */
package app.note.detail;

import android.text.SpannableStringBuilder;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cloudsync.BookExtraHelper;

class AuthorRequestListener implements HttpEventListener {

    final NoteDetailPresenter owner;

    AuthorRequestListener(NoteDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpRequest httpChannel, int what, Object param) {
        switch (what) {
            case 0:
                IreaderApplication.getInstance().runOnUiThread(new ApplyFallbackTitle(this));
                break;
            case 5:
                // Starts empty so that every failed parse path still posts ApplyAuthorTitle, which
                // then falls back to authorName.
                String author = "";
                try {
                    String result = (String) param;
                    if (!StringUtil.isEmptyNull(result)) {
                        JSONObject json = new JSONObject(result);
                        // Only a response with code 0 is used, and through optInt a missing code
                        // also reads as 0.
                        if (json.optInt("code") == 0) {
                            // If body is absent, optJSONObject returns null and the chained call
                            // throws; the catch below absorbs it and author stays empty.
                            JSONArray array = json.optJSONObject("body").optJSONArray("bookList");
                            // The author is taken only when exactly one book matches; zero or
                            // several results leave it empty.
                            if (array != null && array.length() == 1) {
                                JSONObject book = array.getJSONObject(0);
                                // The author text goes through buildAuthorText, and only its plain
                                // string form is kept.
                                SpannableStringBuilder spannable = BookExtraHelper.buildAuthorText(false, "", book.optString("author"));
                                if (spannable != null) {
                                    author = spannable.toString();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                IreaderApplication.getInstance().runOnUiThread(new ApplyAuthorTitle(this, author));
                break;
        }
    }
}
