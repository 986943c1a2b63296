/*
 * Routes adapter callbacks for note rows to the list view. A view event opens the popup menu for
 * that item, and a row click records the note as selected and forwards it to the view's click
 * listener.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.idea.bean.IdeaItem;
import ui.callback.ItemViewClickListener;

class NoteItemClickListener implements ItemViewClickListener {
   final NoteListView noteView;

   NoteItemClickListener(NoteListView noteListView) {
      this.noteView = noteListView;
   }

   @Override
   public void onItemViewClick(View view, Object data, int position, int param, int param1) {
      // The payload is cast to IdeaItem, so the adapter must deliver only note items here; the
      // menu path ignores the two int arguments.
      this.handleItemEvent(view, (IdeaItem)data, position, param, param1);
   }

   @Override
   public void onItemClick(Object data, int position, int type) {
      this.handleItemClick((IdeaItem)data, position, type);
   }

   public void handleItemEvent(View view, IdeaItem ideaItem, int position, int action, int param) {
      this.noteView.showItemMenu(view, ideaItem, position);
   }

   public void handleItemClick(IdeaItem ideaItem, int position, int type) {
      // Set before dispatching so later edits and updates act on the clicked note.
      this.noteView.selectedNote = ideaItem;
      this.noteView.dispatchItemClick(ideaItem, position);
   }
}
