/*
 * Lets the user pick a picture from the device's albums and returns the result to the caller. A
 * single GridView shows either album folders in two columns or photos in four, and handler
 * messages switch between the two modes. The current mode lives in the static
 * AlbumClickListener.displayMode, which the back key and the navigation button both read. When a
 * photo is chosen, the activity either opens the crop editor with request 188 or uploads or
 * returns the file directly. The outcome is sent back as RESULT_OK with an "upload_state" or
 * "filePath" extra.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ActivityUploadIcon extends ActivityBase {

    /**
     * Static, so the photo list outlives this instance; it is replaced each time MSG_LOAD_PHOTOS
     * arrives.
     */
    public static ArrayList<Album> sPhotoList;
    public static final int MSG_LOAD_PHOTOS = 10010;
    public static final int MSG_BACK_TO_ALBUMS = 10086;
    private static final int PHOTO_COLUMNS = 4;
    private static final int ALBUM_COLUMNS = 2;
    /** view */
    private GridView mGridView;
    private RelativeLayout mNoPhotoLayout;
    private TextView mNoPhotoClick;
    /** adapter */
    private AlbumAdapter mAlbumAdapter;
    private PhotoAdapter mPhotoAdapter;
    /** data */
    ArrayList<Album> mAlbumList;

    /**
     * Returns true for the codes handled in the switch and otherwise falls back to the base
     * class's result.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        boolean isHandled = true;

        switch (what) {
            case MSG_BACK_TO_ALBUMS:// 返回文件夹
                // The mode is reset first so that the next back or navigation press exits instead
                // of trying to go back to the albums again.
                AlbumClickListener.displayMode = Album.SHOW_ALUME_STYLE;
                mGridView.setVisibility(View.VISIBLE);
                mNoPhotoLayout.setVisibility(View.GONE);
                mToolbar.setTitle(APP.getString(R.string.upload_icon_album_title));
                mGridView.setVerticalSpacing(0);
                mGridView.setNumColumns(ALBUM_COLUMNS);
                // With a null or empty album list, the empty layout is shown and its click
                // launches the camera through CameraClickListener.
                if (mAlbumList == null || mAlbumList.size() <= 0) {
                    mGridView.setVisibility(View.GONE);
                    mNoPhotoLayout.setVisibility(View.VISIBLE);
                    mNoPhotoClick.setOnClickListener(new CameraClickListener(this));
                } else {
                    // The album adapter is built once and reused each time the user returns from a
                    // photo list.
                    if (mAlbumAdapter == null) {
                        mAlbumAdapter = new AlbumAdapter(APP.getCurrActivity(), mAlbumList);
                    }
                    mGridView.setAdapter(mAlbumAdapter);
                    mAlbumAdapter.notifyDataSetChanged();
                    // Restores the scroll position kept in UploadIconUtil.mSelectionPostion, so
                    // the user lands back on the folder they opened.
                    mGridView.setSelection(UploadIconUtil.mSelectionPostion);
                }
                break;

            case MSG_LOAD_PHOTOS: // 显示图片
                // msg.obj must be an ArrayList<Album>. A null or empty list leaves the grid
                // unchanged and the progress dialog still showing.
                sPhotoList = (ArrayList<Album>)msg.obj;
                if (sPhotoList != null && sPhotoList.size() > 0) {
                    mToolbar.setTitle(sPhotoList.get(0).mAlbumName);
                    mGridView.setNumColumns(PHOTO_COLUMNS);
                    mGridView.setVerticalSpacing(UploadIconUtil.dipToPixel(6));
                    // A fresh PhotoAdapter is made for every album because each message carries a
                    // different photo list.
                    mPhotoAdapter = new PhotoAdapter(APP.getCurrActivity(), sPhotoList, mGridView);
                    mGridView.setAdapter(mPhotoAdapter);
                    mGridView.setPadding(0, Util.dipToPixel(APP.getAppContext(), 16), 0,
                            mGridView.getPaddingBottom());
                    mPhotoAdapter.notifyDataSetChanged();
                    if (AlbumClickListener.progressDialog != null) {
                        AlbumClickListener.progressDialog.hide();
                    }
                }
                break;

            case MSG.MSG_UPLOAD_SUCCESS: // 返回上传结果
                String url = (String)msg.obj;
                Intent intent = new Intent();
                // An empty url still yields RESULT_OK, just without the "upload_state" extra.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("upload_state", url);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;

            case MSG.MSG_UPLOAD_ICON_EDIT: // 跳转到图片编辑界面
                // In slice mode the crop editor is started from the current activity with request
                // 188. That result reaches this class's onActivityResult only if this activity is
                // the current one.
                if (UploadIconUtil.mIsSlice) {
                    Intent intent1 = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                    intent1.putExtra(Album.Object, (Album)msg.obj);
                    APP.getCurrActivity().startActivityForResult(intent1, 188);
                } else {
                    String filePath = ((Album)msg.obj).mCoverUrl;

                    // When an upload URL is set, the picture is scaled first and then uploaded
                    // with this activity as the message target.
                    if (!TextUtils.isEmpty(UploadIconUtil.mUploadUrl)) {// 上传图片处理
                        filePath = UploadIconUtil.scaleOriginPic(filePath);
                        UploadIconUtil.uploadIcon(this, filePath, false);
                    } else {
                        // If there is no upload URL and mGetPicOriginFilePath is false, nothing
                        // happens and the picker stays open.
                        if (UploadIconUtil.mGetPicOriginFilePath) {
                            intent = new Intent();
                            intent.putExtra("filePath", filePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;

            case MSG.MSG_UPLOAD_ERROR:
                APP.hideProgressDialog();
                String strMsg = APP.getString(R.string.upload_icon_msg_error);
                APP.showToast(strMsg);
                break;
            default:
                isHandled = false;
                break;
        }
        if (isHandled || super.handleMessage(msg)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_icon_album);
        // initViews must run before loadAlbums and initScrollListener, because both use mGridView.
        // AlbumLoadTask is posted to the handler, so it runs after onCreate returns.
        hideSoftInput(this);
        initViews();
        loadAlbums();
        initScrollListener();
    }

    @Override
    public void onNavigationClick(View v) {
        // Same rule as the back key: exit in album mode, otherwise return to the folder grid.
        if (AlbumClickListener.displayMode == Album.SHOW_ALUME_STYLE) {
            finish();
        } else {
            getHandler().sendEmptyMessage(MSG_BACK_TO_ALBUMS);
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.inflateMenu(R.menu.menu_uploadicon_cancle);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        // The only inflated menu is the cancel menu, so any item press closes the picker.
        finish();
        return super.onToolMenuItemClick(item);
    }

    /**
     * 初始化 相册界面的控件
     */
    private void initViews() {
        mGridView = (GridView)findViewById(R.id.upload_icon_gridview);
        mNoPhotoLayout = (RelativeLayout)findViewById(R.id.upload_icon_no_photo_ll);
        mNoPhotoClick = (TextView)findViewById(R.id.upload_icon_no_photo_click);
        mGridView.setVerticalFadingEdgeEnabled(false);
        // A transparent selector removes the grid's press highlight.
        mGridView.setSelector(new ColorDrawable(0));
    }

    /**
     * 从数据库中读 所有图片 所在的文件夹
     */
    private void loadAlbums() {
        getHandler().post(new AlbumLoadTask(this));
    }

    /**
     * Scrollview 滑动状态的监听
     */
    private void initScrollListener() {
        APP.setPauseOnScrollListener(mGridView, new ScrollStateListener(this));
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In photo mode, back returns to the folder grid instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AlbumClickListener.displayMode == Album.SHOW_ALUME_STYLE) {
                finish();
            } else {
                getHandler().sendEmptyMessage(MSG_BACK_TO_ALBUMS);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored and the picker stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera capture. The taken picture is opened for editing by its icon URI. This
                // uses request 188, so the edit result comes back here.
                case 186:// 相机
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                    intent.putExtra(Album.Object, UploadIconUtil.getIconUri());
                    startActivityForResult(intent, 188);
                    break;
                case 188: // 用户上传图片编辑完后 在本类中结束时额外操作
                    // The editor's data, including any upload extra, is passed through unchanged
                    // as this activity's own result.
                    setResult(RESULT_OK, data);
                    finish();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mAlbumList != null) {
            mAlbumList.clear();
            mAlbumList = null;
        }
        // The static mode outlives the activity, so it is reset here to make the next launch start
        // in album mode.
        AlbumClickListener.displayMode = Album.SHOW_ALUME_STYLE;
        super.onDestroy();

    }

}
