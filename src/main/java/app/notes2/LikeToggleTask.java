/*
 * Toggles the like state of the note held by a NoteLikeClickListener, then redraws that row and
 * reports action 3 with the note and its position.
 */
package app.notes2;

class LikeToggleTask implements Runnable {
    final NoteLikeClickListener clickListener;

    LikeToggleTask(NoteLikeClickListener noteLikeClickListener) {
        this.clickListener = noteLikeClickListener;

    }


    public void run() {
        this.clickListener.note.liked = !this.clickListener.note.liked;
        // The count follows the new state: with likeNum 4, liking gives 5 and unliking gives 3.
        this.clickListener.note.likeNum = this.clickListener.note.likeNum + (!this.clickListener.note.liked?-1:1);
        this.clickListener.holder.bindMeta(this.clickListener.note);
        this.clickListener.listener.onNoteAction(3, this.clickListener.note, this.clickListener.position);
    }
}
