/*
 * Copies a note's text to the clipboard when run, then shows a toast confirming the copy.
 */
package com.torbedor.iReader.ui.view;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

class CopyNoteRunnable implements Runnable {
   final NoteListView noteView;
   final IdeaItem note;

   CopyNoteRunnable(NoteListView noteListView, IdeaItem ideaItem) {
      this.noteView = noteListView;
      this.note = ideaItem;
   }

   @Override
   public void run() {
      // Items whose isNote() is true copy their remark; any other item copies its highlighted
      // summary text.
      Util.setClipTxt(this.note.isNote()?this.note.remark:this.note.summary);
      PluginRely.showToast(R.string.content_copy);
   }
}
