/*
 * Drives the e-ink note detail screen. For private or unsynced notes it builds a note header
 * locally from the fragment arguments; for other notes it fetches the public note detail and paged
 * comments over the network by note id. Network results pass through weakly held callbacks into
 * the shared detail, nextCursor and totalCount fields, and refreshView turns detail into a list
 * for the fragment with the header first. onCreate must run before any loading, because it sets
 * noteId, which every request URL and isLocalNote depend on. The presenter also edits, likes,
 * deletes and backs up notes, and opens the note's position in the reader.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.ui.fragment.EinkNoteDetailFragment;
import com.torbedor.iReader.ui.model.NoteDetailBean;
import com.torbedor.iReader.ui.model.NoteDetailCommentBean;
import com.torbedor.iReader.ui.model.NoteDetailCommentInfo;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.model.NoteDetailLikeInfo;
import com.torbedor.iReader.ui.model.NoteShareInfo;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import app.cloud.sync.CloudSyncManager;
import idea.ParagraphIdeaDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EinkNoteDetailPresenter extends FragmentPresenter<EinkNoteDetailFragment> {
    public static final int TYPE_DEFAULT = 1;

    /**
     * True when the note is public. onCreate reads it from the note, forces it to true for notes
     * opened only by remote id, and updateNote replaces it.
     */
    private boolean isOpen;
    private int bookId;
    /**
     * Cursor for the next comment page. -1 means there is no further page, so loadMoreComments
     * does nothing until a detail response supplies a cursor.
     */
    private int nextCursor = -1;
    /**
     * Set while a comment page request is in flight so that overlapping loads are refused; both
     * comment callbacks clear it.
     */
    private boolean commentLoading;
    /**
     * Lets openNoteInReader choose between jumping inside the current reader and launching the
     * book.
     */
    private boolean fromReadingPage = false;

    public NoteDetailBean detail;
    public IdeaItem note;
    /**
     * Set in onCreate when only a remote id was given, which means no local note object exists
     * yet.
     */
    public boolean noteMissing = false;
    public boolean nightMode = false;
    public boolean deleteWithResult = false;
    public int originPosition;
    public String noteId;
    public NoteShareInfo shareInfo;
    /**
     * Result arguments of a submitted comment, read by createLocalComment. When null, the built
     * comment has no id or content.
     */
    public Bundle submitArgs;
    /**
     * Total comment count from the detail response's page; 0 when that response has no comments or
     * no page.
     */
    public int totalCount;

    /**
     * Both callbacks are created once and reused, so every detail request and every comment
     * request reports to the same instances.
     */
    private NoteDetailCallback detailCallback = new NoteDetailCallback(this);
    private CommentListCallback commentCallback = new CommentListCallback(this);
    public EinkNoteDetailPresenter(EinkNoteDetailFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached view or arguments, all fields keep their defaults and noteId stays
        // null, which isLocalNote treats as local.
        if (getView() == null) return;
        Bundle args = getView().getArguments();
        if (args == null) return;
        deleteWithResult = args.getBoolean("tryDeleteWithResult", false);
        originPosition = args.getInt("originPosition", -1);
        nightMode = args.getBoolean("isNightMode", false);
        noteId = args.getString("openNoteId", "");
        if (!isLocalNote()) {//any openNoteId is not null,meaning not Local note
            isOpen = true;
            noteMissing = true;
            return;
        }
        // Only notes without a remote id reach this point, so the remaining arguments describe a
        // local note object.
        fromReadingPage = args.getBoolean("noteFromReadingPage", false);
        note = (IdeaItem) args.getSerializable("detailData");
        shareInfo = args.getParcelable("shareData");
        //create detail manually
        if (note == null) return;
        bookId = (int) note.bookId;
        isOpen = note.isOpen();
        // noteId is replaced by the note's own remote id, so a note that was published later makes
        // isLocalNote return false.
        noteId = note.openNoteId;

        // Public notes with a remote id skip the local header; their detail comes from loadDetail.
        if (isOpen && !isLocalNote()) return;
        // The detail is assembled from the note and the signed-in account instead of from a
        // network response.
        detail = new NoteDetailBean();
        NoteDetailHeaderBean header = new NoteDetailHeaderBean();
        detail.noteInfo = header;
        detail.comments = new NoteDetailCommentInfo();
        detail.likeInfo = new NoteDetailLikeInfo();

        header.avatar = MineRely.getUserAvatar();
        String displayNick = Account.getInstance().getNickname();
        // Falls back to the account user name when no nickname is set and masks its middle. A name
        // longer than 3 characters keeps its first 3 and last 3 characters, so "reader2024"
        // becomes "rea***024". Names of 3 characters or fewer are shown whole.
        if (TextUtils.isEmpty(displayNick)) {
            displayNick = Account.getInstance().getUserName();
            if (!TextUtils.isEmpty(displayNick) && displayNick.length() > 3) {
                displayNick = displayNick.substring(0, 3)  + "***" +
                        displayNick.substring(displayNick.length() - 3, displayNick.length());
            }
        }
        // The themed default nickname is used when both the nickname and the user name are empty.
        header.nick = TextUtils.isEmpty(displayNick) ? ThemeManager.getInstance().getString(R.string.default_nick) : displayNick;
        header.name = PluginRely.getUserName();
        header.uuid = note.unique;
        // The note's style field holds its timestamp here; updateNote writes the edit time into
        // it.
        header.time = Util.getFormatTimeForUgc(note.style);
        header.content = note.summary;
        header.note = note.remark;
        header.start = note.positionS;
    }

    public void loadDetail() {
        // Fetches the public detail by noteId from the network only. NoteDetailCallback stores it
        // and then calls refreshView.
        NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_DETAIL + noteId,
                detailCallback,
                NetProxy.CacheMode.NET_ONLY, "usr", "id");
    }

    public void loadMoreComments() {
        if (!canLoadMoreComments()) return;
        // The flag is raised before sending, so canLoadMoreComments refuses a second call made
        // while the request is running.
        commentLoading = true;
        // Each page request carries the cursor from the previous response. CommentListCallback
        // adds the page to the list and stores the next cursor.
        NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_COMMENT_LIST + noteId + "&cur=" + nextCursor,
                commentCallback,
                NetProxy.CacheMode.NET_ONLY, "usr", "id", "cur");
    }

    public boolean canLoadMoreComments() {
        return !commentLoading && nextCursor != -1;
    }
    /**
     * Builds a comment to display right after posting. It is filled from the current user and
     * submitArgs, with zero likes and status 0.
     */
    public NoteDetailCommentBean createLocalComment() {
        NoteDetailCommentBean newComment = new NoteDetailCommentBean();
        newComment.avatar = MineRely.getUserAvatar();
        newComment.nick = PluginRely.getNickName();
        newComment.name = PluginRely.getUserName();
        // A fixed display string is used here in place of a formatted time.
        newComment.time = "刚刚";
        newComment.liked = false;
        newComment.likeNum = 0;
        if (submitArgs != null) {
            newComment.id = submitArgs.getString("submitCurTopicId");
            newComment.content = submitArgs.getString("submitContent");
            String replyId = submitArgs.getString("submitReplyTopicId");
            // A quoted reply is attached only when the submitted reply topic id is non-empty.
            if (!TextUtils.isEmpty(replyId)) {
                NoteDetailCommentBean replyTo = new NoteDetailCommentBean();
                replyTo.id = replyId;
                replyTo.content = submitArgs.getString("commentQuoteContent", "");
                replyTo.nick = submitArgs.getString("commentQuoteNike", "");
                newComment.reply = replyTo;
            }
        }
        newComment.status = 0;
        return newComment;
    }

    public void openCommentEditor() {
        // ShowReplyRunnable, which opens the editor, is passed to PluginRely.doWithCheckLogin
        // together with the hosting activity.
        PluginRely.doWithCheckLogin(getView().getActivity(), new ShowReplyRunnable(this));
    }

    /**
     * Asks the backup endpoint to delete this note. It builds {usr, books:[{bookbase:{bookid},
     * delList:[unique]}]}, compresses the UTF-8 bytes with ZipUtil and posts them through
     * HttpChannel. note must be non-null, and bookId must have been set by onCreate or
     * refreshView.
     */
    public void deleteNoteRemote() {
        try {
            JSONObject json = new JSONObject();
            json.put("usr", Account.getInstance().getUserName());
            JSONArray books = new JSONArray();
            JSONObject bookItem = new JSONObject();
            JSONObject bookBase = new JSONObject();
            bookBase.put("bookid", bookId);
            bookItem.put("bookbase", bookBase);
            JSONArray delList = new JSONArray();
            delList.put(note.getUnique());
            bookItem.put("delList", delList);
            books.put(bookItem);
            json.put("books", books);
            try {
                byte[] zip = ZipUtil.compress(json.toString().getBytes("UTF-8"));
                HttpChannel request = new HttpChannel();
                // BackupListener receives the HTTP events of this post.
                request.setOnHttpEventListener(new BackupListener(this));
                request.postData(URL.appendURLParam(URL.URL_BACKUP), zip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            LOG.e(e);
        }
    }

    public void refreshView() {
        // Book info from the server overrides bookId and fills the share info, which is created
        // here if onCreate received none.
        if (detail != null && detail.bookInfo != null) {
            bookId = detail.bookInfo.bookId;
            if (shareInfo == null) shareInfo = new NoteShareInfo();
            shareInfo.bookId = String.valueOf(detail.bookInfo.bookId);
            shareInfo.bookName = detail.bookInfo.bookName;
            shareInfo.author = detail.bookInfo.author;
        }

        // A detail whose header has no author name is treated as deleted and shows the empty
        // state.
        if (detail != null && detail.noteInfo != null && !TextUtils.isEmpty(detail.noteInfo.name)) {
            String userName = PluginRely.getUserName();
            // For the signed-in author, the local highlight with the same uuid replaces note, so
            // later actions use the stored record.
            if (!TextUtils.isEmpty(userName) && userName.equals(detail.noteInfo.name)) {
                IdeaItem idea = DBAdapter.getInstance().queryHighLight(detail.noteInfo.uuid);
                if (null != idea) {
                    // The paragraph idea is looked up by the highlight's row id. If none is
                    // stored, the previous note's idea is carried over so it is not lost.
                    IdeaInfo ideaInfo = ParagraphIdeaDao.getInstance().findByNoteId(((BookHighLight) idea).id);
                    if (null != ideaInfo) {
                        ((BookHighLight) idea).mIdea = ideaInfo;
                        note = idea;
                    } else {
                        ((BookHighLight) idea).mIdea = note != null ? ((BookHighLight) note).mIdea : null;
                        note = idea;
                    }
                }
            }
            // Notes of other users, and the author's own notes that are missing locally, get a
            // synthetic open highlight built from the server header, with an empty chapter name
            // and notesType 2.
            if (null == note) {
                note = new BookHighLight();
                ((BookHighLight) note).chapterName = "";
                ((BookHighLight) note).isOpen = true;
                ((BookHighLight) note).notesType = 2;
                ((BookHighLight) note).summary = detail.noteInfo.content;
                ((BookHighLight) note).remark = detail.noteInfo.note;
                ((BookHighLight) note).unique = detail.noteInfo.uuid;
            }
            // The remote id and book id are written onto whichever note object remains at this
            // point.
            note.openNoteId = String.valueOf(detail.noteInfo.id);
            note.bookId = bookId;

            boolean hasMore = false;
            // The header always comes first, followed by the first comment page. hasMore stays
            // false when there are no comments.
            List<StyleNamed> list = new ArrayList<>();
            list.add(detail.noteInfo);
            if (detail.comments != null && detail.comments.items != null && detail.comments.items.size() > 0) {
                list.addAll(detail.comments.items);
                hasMore = detail.comments.page.hasMore();
            }
            // false is passed here and true from CommentListCallback, which delivers the later
            // pages.
            getView().updateNoteList(list, false, hasMore);
        } else {
            getView().showLoadState(true, false);
            PluginRely.showToast(R.string.note_detail_delete);
        }
    }

    /**
     * Saves an edited note. It stamps style and the database row with the same current time,
     * derives the simple remark format, then backs up the idea using book details from shareInfo
     * and the device brand plus model. editIdea must be a BookHighLight, and shareInfo must be
     * set.
     */
    public void updateNote(IdeaItem editIdea, boolean isOpenNote) {
        if (editIdea == null) return;
        isOpen = isOpenNote;
        long time = System.currentTimeMillis();
        BookHighLight highLight = (BookHighLight) editIdea;
        highLight.style = time;
        // A blank remark gets an empty simple format instead of a conversion.
        highLight.remarkSimpleFormat = StringUtil.isBlank(highLight.remark)
                ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(highLight.remark);
        DBAdapter.getInstance().updateHighLight(highLight, time);

        NoteBookInfo book = new NoteBookInfo();
        book.bookName = shareInfo.bookName;
        book.bookType = shareInfo.bookType;
        book.bookId = shareInfo.bookId;
        CloudSyncManager.getInstance().backupIdea(book, editIdea,
                DeviceInfor.mBrand + DeviceInfor.mModelNumber);
    }

    public int getBookId() {
        return bookId;
    }

    public void openNoteInReader(int bookId, String position) {
        if (note != null) {
            // The static HighLighter fields get this note's id and the nav-icon flag before either
            // navigation path, and they stay set process-wide.
            HighLighter.sNoteIdForStrong = note.id;
            HighLighter.sIsShowNoteNaviIcon = true;
        }
        // From the reading page, the view jumps within the open book. Otherwise the book is
        // launched at position, with the fragment arguments as extras and an empty file path when
        // the book is not in the local database.
        if (fromReadingPage) {
            getView().jumpToBookPosition(position);
        } else {
            BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
            BookBrowserLauncher.startBookAtChapterWithExtras(bookId, position,
                    bookItem != null ? bookItem.mFile : "", getView().getArguments());
        }
    }

    public void toggleLike() {
        // Sends type 2 when the note is already liked and 1 otherwise; for example, liked=true
        // sends &type=2. detail.noteInfo must already be loaded. Unlike the detail and comment
        // callbacks, LikeCallback holds the presenter strongly.
        NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_LIKE + noteId + "&type=" + (detail.noteInfo.liked ? 2 : 1),
                new LikeCallback(this),
                NetProxy.CacheMode.NET_ONLY, "usr", "id", "type");
    }
    public void updateLoadState(int newCode) {
        getView().addOrRemoveItem(false, newCode);
    }
    public boolean isOpenedNote(){
        // True only for a public note that also has a remote id.
        return isOpen && !isLocalNote();
    }

    public boolean isLocalNote() {
        // An empty, null or "0" id means the note has no server copy.
        return TextUtils.isEmpty(noteId) || "0".equals(noteId);
    }
    public boolean isClosed() {
        return !isOpen;
    }

    public boolean isPrivate() {
        return !isOpen;
    }
    public boolean isOwnNote() {
        // Compares the loaded header's author with the signed-in user name; false until a detail
        // with an author has been loaded.
        return detail != null && detail.noteInfo != null && !TextUtils.isEmpty(detail.noteInfo.name) &&
                detail.noteInfo.name.equals(PluginRely.getUserName());
    }

    public boolean hasComments() {
        return detail != null && detail.comments != null && detail.comments.items != null &&
                detail.comments.items.size() > 0;
    }
    /**
     * Holds the presenter weakly so a pending detail request does not keep a closed screen alive;
     * results are dropped unless the view is still attached.
     */
    private static class NoteDetailCallback implements IRequestCallback {
        private WeakReference<EinkNoteDetailPresenter> presenterRef;

        NoteDetailCallback(EinkNoteDetailPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }
        private boolean isPresenterAlive() {
            return presenterRef != null && presenterRef.get() != null && presenterRef.get().isViewAttached();
        }
        @Override
        public void onSuccess(Object object, boolean isCache) {
            // A null result is handled by the failure branch of onDetailLoaded.
            onDetailLoaded((NoteDetailBean) object, isCache);
        }

        @Override
        public void onFailed(NetException netException) {
            if (isPresenterAlive()) {
                presenterRef.get().getView().showLoadState(false, false);
            }
        }

        public void onDetailLoaded(NoteDetailBean detailBean, boolean isCache) {
            if (!isPresenterAlive()) return;
            if (detailBean != null) {
                presenterRef.get().detail = detailBean;
                // When the response has no comments or page, totalCount falls back to 0 and
                // nextCursor keeps its old value. For example, page.nextCur 20 enables
                // loadMoreComments with &cur=20.
                presenterRef.get().totalCount = (detailBean.comments == null || detailBean.comments.page==null) ? 0 : detailBean.comments.page.totalRecord;
                if (detailBean.comments != null && detailBean.comments.page != null) {
                    presenterRef.get().nextCursor = detailBean.comments.page.nextCur;
                }
                presenterRef.get().refreshView();
            } else {
                // A null body is shown the same way as a network failure.
                presenterRef.get().getView().showLoadState(false, false);
            }

        }

    }

    /**
     * Held weakly like NoteDetailCallback. It delivers later comment pages and releases
     * commentLoading when a response arrives while the view is attached.
     */
    private static class CommentListCallback implements IRequestCallback {
        private WeakReference<EinkNoteDetailPresenter> presenterRef;

        CommentListCallback(EinkNoteDetailPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }
        private boolean isPresenterAlive() {
            return presenterRef != null && presenterRef.get() != null && presenterRef.get().isViewAttached();
        }
        @Override
        public void onSuccess(Object object, boolean isCache) {
            onCommentsLoaded((NoteDetailCommentInfo) object, isCache);
        }

        @Override
        public void onFailed(NetException netException) {
            if (isPresenterAlive()) {
                presenterRef.get().getView().showLoadState(false, true);
                // Clearing the flag lets the user retry with the same cursor, which was not
                // advanced.
                presenterRef.get().commentLoading = false;
            }
        }

        public void onCommentsLoaded(NoteDetailCommentInfo commentInfo, boolean isCache) {
            if (!isPresenterAlive()) return;
            if (commentInfo != null) {
                // The new cursor is stored before the view updates, so the next loadMoreComments
                // fetches the page after this one.
                presenterRef.get().nextCursor = commentInfo.page.nextCur;
                List<StyleNamed> list = new ArrayList<>(commentInfo.items.size());
                list.addAll(commentInfo.items);
                presenterRef.get().getView().updateNoteList(list, true, commentInfo.page.hasMore());
            } else {
                presenterRef.get().getView().showLoadState(false, true);
            }
            presenterRef.get().commentLoading = false;
        }
    }
}
