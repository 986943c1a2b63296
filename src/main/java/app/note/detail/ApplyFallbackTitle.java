/*
 * UI-thread task used when the author request fails: it resets the presenter's author to its
 * authorName and refreshes the view.
 */
package app.note.detail;

class ApplyFallbackTitle implements Runnable {

    final AuthorRequestListener owner;

    ApplyFallbackTitle(AuthorRequestListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.author = owner.owner.authorName;
        owner.owner.refreshView();
    }
}
