package com.torbedor.iReader.ui.view;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.idea.bean.IdeaItem;

/**
 * Menu action that opens the editor for one note.
 */
class EditNoteRunnable implements Runnable {
   final IdeaItem note;
   final NoteListView noteView;

   EditNoteRunnable(NoteListView noteListView, IdeaItem ideaItem) {
      this.noteView = noteListView;
      this.note = ideaItem;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void run() {
      this.noteView.editNote(this.note);
   }
}
