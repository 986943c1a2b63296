/*
 * Menu action for delete: when run, it asks the list view to show the delete confirmation for the
 * captured note and position.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.idea.bean.IdeaItem;

class ShowDeleteDialogRunnable implements Runnable {
   final IdeaItem note;
   final int position;

   final NoteListView noteView;

   ShowDeleteDialogRunnable(NoteListView noteListView, IdeaItem ideaItem, int position) {
      this.noteView = noteListView;
      this.note = ideaItem;
      this.position = position;
   }

   @Override
   public void run() {
      this.noteView.confirmDelete(this.note, position);
   }
}
