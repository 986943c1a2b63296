/*
 * Presents the downloaded chapters of one book. onCreate resolves the title, book id and request
 * type from the fragment arguments, falling back to query parameters of an optional url argument,
 * and builds a VoiceDetailModel wired to a DetailModelListener. onActivityCreated starts the first
 * load, so it relies on onCreate having created model. Deletes show progress and hand the data to
 * the model, and the listener reloads the list and hides progress afterwards. playAudio opens a
 * plugin player page, passing the book id as an integer album id.
 */
package app.batch.selection;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDetailModel;
import com.torbedor.iReader.batch.model.VoiceDetailModel;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

/**
 * @Description: 下载详情页面
 */
public class DownloadDetailPresenter extends FragmentPresenter<DownloadDetailFragment> {
    public static final String TAG = "a";
    String bookId;
    DownloadDetailModel model;
    private String bookTitle;
    private boolean editMode;
    /**
     * Built together with the presenter so onCreate can hand it to the model; it holds a reference
     * back to this presenter.
     */
    private DownloadDetailModel.IDownloadDetailListener<DownloadData> listener = new DetailModelListener(this);
    int requestType;

    public DownloadDetailPresenter(DownloadDetailFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win. The url fills only values that are still empty, and fills requestType
        // only while it is 0, which getInt also returns when the key is absent.
        if (getView() != null && getView().getArguments() != null) {
            bookTitle = getView().getArguments().getString("title");
            bookId = getView().getArguments().getString("id");
            requestType = getView().getArguments().getInt("reqType");
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(bookTitle)) {
                    bookTitle = uri.getQueryParameter("name");
                }
                if (StringUtil.isEmpty(bookId)) {
                    bookId = uri.getQueryParameter("id");
                }
                if (requestType == 0) {
                    String bizType = uri.getQueryParameter("reqType");
                    if (!TextUtils.isEmpty(bizType)) {
                        // Integer.parseInt throws NumberFormatException on a value that is not a
                        // decimal integer, such as "2a".
                        requestType = Integer.parseInt(bizType);
                    }
                }
            }

        }
        // Created even without arguments, so model is non-null after onCreate, though bookId may
        // then be null.
        model = new VoiceDetailModel(listener); // 语音
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        model.loadChapterListById(bookId, requestType);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int msgId = msg.what;
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Model teardown runs after the superclass destroy. Any later listener callback is still
        // stopped by its isViewAttached check.
        model.recycle();
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void showLoading(boolean show) {
        getView().setEditMode(show);
    }

    public void showProgress(int size) {
        getView().setSelectedCount(size);
    }

    /**
     * Null data is ignored; otherwise the view is asked to confirm, and no delete starts here.
     */
    public void openChapter(DownloadData data) {
        if (data == null) return;

        getView().confirmDelete(data);
       
    }

    /**
     * 
     * @param data
     *            被删除的章节
     */
    public void deleteChapter(DownloadData data) {
        if(!isViewAttached()) return;
        if (data == null) return;

        // Progress is shown before the model call so that deleteSuccessful or deleteFailed in the
        // listener can hide it again.
        getView().showDeleteProgress(true);
        model.deleteChapter(data);
       
    }

    /**
     * 删除多章节
     * @param data
     */
    public void deleteChapters(List<DownloadData> data) {
        if(!isViewAttached()) return;
        // An empty list returns without showing progress; data must not be null because isEmpty is
        // called on it directly.
        if(data.isEmpty()) return;
        
        getView().showDeleteProgress(true);
        model.deleteChapterList(data);
    }

    /**
     * 打开播放页
     * @param start
     *            播放的音频id
     * @param id
     *            下载的id列表
     */
    public void playAudio(int start, String id) {

        // Nothing opens without a book id. bookId must be a decimal integer because it becomes
        // albumId, e.g. "1024" gives 1024, and parseInt throws otherwise.
        if (StringUtil.isEmpty(bookId)) {
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("reqType", requestType);
            bundle.putInt("albumId", Integer.parseInt(bookId));
            bundle.putInt("audioId", start);
            bundle.putBoolean("isPlay", true);
            bundle.putString("downloadIdList", id);
            // The bookstore plugin's base url with /ClubPlayerFragment appended; the bundle
            // travels with it to the opened page.
            String url = PluginRouter.buildPluginUrl("pluginweb_pub_bookstore") + "/ClubPlayerFragment";
            PluginRouter.openUrl(getView().getActivity(), url, bundle);
        }
    }

    public void reloadChapters() {
        // Repeats the initial load with the current bookId and requestType, and the result arrives
        // through DetailModelListener.
        model.loadChapterListById(bookId, requestType);
    }

    public int getRequestType() {
        return requestType;
    }

}
