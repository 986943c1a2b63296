/*
 * Opens the annotation editor for one note when run, by handing the note to the list view's
 * editNote.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.idea.bean.IdeaItem;

class EditNoteRunnable implements Runnable {
   final IdeaItem note;
   final NoteListView noteView;

   EditNoteRunnable(NoteListView noteListView, IdeaItem ideaItem) {
      this.noteView = noteListView;
      this.note = ideaItem;
   }

   @Override
   public void run() {
      this.noteView.editNote(this.note);
   }
}
