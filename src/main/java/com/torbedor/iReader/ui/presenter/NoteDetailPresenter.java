/*
 * Presenter for a note detail page that shows either a public note fetched from the server or a
 * local note built from launch arguments. onCreate picks the mode from the arguments; loadDetail
 * fetches the detail into DetailCallback, which stores it, rebuilds the comment and like tabs and
 * calls bindDetail to sync local note data and show it. loadMore pages comments by a server cursor
 * and likes by page number, with one loading flag per list. The list callbacks hold the presenter
 * weakly and touch the view only while it is attached.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.ui.fragment.NoteDetailFragment;
import com.torbedor.iReader.ui.model.NoteDetailBean;
import com.torbedor.iReader.ui.model.NoteDetailCommentBean;
import com.torbedor.iReader.ui.model.NoteDetailCommentInfo;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.model.NoteDetailLikeBean;
import com.torbedor.iReader.ui.model.NoteDetailLikeInfo;
import com.torbedor.iReader.ui.model.NoteShareInfo;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;

import app.cloud.restore.NoteSection;
import app.cloud.sync.CloudSyncManager;
import idea.ParagraphIdeaDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailPresenter extends FragmentPresenter<NoteDetailFragment> {
    public Bundle submitArgs;
    public int originPosition;
    public boolean enterToComment;
    /**
     * Set to true by onCreate when the page opens from a public note id.
     */
    public boolean deleted = false;
    public boolean nightMode = false;
    public boolean tryDeleteWithResult = false;
    public IdeaItem noteData;
    public NoteShareInfo shareInfo;
    public NoteDetailBean noteDetail;
    public String noteId;
    public int likeCount;
    public int commentCount;
    public int totalCount;
    /**
     * Whether the note is public; taken from noteData.isOpen(), forced true for a public note id,
     * and overwritten by saveHighLight.
     */
    private boolean open;
    /**
     * Next like page to request, starting at 1 and advanced by LikeListCallback.
     */
    private int likePage = 1;
    /**
     * Taken from noteData in onCreate and replaced by the server's book id in bindDetail;
     * deleteNote and getBookId read it.
     */
    private int bookId;
    private List<NoteSection> tabs;
    /**
     * Comment cursor sent as cur; starts at 1 and is replaced by the server's nextCur, and a value
     * of -1 stops loadMore from requesting more comments.
     */
    private int commentCursor = 1;
    /**
     * The two loading flags keep at most one comment request and one like request in flight; the
     * list callbacks clear them on both success and failure.
     */
    private boolean commentLoading;
    private boolean likeLoading;
    private DetailCallback detailCallback = new DetailCallback(this);
    private CommentListCallback commentCallback = new CommentListCallback(this);
    private LikeListCallback likeCallback = new LikeListCallback(this);
    /**
     * When true, openBook jumps within the current reader instead of launching the book.
     */
    private boolean fromReadingPage = false;

    public NoteDetailPresenter(NoteDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no view or no arguments every field keeps its default.
        if (getView() != null) {
            Bundle args = getView().getArguments();
            if (args != null) {
                this.enterToComment = args.getBoolean("enterToComment", false);
                this.tryDeleteWithResult = args.getBoolean("tryDeleteWithResult", false);
                this.originPosition = args.getInt("originPosition", -1);
                this.nightMode = args.getBoolean("isNightMode", false);
                this.noteId = args.getString("openNoteId", "");
                // A non-empty public id other than "0" means a public note to fetch, so the local
                // data arguments are not read.
                if (!isNoteIdEmpty()) {
                    this.open = true;
                    this.deleted = true;
                } else {
                    this.fromReadingPage = args.getBoolean("noteFromReadingPage", false);
                    this.noteData = (IdeaItem) args.getSerializable("detailData");
                    this.shareInfo = args.getParcelable("shareData");
                    if (this.noteData != null) {
                        this.bookId = (int) this.noteData.bookId;
                        this.open = this.noteData.isOpen();
                        this.noteId = this.noteData.openNoteId;
                        // A closed note, or one with no public id, gets a detail built locally
                        // from the account and the note itself.
                        if (!this.open || isNoteIdEmpty()) {
                            this.noteDetail = new NoteDetailBean();
                            NoteDetailHeaderBean noteInfo = new NoteDetailHeaderBean();
                            this.noteDetail.noteInfo = noteInfo;
                            this.noteDetail.comments = new NoteDetailCommentInfo();
                            this.noteDetail.likeInfo = new NoteDetailLikeInfo();
                            noteInfo.avatar = MineRely.getUserAvatar();
                            String nick = Account.getInstance().getNickname();
                            // Falls back to the account user name, masked when longer than 3
                            // characters: the first 3 and last 3 characters around "***", so
                            // "abcdefgh" becomes "abc***fgh" and "abcd" becomes "abc***bcd".
                            if (TextUtils.isEmpty(nick)) {
                                nick = Account.getInstance().getUserName();
                                if (!TextUtils.isEmpty(nick)) {
                                    if (nick.length() > 3) {
                                        nick = nick.substring(0, 3) + "***" + nick.substring(nick.length() - 3, nick.length());
                                    }
                                }
                            }
                            // If both names are empty the theme's default nick is shown.
                            if (TextUtils.isEmpty(nick)) {
                                nick = ThemeManager.getInstance().getString(R.string.default_nick);
                            }
                            noteInfo.nick = nick;
                            noteInfo.name = PluginRely.getUserName();
                            noteInfo.uuid = this.noteData.unique;
                            // The note's style field holds its time, formatted here for display;
                            // saveHighLight writes the current time into it.
                            noteInfo.time = Util.getFormatTimeForUgc(this.noteData.style);
                            noteInfo.content = this.noteData.summary;
                            noteInfo.note = this.noteData.remark;
                            noteInfo.start = this.noteData.positionS;
                            // noteDetail was just set, so buildTabs returns the comment and like
                            // sections rather than an empty list.
                            this.tabs = buildTabs();
                        }
                    }
                }
            }
        }
    }

    public void loadDetail() {
        // The result arrives in DetailCallback, which stores it and calls bindDetail.
        NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_DETAIL + this.noteId, this.detailCallback, NetProxy.CacheMode.NET_ONLY, "usr", "id");
    }

    public void loadMore(int pos) {
        // pos 0 loads the next comment page; any other value loads the next like page.
        if (pos == 0) {
            if (!this.commentLoading) {
                // A cursor of -1 blocks further comment requests.
                if (this.commentCursor != -1) {
                    this.commentLoading = true;
                    NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_COMMENT_LIST + this.noteId + "&cur=" + this.commentCursor, this.commentCallback, NetProxy.CacheMode.NET_ONLY, "usr", "id", "cur");
                }
            }
        } else if (!this.likeLoading) {
            // Like paging has no end marker here; only the loading flag prevents overlapping
            // requests, and LikeListCallback advances likePage.
            this.likeLoading = true;
            NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_LIKE_LIST + this.noteId + "&page=" + this.likePage, this.likeCallback, NetProxy.CacheMode.NET_ONLY, "usr", "id", "page");
        }
    }

    /**
     * Builds a comment entry for the current user from submitArgs, with a fixed time label, no
     * likes and status 0; with no submitArgs only the user fields are filled.
     */
    public NoteDetailCommentBean buildComment() {
        NoteDetailCommentBean comment = new NoteDetailCommentBean();
        comment.avatar = MineRely.getUserAvatar();
        comment.nick = PluginRely.getNickName();
        comment.name = PluginRely.getUserName();
        comment.time = "刚刚";
        comment.liked = false;
        comment.likeNum = 0;
        if (this.submitArgs != null) {
            comment.id = this.submitArgs.getString("submitCurTopicId");
            comment.content = this.submitArgs.getString("submitContent");
            String quoteId = this.submitArgs.getString("submitReplyTopicId");
            // A quoted reply is attached only when a reply topic id was submitted; missing quote
            // text or nick default to empty strings.
            if (!TextUtils.isEmpty(quoteId)) {
                NoteDetailCommentBean quote = new NoteDetailCommentBean();
                quote.id = quoteId;
                quote.content = this.submitArgs.getString("commentQuoteContent", "");
                quote.nick = this.submitArgs.getString("commentQuoteNike", "");
                comment.reply = quote;
            }
        }
        comment.status = 0;
        return comment;
    }

    /**
     * Like entry for the current user, using the user name as its id.
     */
    public NoteDetailLikeBean buildLike() {
        NoteDetailLikeBean like = new NoteDetailLikeBean();
        like.nick = PluginRely.getNickName();
        like.avatar = MineRely.getUserAvatar();
        like.id = PluginRely.getUserName();
        return like;
    }

    public void replyComment() {
        PluginRely.doWithCheckLogin(getView().getActivity(), new CommentEditorRunnable(this));
    }

    /**
     * Deletes the note from cloud backup: a JSON body with the user name under usr and one book
     * under books, whose bookbase holds bookid and whose delList holds the note's unique id, is
     * UTF-8 encoded, compressed with ZipUtil and posted to the backup URL. noteData must be
     * non-null because its unique id is read.
     */
    public void deleteNote() {
        JSONObject adshelfObj;
        try {
            adshelfObj = new JSONObject();
            adshelfObj.put("usr", Account.getInstance().getUserName());
            JSONArray dataArr = new JSONArray();
            JSONObject bookObj = new JSONObject();
            JSONObject baseObj = new JSONObject();
            baseObj.put("bookid", this.bookId);
            bookObj.put("bookbase", baseObj);
            JSONArray delArr = new JSONArray();
            delArr.put(this.noteData.getUnique());
            bookObj.put("delList", delArr);
            dataArr.put(bookObj);
            adshelfObj.put("books", dataArr);
            try {
                byte[] delReq = ZipUtil.compress(adshelfObj.toString().getBytes("UTF-8"));
                HttpChannel del = new HttpChannel();
                del.setListener(new BackupEventListener(this));
                del.post(URL.appendURLParam(URL.URL_BACKUP), delReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            LOG.e(e);
        }
    }

    /**
     * Copies the book info into shareInfo, creating it if needed, then binds the note data and
     * shows the detail. A detail with no note info or an empty noteInfo.name counts as missing and
     * shows the error state with a toast.
     */
    public void bindDetail() {
        if (!(this.noteDetail == null || this.noteDetail.bookInfo == null)) {
            // Replaces the id read from launch arguments; it is written into noteData further
            // down.
            this.bookId = this.noteDetail.bookInfo.bookId;
            if (this.shareInfo == null) {
                this.shareInfo = new NoteShareInfo();
            }
            this.shareInfo.bookId = String.valueOf(this.noteDetail.bookInfo.bookId);
            this.shareInfo.bookName = this.noteDetail.bookInfo.bookName;
            this.shareInfo.author = this.noteDetail.bookInfo.author;
        }
        if (this.noteDetail != null && this.noteDetail.noteInfo != null && !TextUtils.isEmpty(this.noteDetail.noteInfo.name)) {
            String userName = PluginRely.getUserName();
            // Only when the current user owns the note is the local highlight looked up by its
            // uuid and used as noteData.
            if (!(TextUtils.isEmpty(userName) || !userName.equals(this.noteDetail.noteInfo.name))) {
                BookHighLight localData = DBAdapter.getInstance().queryHighLight(this.noteDetail.noteInfo.uuid);
                if (localData != null) {
                    IdeaInfo idea = ParagraphIdeaDao.getInstance().findByNoteId(localData.id);
                    // The idea stored for that highlight wins; without one, the idea of the
                    // previous noteData is carried over, or null if there was none.
                    if (idea != null) {
                        this.noteData = localData;
                        ((BookHighLight) this.noteData).mIdea = idea;
                    } else {
                        // keep the idea of the previous note data
                        IdeaInfo previousIdea = this.noteData != null ? ((BookHighLight) this.noteData).mIdea : null;
                        this.noteData = localData;
                        ((BookHighLight) this.noteData).mIdea = previousIdea;
                    }
                }
            }
            // No local copy, for example a note opened only by public id with no matching local
            // highlight: a public highlight is built from the server note info with notesType 2
            // and an empty chapter name.
            if (this.noteData == null) {
                this.noteData = new BookHighLight();
                this.noteData.chapterName = "";
                this.noteData.isOpen = true;
                this.noteData.notesType = 2;
                this.noteData.summary = this.noteDetail.noteInfo.content;
                this.noteData.remark = this.noteDetail.noteInfo.note;
                this.noteData.unique = this.noteDetail.noteInfo.uuid;
            }
            // Every path ends with noteData carrying the server's public id and the current
            // bookId.
            this.noteData.openNoteId = String.valueOf(this.noteDetail.noteInfo.id);
            this.noteData.bookId = this.bookId;
            getView().showNoteDetail(this.noteDetail);
        } else {
            getView().showError(true);
            PluginRely.showToast(R.string.note_detail_delete);
        }
    }

    public List<NoteSection> getTabs() {
        return this.tabs;
    }

    private List<NoteSection> buildTabs() {
        // Without a detail there is nothing to show, so an empty list is returned.
        if (noteDetail == null) {
            return new ArrayList();
        }
        NoteSection comment = new NoteSection();
        comment.comments = this.noteDetail.comments;
        comment.title = APP.getString(R.string.note_detail_tab_comment);
        // Counts are only filled from the page total while still 0, so a count set earlier
        // survives later rebuilds; a missing page gives 0.
        if (this.commentCount == 0) {
            this.commentCount = (this.noteDetail.comments == null || this.noteDetail.comments.page == null || this.noteDetail.comments.page.totalRecord == 0) ? 0 : this.noteDetail.comments.page.totalRecord;
        }
        // A zero count shows no label.
        comment.label = this.commentCount == 0 ? "" : Util.getFormatNum(this.commentCount);
        comment.emptyTip = APP.getString(R.string.note_detail_empty_comment);

        NoteSection like = new NoteSection();
        like.likes = this.noteDetail.likeInfo;
        like.title = APP.getString(R.string.note_detail_tab_like);
        if (this.likeCount == 0) {
            this.likeCount = (this.noteDetail.likeInfo == null || this.noteDetail.likeInfo.page == null || this.noteDetail.likeInfo.page.totalRecord == 0) ? 0 : this.noteDetail.likeInfo.page.totalRecord;
        }
        like.label = this.likeCount == 0 ? "" : Util.getFormatNum(this.likeCount);
        like.emptyTip = APP.getString(R.string.note_detail_empty_like);

        List<NoteSection> tabs = new ArrayList<>();
        tabs.add(comment);
        tabs.add(like);
        return tabs;
    }

    /**
     * Saves an edited note locally, then backs it up to the cloud. noteItem must be a
     * BookHighLight and shareInfo must be non-null; a null noteItem does nothing.
     */
    public void saveHighLight(IdeaItem noteItem, boolean isPublic) {
        if (noteItem != null) {
            this.open = isPublic;
            // One timestamp feeds both the note's style field and the database update, so they
            // match.
            long timestamp = System.currentTimeMillis();
            BookHighLight light = (BookHighLight) noteItem;
            light.style = timestamp;
            // An empty remark gives an empty simple format instead of being converted.
            light.remarkSimpleFormat = StringUtil.isEmpty(light.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(light.remark);
            DBAdapter.getInstance().updateHighLight(light, timestamp);
            NoteBookInfo info = new NoteBookInfo();
            info.bookName = this.shareInfo.bookName;
            info.bookType = this.shareInfo.bookType;
            info.bookId = this.shareInfo.bookId;
            // The device label is brand and model number joined without a separator.
            CloudSyncManager.getInstance().backupIdea(info, noteItem, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
        }
    }

    public int getBookId() {
        return this.bookId;
    }

    public void openBook(int id, String uniqueId) {
        // Sets HighLighter's static note id and navigation flag from noteData before either path
        // opens the reader.
        if (this.noteData != null) {
            HighLighter.sNoteIdForStrong = this.noteData.id;
            HighLighter.sIsShowNoteNaviIcon = true;
        }
        // Opened from the reading page, the view jumps to the position instead of relaunching the
        // book.
        if (this.fromReadingPage) {
            getView().jumpToBookPosition(uniqueId);
            return;
        }
        String filepath = "";

        // A book missing from the database is launched with an empty file path; the fragment's
        // arguments are passed on as extras.
        BookItem node = DBAdapter.getInstance().queryBookID(id);
        if (node != null) {
            filepath = node.mFile;
        }
        BookBrowserLauncher.startBookAtChapterWithExtras(id, uniqueId, filepath, getView().getArguments());
    }

    public void loadLikeStatus() {
        // Sends type 2 when the note is already liked and 1 otherwise; noteDetail.noteInfo must be
        // present.
        NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_LIKE + this.noteId + "&type=" + (this.noteDetail.noteInfo.liked ? 2 : 1), new LikeRequestCallback(this), NetProxy.CacheMode.NET_ONLY, "usr", "id", "type");
    }

    public void setLoading(int type) {
        getView().onCommentChanged(false, type);
    }

    public void onItemAction(View v, int type, int position) {
        getView().scrollToTop(v, type, position);
    }

    public void onViewClick(View v) {
        getView().adjustTabHeight(v);
    }

    public boolean isPublicView() {
        // Needs both an open note and a real public id.
        return this.open && !isNoteIdEmpty();
    }

    public boolean isNoteIdEmpty() {
        // A null, empty or "0" id all count as no public id.
        return TextUtils.isEmpty(this.noteId) || "0".equals(this.noteId);
    }

    public boolean isClosed() {
        return !this.open;
    }

    /**
     * Same result as isClosed.
     */
    public boolean isPrivateNote() {
        return !this.open;
    }

    public boolean isOwnNote() {
        // True only when the note's owner name is non-empty and equals the signed-in user's name.
        return this.noteDetail != null && this.noteDetail.noteInfo != null && !TextUtils.isEmpty(this.noteDetail.noteInfo.name) && this.noteDetail.noteInfo.name.equals(PluginRely.getUserName());
    }

    /**
     * The callbacks are static and hold the presenter through a WeakReference, so a pending
     * request does not keep it alive, and each checks isAttached before touching the view.
     */
    private static class DetailCallback implements IRequestCallback {
        private WeakReference<NoteDetailPresenter> presenterRef;

        public DetailCallback(NoteDetailPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        private boolean isAttached() {
            // False once the presenter is collected or its view is detached; every handler then
            // does nothing.
            return this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().isViewAttached();
        }

        @Override
        public void onSuccess(Object data, boolean isUpdate) {
            onDetailLoaded((NoteDetailBean) data, isUpdate);
        }

        @Override
        public void onFailed(NetException exception) {
            if (isAttached()) {
                this.presenterRef.get().getView().showError(false);
            }
        }

        /**
         * noteDetail is stored before buildTabs, which returns an empty list without it, and
         * before bindDetail, which reads it.
         */
        public void onDetailLoaded(NoteDetailBean detail, boolean isUpdate) {
            if (isAttached()) {
                if (detail != null) {
                    this.presenterRef.get().noteDetail = detail;
                    // Seeds the cursor for the first comment loadMore from the detail's embedded
                    // comment page, so detail.comments and its page must be present.
                    this.presenterRef.get().commentCursor = detail.comments.page.nextCur;
                    this.presenterRef.get().tabs = this.presenterRef.get().buildTabs();
                    this.presenterRef.get().bindDetail();
                    return;
                }
                // A null detail is treated like a failed request.
                this.presenterRef.get().getView().showError(false);
            }
        }
    }

    private static class LikeListCallback implements IRequestCallback {
        private WeakReference<NoteDetailPresenter> presenterRef;

        public LikeListCallback(NoteDetailPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        private boolean isAttached() {
            return this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().isViewAttached();
        }

        @Override
        public void onSuccess(Object data, boolean isUpdate) {
            onLikesLoaded((NoteDetailLikeInfo) data, isUpdate);
        }

        /**
         * Clearing likeLoading lets a later loadMore retry the same page.
         */
        @Override
        public void onFailed(NetException exception) {
            if (isAttached()) {
                this.presenterRef.get().getView().setLikeLoadFinished();
                this.presenterRef.get().likeLoading = false;
            }
        }

        /**
         * A reply with currentPage 2 makes the next request ask for page 3; a null info only ends
         * the loading state.
         */
        public void onLikesLoaded(NoteDetailLikeInfo info, boolean isUpdate) {
            if (isAttached()) {
                if (info != null) {
                    // Stores the page after the one the server returned, so the next request
                    // asks for the following page.
                    this.presenterRef.get().likePage = info.page.currentPage + 1;
                    this.presenterRef.get().getView().appendLikes(info.items, info.page.hasMore());
                } else {
                    this.presenterRef.get().getView().setLikeLoadFinished();
                }
                // Cleared in both branches so the next loadMore is not blocked.
                this.presenterRef.get().likeLoading = false;
            }
        }
    }

    private static class CommentListCallback implements IRequestCallback {
        private WeakReference<NoteDetailPresenter> presenterRef;

        public CommentListCallback(NoteDetailPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        private boolean isAttached() {
            return this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().isViewAttached();
        }

        @Override
        public void onSuccess(Object data, boolean isUpdate) {
            onCommentsLoaded((NoteDetailCommentInfo) data, isUpdate);
        }

        @Override
        public void onFailed(NetException exception) {
            // Clearing commentLoading lets the next loadMore retry with the same cursor.
            if (isAttached()) {
                this.presenterRef.get().getView().setCommentLoadFinished();
                this.presenterRef.get().commentLoading = false;
            }
        }

        public void onCommentsLoaded(NoteDetailCommentInfo info, boolean isUpdate) {
            if (isAttached()) {
                if (info != null) {
                    // If the server's nextCur is -1, loadMore sends no further comment requests.
                    this.presenterRef.get().commentCursor = info.page.nextCur;
                    this.presenterRef.get().getView().appendComments(info.items, info.page.hasMore());
                } else {
                    this.presenterRef.get().getView().setCommentLoadFinished();
                }
                // Cleared whether or not data arrived.
                this.presenterRef.get().commentLoading = false;
            }
        }
    }
}
