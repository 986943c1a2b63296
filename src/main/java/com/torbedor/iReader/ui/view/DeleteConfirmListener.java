/*
 * Footer-button listener for the delete confirmation dialog, holding the note and position until
 * the user answers.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteConfirmListener implements IDefaultFooterListener {
   final NoteListView noteView;
   final IdeaItem note;
   final int position;

   DeleteConfirmListener(NoteListView noteListView, IdeaItem noteItem, int position) {
      this.noteView = noteListView;
      this.note = noteItem;
      this.position = position;
   }

   @Override
   public void onEvent(int actionType, Object data) {
      // Only action type 11 deletes the note; every other action type is ignored, and data is
      // never read.
      if(actionType == 11) {
         this.noteView.deleteNote(this.note, this.position);
      }

   }
}
