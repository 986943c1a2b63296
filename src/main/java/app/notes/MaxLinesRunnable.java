/*
 * First step, posted after the header text is set: it lifts the line limit on the content, then
 * posts HeightRunnable so the height is read after the next layout.
 */
package app.notes;

class MaxLinesRunnable implements Runnable {
    final NoteHeaderHolder holder;

    MaxLinesRunnable(NoteHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.contentView.setMaxLines(Integer.MAX_VALUE);
        holder.itemView.post(new HeightRunnable(this));
    }
}
