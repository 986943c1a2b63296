/*
 * Copies the bound comment's text to the clipboard, then shows a confirmation toast.
 */
package app.notes;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

class CopyContentTask implements Runnable {
    final NoteCommentViewHolder owner;

    CopyContentTask(NoteCommentViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads owner.comment when the task runs, so it copies whatever comment the holder is
        // bound to at that moment.
        Util.setClipTxt(owner.comment.content);
        PluginRely.showToast(R.string.content_copy);
    }
}
