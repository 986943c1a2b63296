/*
 * Drives the note detail screen for one book. requestRestore looks up the author and fetches the
 * book's cloud notes, and the result returns through WeakRequestCallback. buildSections splits
 * that result into three tabs in a fixed order: lines at 0, annotations at 1, bookmarks at 2,
 * which are the indices the delete methods pass to setTabTitle and endTabLoading. refreshView
 * shows data only once both author and restoreData are present, so either lookup may finish first.
 * Deletes and edits change the local database first, then the adapter and tab titles, and last
 * queue a cloud backup through CloudSyncManager.
 */
package app.note.detail;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.fragment.BookNoteDetailFragment;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;
import com.torbedor.iReader.ui.window.IRequestCallback;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.netHelper.NetHelper;

import app.cloud.restore.NoteSection;
import app.cloud.restore.RestoreRequest;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import app.cloudsync.BookExtraHelper;
import idea.PercentIdeaDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NoteDetailPresenter extends FragmentPresenter<BookNoteDetailFragment> {

   /**
    * When the fragment has arguments, onCreate replaces any setBookId value with book_id. A
    * missing key gives 0, which makes fetchAuthor skip.
    */
   private int bookId;
   List<NoteSection> sections;
   /**
    * Display text filled by fetchAuthor or restored from the saved bundle; refreshView does
    * nothing while it is empty.
    */
   String author;
   /**
    * Comes from the author argument and becomes "--" when empty; it is kept apart from author.
    */
   String authorName;
   public CRestoreRsp restoreData;
   private String bookName;
   private String fileName;


   /**
    * Open annotations collected by buildSections, whose info loadNoteInfo requests in pages.
    */
   List<IdeaItem> notes = new ArrayList();
   /**
    * Holds one flag per page of 20 notes, appended as false by loadNoteInfo; allNotesLoaded is
    * true only when every flag is true.
    */
   List<Boolean> noteChecked = new ArrayList();


   public NoteDetailPresenter(BookNoteDetailFragment fragment) {
      super(fragment);
   }

   public void setBookId(int bookId) {
      this.bookId = bookId;
   }

   @Override
   public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      // getView may be null here, and then only the author default below applies.
      if(this.getView() != null) {
         Bundle arguments = this.getView().getArguments();
         if(arguments != null) {
            this.bookId = arguments.getInt("book_id");
            this.authorName = arguments.getString("author");
            this.bookName = arguments.getString("book_name");
            this.fileName = arguments.getString("file_name");
         }
      }

      if(TextUtils.isEmpty(this.authorName)) {
         this.authorName = "--";
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedState) {
      super.onViewCreated(view, savedState);
   }

   /**
    * fetchAuthor may finish at once from the database or later over the network; either way
    * refreshView checks for both author and restoreData.
    */
   public void requestRestore() {
      this.fetchAuthor();
      RestoreRequest request = new RestoreRequest(null, this.bookId, URL.appendURLParam(URL.URL_RESTORE), Account.getInstance().getUserName(), Account.getInstance().getUserType());
      // The callback holds this presenter weakly and RestoreRequest holds the callback softly, so
      // the request itself keeps neither alive.
      request.setCallback(new NoteDetailPresenter.WeakRequestCallback(this));
      // The request is started through beginRequest.
      request.beginRequest();
   }

   // Requests public note info for the open notes in batches of 20 ids.
   final void loadNoteInfo() {
      if(this.notes != null && this.notes.size() != 0) {
         int pageCount;
         // The page count is the note count divided by 20, rounded up: 45 notes give 3 pages, and
         // page 2 covers indices 40 to 44.
         if(this.notes.size() % 20 == 0) {
            pageCount = this.notes.size() / 20;
         } else {
            pageCount = this.notes.size() / 20 + 1;
         }

         for(int page = 0; page < pageCount; ++page) {
            // Every page is marked unchecked before any request is sent.
            this.noteChecked.add(Boolean.valueOf(false));
         }

         for(int page = 0; page < pageCount; ++page) {
            StringBuilder ids = new StringBuilder();
            int index = page * 20;
            int end;
            if(this.notes.size() <= page * 20 + 20) {
               end = this.notes.size();
            } else {
               end = page * 20 + 20;
            }

            while(index < end) {
               ids.append(this.notes.get(index).openNoteId);
               ids.append(",");
               ++index;
            }

            // Drops the trailing comma, so ids 5 and 9 become "5,9".
            if(ids.length() > 1) {
               ids.deleteCharAt(ids.length() - 1);
            }

            // The ids are appended straight to the base URL, and the page number is handed to
            // LikeCountCallback along with this presenter.
            String url = URL.URL_PUBLIC_NOTE_INFO + ids;
            LikeCountCallback listener = new LikeCountCallback(this, page);
            NetProxy.CacheMode cacheMode = NetProxy.CacheMode.NET_ONLY;
            String[] params = new String[]{"usr", "ids"};
            NetHelper.getInstance().get(url, listener, cacheMode, params);
         }

      } else {
         // With no open notes there is nothing to fetch, so the view is refreshed directly.
         this.refreshView();
      }
   }

   final boolean allNotesLoaded() {
      // With no pages recorded the loop is skipped and the result is true.
      for(int index = 0; index < this.noteChecked.size(); ++index) {
         if(!this.noteChecked.get(index).booleanValue()) {
            return false;
         }
      }

      return true;
   }

   public void refreshView() {
      // Shows nothing until the view is attached, the author is known and restore data has
      // arrived. Whichever lookup finishes last has to call this for the data to appear.
      if(this.isViewAttached() && !TextUtils.isEmpty(this.author) && this.restoreData != null) {
         this.getView().showNoteData(this.restoreData);
         this.getView().stopRefresh();
      }

   }

   public List<NoteSection> getSections() {
      return this.sections;
   }

   /**
    * restoreData must be set, since it is read without a null check.
    */
   final List<NoteSection> buildSections() {
      ArrayList<IdeaItem> lines = new ArrayList<>();
      ArrayList<IdeaItem> annotations = new ArrayList<>();
      ArrayList<BookHighLight> highLights = this.restoreData.mHighLightArrayList;
      int highLightCount;
      if(highLights != null) {
         highLightCount = highLights.size();
      } else {
         highLightCount = 0;
      }

      // Annotations get the note style, and open ones also go into notes for loadNoteInfo.
      // Everything else is styled and listed as a line.
      for(int index = 0; index < highLightCount; ++index) {
         IdeaItem item = highLights.get(index);
         if(item.isNote()) {
            item.mStyleName = "STYLE_BOOK_NOTE";
            annotations.add(item);
            if(item.isOpen()) {
               this.notes.add(item);
            }
         } else {
            item.mStyleName = "STYLE_BOOK_LINE";
            lines.add(item);
         }
      }

      NoteSection lineSection = new NoteSection();
      int lineCount = 0;
      if(lines != null) {
         lineCount = lines.size();
      }

      lineSection.highlights = BookHighLight.addTitle(lines);
      // Titles use the counts taken before addTitle, so 3 lines give a title formatted with 3
      // whatever rows addTitle adds.
      lineSection.title = String.format(APP.getString(R.string.tab_line_num), new Object[]{Integer.valueOf(lineCount)});
      lineSection.emptyTip = APP.getString(R.string.tips_empty_line);
      NoteSection noteSection = new NoteSection();
      int noteCount = 0;
      if(annotations != null) {
         noteCount = annotations.size();
      }

      noteSection.highlights = BookHighLight.addTitle(annotations);
      noteSection.title = String.format(APP.getString(R.string.tab_note_num), new Object[]{Integer.valueOf(noteCount)});
      noteSection.emptyTip = APP.getString(R.string.tips_empty_annotate);
      NoteSection bookmarkSection = new NoteSection();
      int bookmarkCount = 0;
      if(this.restoreData.mBookMarkArrayList != null) {
         bookmarkCount = this.restoreData.mBookMarkArrayList.size();
      }

      bookmarkSection.bookmarks = BookMark.addBookMarkTitle(this.restoreData.mBookMarkArrayList);
      bookmarkSection.title = String.format(APP.getString(R.string.tab_bookmark_num), new Object[]{Integer.valueOf(bookmarkCount)});
      bookmarkSection.emptyTip = APP.getString(R.string.tips_empty_bookmark);
      List<NoteSection> result = new ArrayList<>();
      result.add(lineSection);
      result.add(noteSection);
      result.add(bookmarkSection);
      return result;
   }

   /**
    * Counts items whose notesType equals type; a null list gives 0.
    */
   public int countNotesOfType(List<IdeaItem> list, int type) {
      if(list == null) {
         return 0;
      } else {
         int count = 0;

         for(int index = 0; index < list.size(); ++index) {
            if(list.get(index).notesType == type) {
               ++count;
            }
         }

         return count;
      }
   }

   /**
    * Returns false with nothing deleted when restore data is missing or yields no BookItem.
    */
   public boolean deleteNote(HeaderAndFooterAdapter adapter, IdeaItem idea, int position) {
      int total = 0;
      if(this.restoreData == null) {
         return false;
      }

      BookItem bookItem = this.restoreData.toBookItem();
      if(bookItem == null) {
         return false;
      }

      // Highlights are deleted by unique id through DBAdapter; any other idea is cast to
      // PercentIdea and deleted through its DAO.
      if(idea instanceof BookHighLight) {
         DBAdapter.getInstance().deleteHighLight(idea.unique);
      } else {
         PercentIdeaDao.getInstance().deleteByUnique((PercentIdea)idea);
      }

      MultiTypeAdapter innerAdapter = (MultiTypeAdapter)adapter.getInnerAdapter();
      List items = innerAdapter.getItems();
      // Removes the row from the list the adapter shows, then counts what remains for the tab
      // title.
      IdeaItem.remove(items, position, 0);
      int itemCount = IdeaItem.getItemCount(items);
      String toast;
      String tabTitle;
      int tabIndex;
      if(idea.isNote()) {
         tabTitle = String.format(APP.getString(R.string.tab_note_num), new Object[]{Integer.valueOf(itemCount)});
         toast = this.getView().getResources().getString(R.string.tips_delete_annotate_done);
         tabIndex = 1;
      } else {
         tabTitle = String.format(APP.getString(R.string.tab_line_num), new Object[]{Integer.valueOf(itemCount)});
         toast = this.getView().getResources().getString(R.string.tips_delete_line_done);
         tabIndex = 0;
      }

      // The export count is the sum of highlight item counts across all sections.
      if(this.getSections() != null) {
         for(NoteSection section : this.getSections()) {
            if(section.highlights != null) {
               total += IdeaItem.getItemCount(section.highlights);
            }
         }
      }

      this.getView().updateExportCount(total);
      this.getView().setTabTitle(tabIndex, tabTitle);
      adapter.notifyDataSetChanged();
      // State 2 is passed when the tab's list is now empty, and 1 otherwise.
      int state = adapter.getInnerAdapter().getItemCount() == 0 ? 2 : 1;
      this.getView().endTabLoading(tabIndex, 1, state);
      APP.showToast(toast);
      // Cloud sync runs last, after the local delete and UI update, using the remaining items for
      // its counts.
      this.syncNoteDelete(idea, items, bookItem);
      return true;
   }

   public boolean deleteBookmark(HeaderAndFooterAdapter adapter, BookMark bookMark, int position) {
      if(this.restoreData == null) {
         return false;
      } else {
         BookItem bookItem = this.restoreData.toBookItem();
         String bookUnique = this.restoreData.mBookUnique;
         if(bookItem == null) {
            return false;
         } else {
            // The local key combines the book's unique value with the mark position.
            String uniqueKey = CloudSyncUtils.buildUniqueKey(bookUnique, bookMark.mPositon);
            DBAdapter.getInstance().deleteBookMark(uniqueKey);
            MultiTypeAdapter innerAdapter = (MultiTypeAdapter)adapter.getInnerAdapter();
            List items = innerAdapter.getItems();
            BookMark.remove(items, position, 0);
            int itemCount = BookMark.getItemCount(items);
            String tabTitle = String.format(APP.getString(R.string.tab_bookmark_num), new Object[]{Integer.valueOf(itemCount)});
            this.getView().setTabTitle(2, tabTitle);
            adapter.notifyDataSetChanged();
            int state = adapter.getInnerAdapter().getItemCount() == 0 ? 2 : 1;
            this.getView().endTabLoading(2, 1, state);

            APP.showToast(R.string.tips_delete_bookmark_done);
            // itemCount is the bookmark count after removal and is sent as markNum.
            this.syncBookmarkDelete(bookMark, bookItem, itemCount);
            return true;
         }
      }
   }

   private void syncNoteDelete(IdeaItem idea, List<IdeaItem> items, BookItem bookItem) {
      BookSyncRequest.BookSyncItem syncItem = new BookSyncRequest.BookSyncItem(bookItem);
      if(idea.isNote()) {
         // Counts come from the items left after the delete. Annotations sum types 3 and 2, and a
         // line of type 1 or 0 sets the count for its own type: removing one of three type-1 items
         // sends noteMarkpenNum 2. Other types set no count.
         syncItem.noteAnnotationNum = this.countNotesOfType(items, 3) + this.countNotesOfType(items, 2);
      } else if(idea.notesType == 1) {
         syncItem.noteMarkpenNum = this.countNotesOfType(items, idea.notesType);
      } else if(idea.notesType == 0) {
         syncItem.noteLineNum = this.countNotesOfType(items, idea.notesType);
      }

      ArrayList<String> deletedIds = new ArrayList<>();
      deletedIds.add(idea.unique);
      // Only the deleted item's unique id is listed.
      syncItem.setDeletedIds(deletedIds);
      CloudSyncManager.getInstance().backupNotes(syncItem);
   }

   private void syncBookmarkDelete(BookMark bookMark, BookItem bookItem, int markCount) {
      BookSyncRequest.BookSyncItem syncItem = new BookSyncRequest.BookSyncItem(bookItem);
      syncItem.markNum = markCount;
      String uniqueKey = CloudSyncUtils.buildUniqueKey(String.valueOf(bookItem.mBookID), bookMark.mPositon);
      ArrayList<String> deletedIds = new ArrayList<>();
      deletedIds.add(uniqueKey);
      syncItem.setDeletedIds(deletedIds);
      CloudSyncManager.getInstance().backupNotes(syncItem);
   }

   /**
    * Blank remarks store an empty simple format; others are converted with fromHtmlOnlyHandleEmot.
    * Only non-highlight ideas also have style stamped with the current time before saving through
    * PercentIdeaDao.
    */
   public void updateRemark(IdeaItem idea, String remark) {
      if(idea != null) {
         if(idea instanceof BookHighLight) {
            BookHighLight highLight = (BookHighLight)idea;
            idea.remark = remark;
            String simpleFormat;
            if(StringUtil.isBlank(idea.remark)) {
               simpleFormat = "";
            } else {
               simpleFormat = ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);
            }

            idea.remarkSimpleFormat = simpleFormat;
            DBAdapter.getInstance().updateHighLight(highLight);
         } else {
            idea.style = System.currentTimeMillis();
            idea.remark = remark;
            String simpleFormat;
            if(StringUtil.isBlank(idea.remark)) {
               simpleFormat = "";
            } else {
               simpleFormat = ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);
            }

            idea.remarkSimpleFormat = simpleFormat;
            PercentIdeaDao.getInstance().updateIdea((PercentIdea)idea);
         }

      }
   }

   /**
    * Precondition: idea must be a BookHighLight and restoreData must be set, since both are used
    * without checks.
    */
   public void updateNoteStyle(IdeaItem idea) {
      if(idea != null) {
         long now = System.currentTimeMillis();
         BookHighLight highLight = (BookHighLight)idea;
         // The same timestamp is set on style and passed to updateHighLight.
         idea.style = now;
         String simpleFormat;
         if(StringUtil.isBlank(highLight.remark)) {
            simpleFormat = "";
         } else {
            simpleFormat = ZyEditorHelper.fromHtmlOnlyHandleEmot(highLight.remark);
         }

         highLight.remarkSimpleFormat = simpleFormat;
         DBAdapter.getInstance().updateHighLight(highLight, now);
         NoteBookInfo bookInfo = this.restoreData.toBookInfo();
         // The device string is the brand followed directly by the model, with no separator.
         StringBuilder device = (new StringBuilder()).append(DeviceInfor.mBrand);
         String model = DeviceInfor.mModelNumber;
         CloudSyncManager.getInstance().backupIdea(bookInfo, idea, device.append(model).toString());
      }
   }

   public int getBookId() {
      return this.bookId;
   }

   public String getAuthor() {
      return this.author;
   }

   public String getFileName() {
      return this.fileName;
   }

   public String getBookName() {
      return this.bookName;
   }

   public void openBook(int bookId, String chapter) {
      BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
      String file;
      if(bookItem != null) {
         file = bookItem.mFile;
      } else {
         // A book missing from the database opens with an empty file path.
         file = "";
      }

      BookBrowserLauncher.startBookAtChapter(bookId, chapter, file);
   }

   private void fetchAuthor() {
      // Skips when the author is already known or the id is not positive, such as the 0 left by a
      // missing argument.
      if(!TextUtils.isEmpty(this.author) || this.bookId <= 0) {
         return;
      }

      // A stored author is used at once if it formats to non-null text; otherwise the network
      // lookup below runs.
      String storedAuthor = DBAdapter.getInstance().queryBookAuthor(this.bookId, 24);
      if(!TextUtils.isEmpty(storedAuthor)) {
         SpannableStringBuilder authorText = BookExtraHelper.buildAuthorText(false, "", storedAuthor);
         if(authorText != null) {
            this.author = authorText.toString();
            return;
         }
      }

      HttpChannel request = new HttpChannel();
      AuthorRequestListener listener = new AuthorRequestListener(this);
      request.setListener(listener);
      ArrayMap params = new ArrayMap();
      String value = String.valueOf(this.bookId);
      params.put("ids", value);
      value = Account.getInstance().getUserName();
      params.put("usr", value);
      AccountBase.addSignature(params);
      StringBuilder url = new StringBuilder();
      String baseUrl = URL.appendURLParamNoSign(URL.URL_BOOKRESOURCE_EXTRA);
      // The URL is the base without a signature, then "&", then the encoded parameters.
      url = url.append(baseUrl).append("&");
      value = Util.getUrledParamStr(params, "usr");
      value = url.append(value).toString();
      // The reply goes to AuthorRequestListener rather than back to this method.
      request.sendGet(value);
   }

   public void restoreState(Bundle savedState) {
      if(savedState != null) {
         // Reads the keys written by onSaveInstanceState.
         this.restoreData = (CRestoreRsp)savedState.getParcelable("data");
         this.author = savedState.getString("author");
         // Rebuilding sections needs restoreData from the bundle; if it is absent, it is
         // requested again as on a fresh entry, and the view state is not restored.
         if(this.restoreData == null) {
            this.requestRestore();
            return;
         }
         this.sections = this.buildSections();
         this.refreshView();
         this.getView().restoreState(savedState);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         // Only restoreData and author are saved; restoreState rebuilds the sections from
         // restoreData.
         outState.putParcelable("data", this.restoreData);
         outState.putString("author", this.author);
      }
   }

   /**
    * Holds the presenter weakly and drops every result once the presenter is gone or its view is
    * detached.
    */
   static class WeakRequestCallback implements IRequestCallback {

      WeakReference<NoteDetailPresenter> presenter;


      public WeakRequestCallback(NoteDetailPresenter presenter) {
         this.presenter = new WeakReference<>(presenter);
      }

      final boolean isPresenterAttached() {
         boolean attached;
         if(this.presenter != null && this.presenter.get() != null && this.presenter.get().isViewAttached()) {
            attached = true;
         } else {
            attached = false;
         }

         return attached;
      }

      public void onRestored(CRestoreRsp result) {
         if(this.isPresenterAttached()) {
            // The result is applied by a task posted through the application object.
            IreaderApplication.getInstance().post(new ApplyRestoreResult(this, result));
         }

      }

      /**
       * The result is cast to CRestoreRsp, which is what RestoreRequest passes on success.
       */
      @Override
      public void onSuccess(Object result) {
         this.onRestored((CRestoreRsp)result);
      }

      @Override
      public void onFailed(int code, String message) {
         // The failure code is ignored, and the empty-view task is posted the same way.
         if(this.isPresenterAttached()) {
            IreaderApplication.getInstance().post(new ShowEmptyView(this));
         }

      }
   }
}
