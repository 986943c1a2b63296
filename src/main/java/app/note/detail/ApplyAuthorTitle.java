/*
 * Runnable posted to the UI thread that stores the parsed author on the presenter, or its
 * authorName when that author is empty, then refreshes the view.
 */
package app.note.detail;

import android.text.TextUtils;

class ApplyAuthorTitle implements Runnable {

    final AuthorRequestListener owner;

    final String author;

    ApplyAuthorTitle(AuthorRequestListener owner, String author) {
        this.owner = owner;
        this.author = author;
    }

    @Override
    public void run() {
        owner.owner.author = TextUtils.isEmpty(author) ? owner.owner.authorName : author;
        owner.owner.refreshView();
    }
}
