/*
 * A RelativeLayout that lists a book's notes and highlights in a RecyclerView and lets the user
 * edit, delete and copy them. showNotes sorts incoming items, adds title rows through
 * IdeaItem.addTitle, appends everything to an internal list given to the adapter, and can scroll
 * to a pending located note. Row taps come back through NoteItemClickListener, which either opens
 * a popup menu of runnables or forwards the click. Deletion goes menu, then confirmation dialog,
 * then deleteNote, which queues a remote delete and removes the note from the book and the list.
 * Subclasses decide editability, menu items, the empty state and how count changes are shown.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;
import com.torbedor.iReader.ui.window.IWindowControl;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import app.notes.NoteViewHolder;
import app.notes2.MarkNotePanel;
import chapterlist.ItemActionCallback;
import reader.helper.BookNoteShareHelper;
import ui.callback.ItemViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class NoteListView extends RelativeLayout {
   public static final int DEFAULT_VALUE = 0;
   public MultiTypeAdapter<IdeaItem> adapter;
   public BaseBook book;
   public ItemActionCallback clickListener;
   /**
    * Initialized before the constructor body runs, so it is already non-null when initViews hands
    * it to the adapter.
    */
   private ItemViewClickListener<IdeaItem> itemEventListener = new NoteItemClickListener(this);
   public EinkScrollContainer scrollContainer;
   public RecyclerView recyclerView;
   public EmptyViewGroup emptyView;
   public int bgColor;
   public int fontColor;
   private BaseFragment fragment;
   /**
    * When null, updateNote returns right after refreshing the adapter, skipping highlight removal
    * and the redraw message.
    */
   private IdeaManager noteChangeListener;
   /**
    * Accumulating list shown by the adapter; showNotes appends to it and never clears it.
    */
   private List<IdeaItem> notes;
   private ArrayList<IdeaItem> pendingNotes;
   public RenderConfig renderConfig;
   private MarkNotePanel.MarkNoteChangeListener selectionCallback;
   /**
    * The note the last click or edit acted on; updateNote writes its changes into this object.
    */
   IdeaItem selectedNote;
   public View rootView;
   public IWindowControl windowControl;

   public NoteListView(Context context, BaseBook book, RenderConfig renderConfig) {
      super(context);
      this.book = book;
      this.renderConfig = renderConfig;
      this.initViews(context);
   }

   private void initViews(Context context) {
      // Inflating with this view as root attaches the layout to it, so rootView is this view
      // itself.
      this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_read_line_note, this);
      this.scrollContainer = (EinkScrollContainer)this.rootView.findViewById(R.id.eink_scroll_container);
      // Without a render config, both the font and background colors fall back to 0.
      this.fontColor = this.renderConfig == null ? 0 : this.renderConfig.getFontColor();
      this.bgColor = this.renderConfig == null ? 0 : this.renderConfig.getBgColor();
      this.emptyView = (EmptyViewGroup)this.rootView.findViewById(R.id.empty_and_loading_view);
      this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.content_recycler_view);
      this.scrollContainer.initStyle(0, false, true);
      this.recyclerView.setHasFixedSize(false);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      // No overscroll glow is drawn.
      this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      // The adapter starts with no items; showNotes supplies them later.
      this.adapter = new MultiTypeAdapter<>(this.getContext(), null);
      this.adapter.setCallback(this.itemEventListener);
      this.recyclerView.setAdapter(this.adapter);
      this.notes = new LinkedList<>();
   }

   public void showNotes(List<IdeaItem> noteList) {
      // A null list counts as empty and is not sorted, but it is still passed to addTitle.
      int size = noteList != null ? noteList.size() : 0;
      if(size > 0) {
         // Sorts the caller's list in place using IdeaItem's natural order.
         Collections.sort(noteList);
      }

      List<IdeaItem> newNoteList = IdeaItem.addTitle(noteList);
      // Items are appended rather than replaced, so two calls show both batches.
      this.notes.addAll(newNoteList);
      // The empty check uses the accumulated list, so an empty batch after earlier notes still
      // shows those notes.
      if(this.notes.size() == 0) {
         this.showEmptyView();
      } else {
         this.emptyView.setMode(0, "");
         this.adapter.setItems(this.notes);
         this.adapter.notifyDataSetChanged();
      }

      // A pending locate id other than -1 asks for that note to be scrolled into view; the search
      // covers only this batch, including its title rows.
      if(MarkNotePanel.pendingLocateId != -1L) {
         int idx = this.indexOfNote(MarkNotePanel.pendingLocateId, newNoteList);
         if(idx != -1) {
            this.recyclerView.scrollToPosition(idx);
            LinearLayoutManager layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
            // An offset of 0 places the located row at the top edge, which scrollToPosition alone
            // does not guarantee.
            layoutManager.scrollToPositionWithOffset(idx, 0);
         }
      }

      List<IdeaItem> list = this.adapter.getItems();
      // The count passed on comes from IdeaItem.getItemCount over the adapter items, not from the
      // raw list size.
      this.onCountChanged(IdeaItem.getItemCount(list));
   }

   /**
    * Does nothing here; subclasses can override it to show their own empty state.
    */
   public void showEmptyView() {
   }

   public void notifyDataChanged() {
      this.adapter.notifyDataSetChanged();
   }

   public void setSelectionCallback(MarkNotePanel.MarkNoteChangeListener selectionCallback) {
      this.selectionCallback = selectionCallback;
   }

   public abstract boolean isEditable();

   /**
    * Does nothing when no click listener has been set.
    */
   final void dispatchItemClick(IdeaItem ideaItem, int position) {
      if(this.clickListener != null) {
         this.clickListener.onItemSelected(ideaItem, this.adapter, position);
      }

   }

   public void removeNote(IdeaItem noteItem, int position) {
      List items = this.adapter.getItems();
      // Removal is by position through IdeaItem.remove on the adapter's items; the noteItem
      // argument plays no part in the lookup.
      IdeaItem.remove(items, position, 0);
      int count = this.adapter.getItemCount();
      // Shows the empty state only once the adapter reports no items left.
      if(count <= 0) {
         this.showEmptyView();
      }

   }

   public void refreshAdapter() {
      // Notifies through the RecyclerView's current adapter, which initViews set to adapter.
      this.recyclerView.getAdapter().notifyDataSetChanged();
   }

   public void setWindowControl(IWindowControl windowControl) {
      this.windowControl = windowControl;
   }

   public abstract ArrayList<MenuItem> getMenuItems();

   public abstract void onCountChanged(int count);

   public void setClickListener(ItemActionCallback clickListener) {
      this.clickListener = clickListener;
   }

   /**
    * The LinkedHashMap keeps insertion order, so the popup lists edit, delete, then copy.
    */
   final void showItemMenu(View view, IdeaItem ideaItem, int position) {
      Map<String, Runnable> mapping = new LinkedHashMap<>();
      // Edit is offered only when the note is not open and the subclass reports it as editable.
      if(!ideaItem.isOpen() && this.isEditable()) {
         mapping.put("编辑", new EditNoteRunnable(this, ideaItem));
      }

      mapping.put("删除", new ShowDeleteDialogRunnable(this, ideaItem, position));
      mapping.put("复制", new CopyNoteRunnable(this, ideaItem));
      EinkPopMenuHelper.showMenuCenter(view, mapping);
      // Opening any menu ends the locate highlight: the row is found among the adapter items and,
      // if its holder is bound, its highlight is hidden.
      if(MarkNotePanel.pendingLocateId != -1L) {
         int index = this.indexOfNote(MarkNotePanel.pendingLocateId, this.adapter.getItems());
         if(index != -1) {
            RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(index);
            // The holder is null when the row is off screen, and then there is nothing to hide.
            if(holder != null && holder instanceof NoteViewHolder) {
               ((NoteViewHolder)holder).hideHighlight();
            }
         }

         // Reset even when the row was not found, so the locate highlight is handled only once.
         MarkNotePanel.pendingLocateId = -1L;
      }

   }

   /**
    * Reports the delete click with the fragment's page URL, or an empty URL without a fragment,
    * before asking for confirmation.
    */
   final void confirmDelete(IdeaItem noteItem, int position) {
      String url = "";
      if(this.fragment != null) {
         url = this.fragment.getEventPageUrl();
      }

      EventManager.reportClick(url, this.getBookIdString(), "a_del", "删除");
      DeleteConfirmListener listener = new DeleteConfirmListener(this, noteItem, position);
      // The dialog's confirm action reaches DeleteConfirmListener, which then calls deleteNote.
      APP.showDialog(APP.getString(R.string.tips_confirm_delete_note), R.array.alert_btn_delete, listener, null);
   }

   public void deleteWithLogin(IdeaItem ideaItem, int position) {
      ConfirmedDeleteRunnable runnable = new ConfirmedDeleteRunnable(this, ideaItem, position);
      // The deletion runs only through PluginRely.doWithCheckLogin with the current activity, so
      // whether it runs is up to that login check.
      PluginRely.doWithCheckLogin(PluginRely.getCurrActivity(), runnable);
   }

   /**
    * Order of steps: queue the remote delete, remove the note from the book, remove its row,
    * refresh views, report the new count, tell the selection callback, then toast.
    */
   final void deleteNote(IdeaItem ideaItem, int position) {
      this.deleteRemoteNote(ideaItem);
      this.book.deleteNote(ideaItem);
      this.removeNote(ideaItem, position);
      this.adapter.notifyDataSetChanged();
      APP.sendEmptyMessage(MSG.MSG_DRAW_REFRESH);
      String msg = null;
      // The toast text depends on whether the item is an annotation note or a plain line
      // highlight.
      if(ideaItem.isNote()) {
         msg = this.getResources().getString(R.string.tips_delete_annotate_done);
      } else {
         msg = this.getResources().getString(R.string.tips_delete_line_done);
      }

      List noteList = this.adapter.getItems();
      this.onCountChanged(IdeaItem.getItemCount(noteList));
      if(this.selectionCallback != null) {
         // Passes the deleted item and whether it was a note, so the listener can react to the
         // removal.
         this.selectionCallback.onNoteSelected(ideaItem, ideaItem.isNote());
      }

      APP.showToast(msg);
   }

   private void deleteRemoteNote(IdeaItem ideaItem) {
      String md5 = CloudSyncUtils.getBookMd5(this.book.getBookItem());
      // Books without an MD5 skip cloud sync; otherwise the note's unique id is queued as a
      // one-element list with type 2 under that MD5.
      if(!StringUtil.isEmpty(md5)) {
         String noteId = ideaItem.unique;
         ArrayList<String> notes = new ArrayList<>();
         notes.add(noteId);
         CloudSyncManager.getInstance().queueBackupList(2, md5, notes);
      }
   }

   private void logNoteStats(IdeaItem ideaItem) {
      // Shares the note through BookNoteShareHelper with the book's id, type, name and author,
      // plus the fragment's page URL or an empty string.
      BookNoteShareHelper.shareBookNote(this.book.getBookItem().mBookID,
              this.book.getBookItem().mType, this.book.getBookItem().mName,
              this.book.getBookItem().mAuthor, ideaItem, this.fragment == null ? "" : this.fragment.getEventPageUrl());
   }

   /**
    * Accepts any object but casts it to IdeaItem; a null item clears selectedNote and returns
    * without opening anything.
    */
   void editNote(Object item) {
      this.selectedNote = (IdeaItem)item;
      if(this.selectedNote == null) {
         return;
      }

      String summary = this.selectedNote.summary;
      // When the read config's mLanguage flag is set, a non-empty summary is converted by
      // core.convertStrFanJian with mode 1 before it reaches the editor.
      if(ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
         summary = core.convertStrFanJian(summary, 1);
      }

      // Opens the publisher annotation screen with the note's book and note ids, its remark and
      // the possibly converted summary, tagged with the read-menu request code.
      PluginRely.jumpPublisherAnnotation(String.valueOf(this.selectedNote.bookId), String.valueOf(this.selectedNote.id), this.selectedNote.getRemark(), summary, false, CODE.CODE_PUBLISHER_ANNO_READ_MENU, true);
      String url = "";
      if(this.fragment != null) {
         url = this.fragment.getEventPageUrl();
      }

      EventManager.reportClick(url, this.getBookIdString(), "a_edit", "编辑");
   }

   /**
    * Applies an edit to selectedNote and does nothing when no note is selected.
    */
   public void updateNote(String content, String remark, boolean isOpen, boolean writeLocalOnly) {
      if(this.selectedNote == null) {
         return;
      }

      this.selectedNote.remark = remark;
      // An open note gets notesType 3 and a private one gets 2.
      this.selectedNote.notesType = isOpen ? 3 : 2;
      this.selectedNote.isOpen = isOpen;
      // With writeLocalOnly the book is not updated and no redraw message is sent; only the
      // in-memory note and the list change.
      if(!writeLocalOnly) {
         this.book.updateNote(this.selectedNote, remark);
      }

      this.adapter.notifyDataSetChanged();
      if(this.noteChangeListener == null) {
         return;
      }

      // Only BookHighLight items are passed to removeHighLight; other items skip this step.
      if(this.selectedNote instanceof BookHighLight) {
         BookHighLight selected = (BookHighLight)this.selectedNote;
         this.noteChangeListener.removeHighLight(selected);
      }

      if(!writeLocalOnly) {
         APP.sendEmptyMessage(MSG.MSG_DRAW_REFRESH);
      }

   }

   public void setNoteChangeListener(IdeaManager noteChangeListener) {
      this.noteChangeListener = noteChangeListener;
   }

   /**
    * Linear scan returning the first index whose id matches; an id of -1, a null list or no match
    * all return -1, and null entries are skipped, so ids [5, 9, 9] with noteId 9 give 1.
    */
   public int indexOfNote(long noteId, List<IdeaItem> notes) {
      if(noteId == -1L) {
         return -1;
      } else {
         int size = notes != null?notes.size():0;

         for(int i = 0; i < size; ++i) {
            IdeaItem note = notes.get(i);
            if(note != null && note.id == noteId) {
               return i;
            }
         }

         return -1;
      }
   }

   public void setFragment(BaseFragment fragment) {
      this.fragment = fragment;
   }

   public String getBookIdString() {
      // Falls back to the string "0" when there is no book or no book item.
      return this.book != null && this.book.getBookItem() != null?String.valueOf(this.book.getBookItem().mBookID):"0";
   }
}
