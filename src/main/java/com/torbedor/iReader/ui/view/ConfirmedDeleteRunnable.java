/*
 * Defers deleting one note: it captures the list view, the note and its adapter position, and when
 * run passes them to the view's deleteNote.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.idea.bean.IdeaItem;

class ConfirmedDeleteRunnable implements Runnable {
   final NoteListView noteView;
   final IdeaItem note;
   final int position;

   ConfirmedDeleteRunnable(NoteListView noteListView, IdeaItem ideaItem, int position) {
      this.noteView = noteListView;
      this.note = ideaItem;
      this.position = position;
   }

   @Override
   public void run() {
      this.noteView.deleteNote(this.note, position);
   }
}
