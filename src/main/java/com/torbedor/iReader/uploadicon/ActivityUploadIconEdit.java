/*
 * Shows one chosen picture, either a file Uri or an Album extra, under a crop frame so the user
 * can crop and upload it as an avatar. The image is decoded with a sample size taken from a memory
 * estimate and rotated according to its EXIF orientation. It is then scaled so that its shorter
 * side fills the frame drawn by AlbumBorderView. Button presses on the two module bars go to an
 * EditActionListener, which drives upload, retake and the other actions. Upload results come back
 * through handleMessage: success caches the new avatar and returns the URL, failure shows a toast
 * and deletes the cache file. Both bitmaps are recycled on finish, on destroy and on back.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.listener.ViewStyleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import download2.UploadTask;

public class ActivityUploadIconEdit extends ActivityBase {

    /**
     * This key matches the "upload_state" extra that ActivityUploadIcon also returns.
     */
    public static final String UPLOAD_STATE_KEY = "upload_state";
    /**
     * The size cap that compressToFile keeps lowering the JPEG quality to reach.
     */
    private static final int MAX_FILE_BYTES = 100000;
    public static final int REQUEST_CROP = 0x9C;
    public static final int REQUEST_EDIT = REQUEST_CROP + 1;
    public static final int TARGET_WIDTH = 300;
    public static final int TARGET_HEIGHT = 300;

    /** view */
    UploadIconImageView mImageView;
    AlbumBorderView mBorderView; // 边框显示

    private AliquotLinearLayout_EX mEnterModules, mExitModules;
    private ViewStyleListener mModuleListener;

    /** data */
    private Bitmap mScaledBitmap; // 用于显示的加载以后的图片
    Bitmap mOriginalBitmap; // 所要裁剪的图片
    UploadTask mUploadTask;
    String mCoverUrl;// 图片的原始路径
    private Rect mCropRect;

    /** cache */
    String mCachePath = PATH.getCacheDir() + "icon_cache.jpg";
    /**
     * A staging file that saveAvatarToCache copies over the user's avatar path and then deletes.
     */
    String mCachePath2 = PATH.getCacheDir() + "icon_cache2.jpg";

    private float mCenterX;
    private float mCenterY;

    /**
     * Returned by the back key; 0 equals RESULT_CANCELED.
     */
    public int mResultCode = 0;
    /**
     * Overwritten by isWithinMemory just before each decode.
     */
    private int mSampleSize = 1; // 读取的倍数

    public ActivityUploadIconEdit() {
        // The listener is built in the constructor so it already exists when onCreate attaches it
        // to both module bars.
        mModuleListener = new EditActionListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        boolean isHandled = false;

        switch (what) {
            case MSG.MSG_UPLOAD_SUCCESS:
                String url = (String)msg.obj;
                APP.hideProgressDialog();
                // The toast is shown only when no upload callback is registered.
                if (TextUtils.isEmpty(UploadIconUtil.mUploadCallback)) {
                    String strMsg = APP.getString(R.string.upload_icon_msg_succ);
                    APP.showToast(strMsg);
                }
                // This must run before finish(), because finish() recycles mOriginalBitmap and the
                // cache step skips a recycled bitmap.
                saveAvatarToCache();
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra(UPLOAD_STATE_KEY, url);
                }
                setResult(RESULT_OK, intent);
                finish();
                isHandled = true;
                break;
            case MSG.MSG_UPLOAD_ERROR:
                APP.hideProgressDialog();
                String errorMsg = APP.getString(R.string.upload_icon_msg_error);
                APP.showToast(errorMsg);
                FILE.delete(mCachePath);
                isHandled = true;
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
        // Every view is set up before super.onCreate runs at the end of this method.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.upload_icon_lcd);
        mImageView = (UploadIconImageView)findViewById(R.id.iv_photo);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            Parcelable obj = intent.getParcelableExtra(Album.Object);

            // A Uri comes from the camera and an Album from the grid. Either way mCoverUrl is
            // later opened as a plain file path by loadBitmap.
            if (obj instanceof Uri) {
                mCoverUrl = obj.toString();
                Album album = new Album(mCoverUrl, FILE.getExt(mCoverUrl),
                        FILE.getNameNoPostfix(mCoverUrl));
                mScaledBitmap = loadBitmap(album);
                // loadBitmap returns null when the image is too large, which leaves no drawable,
                // so updateCropOverlay then does nothing.
                mImageView.setImageBitmap(mScaledBitmap);

            } else if (obj instanceof Album) {
                Album album = (Album)obj;
                mCoverUrl = album.mCoverUrl;
                if (album.getUri() != null) {
                    mScaledBitmap = loadBitmap(album);
                    mImageView.setImageBitmap(mScaledBitmap);
                }
            }
        }
        mBorderView = (AlbumBorderView)findViewById(R.id.viewfinder_view);
        // Without slicing, the crop frame is hidden and the whole area gets the mask colour.
        if (!UploadIconUtil.mIsSlice) {
            mBorderView.setVisibility(View.GONE);
            findViewById(R.id.fl_upload_edit_layout).setBackgroundResource(
                    R.color.barcode_viewfinder_mask_color);
        }
        mEnterModules = (AliquotLinearLayout_EX)findViewById(R.id.upload_icon_aliquot_enter);
        mEnterModules.initModulesButton(IMenu.initIconEditEnter(), 0, false);
        mEnterModules.setListener_Module(mModuleListener);

        mExitModules = (AliquotLinearLayout_EX)findViewById(R.id.upload_icon_aliquot_exit);
        mExitModules.initModulesButton(IMenu.initIconEditReelect(), 0, false);
        mExitModules.setListener_Module(mModuleListener);

        // This has to follow both image loading and the border lookup, because it reads the
        // drawable and the frame rect.
        updateCropOverlay();
        super.onCreate(savedInstanceState);
        if (AlbumClickListener.progressDialog != null) {
            AlbumClickListener.progressDialog.hide();
        }
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * Choose image crop area and set it to ImageView
     */
    private void updateCropOverlay() {
        if (mImageView.getDrawable() != null) {
            // mCropRect must be set before computeScale, which reads it to find the centre and
            // size.
            mCropRect = mBorderView.getFrameRect();
            mImageView.setScale(computeScale());
            mImageView.setCropRect(mBorderView.getFrameRect());
            mImageView.setCenter(mCenterX, mCenterY);
        }
    }

    /**
     * @return scaling ratio of ImageView source
     */
    private float computeScale() {
        // set crop view center
        mCenterX = mCropRect.exactCenterX();
        mCenterY = mCropRect.exactCenterY();
        float cropHeight = mCropRect.height();
        float cropWidth = mCropRect.width();

        float w = (float)mImageView.getDrawable().getIntrinsicWidth();
        float h = (float)mImageView.getDrawable().getIntrinsicHeight();
        // The shorter image side is matched to the frame. For example, a 1200x800 image with a
        // 600x600 frame takes the landscape branch, giving 600/800 = 0.75 and a 900x600 result. An
        // 800x1200 image gives 600/800 = 0.75 and a 600x900 result.
        return w >= h ? cropHeight / h : cropWidth / w;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This branch runs for any resultCode and reloads whatever file is at the icon URI.
            case 186:// 重新拍照 ，放在此处理
                String path = UploadIconUtil.getIconUri().toString();
                Album album = new Album(path, FILE.getExt(path),
                        FILE.getNameNoPostfix(path));
                mScaledBitmap = loadBitmap(album);
                mImageView.setImageBitmap(mScaledBitmap);
                updateCropOverlay();
                break;

        }

    }

    public void uploadIcon(String uploadUrl, boolean deletePic) {
        // The task is kept in mUploadTask, and UploadDialogListener is attached to the progress
        // dialog this upload shows.
        mUploadTask = UploadIconUtil.uploadIcon(ActivityUploadIconEdit.this, uploadUrl, deletePic);
        this.setDialogListener(new UploadDialogListener(this), null);
    }


    /** 更新缓存中头像大小的图片，URL相同但文件里的图片已经被替换 */
    public void saveAvatarToCache() {
        // The avatar path depends only on the user name, so the file is overwritten in place. The
        // Volley cache entry for the same key is then replaced with the new bitmap.
        String url = PATH.getUsrHeadPicPath(Account.getInstance().getUserName());

        FILE.copy(mCachePath2, url);
        FILE.delete(mCachePath2);

        if (!BM.isRecycle(mOriginalBitmap)) {
            VolleyLoader.getInstance().addCache(url, mOriginalBitmap);
        }
    }

    /** 递归调用将图片压缩到最大不能超过MAX_FILE_BYTES字节 */
    public void compressToFile(Bitmap bmp, String file, int quality) {
        File mFile = new File(file);
        try {
            if (mFile.exists()) {
                mFile.delete();
            }
            mFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(mFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mFile.length() > MAX_FILE_BYTES) {
            compressToFile(bmp, file, quality - 20);
        }
    }

    /**
     * 读取图片方向信息，根据不同的旋转角度，来旋转图片，使图片的方向正确
     */
    private Bitmap loadBitmap(Album album) {
        Bitmap bitmap = null;

        // The File is built from the original path; readExifOrientation fills the same Album
        // object in place.
        File file = new File(album.mCoverUrl);
        album = readExifOrientation(album);

        // isWithinMemory also sets mSampleSize as a side effect, so it must run before
        // inSampleSize is read.
        if (isWithinMemory(this, album)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = mSampleSize;
            bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
            if (album.mOrientation != 0) {
                bitmap = rotateBitmap(bitmap, album.mOrientation);
            }
        } else {
            // When the estimate exceeds the limit, the user sees a toast and the caller gets null.
            String msg = APP.getString(R.string.upload_icon_edit_error);
            APP.showToast(msg);
            return null;
        }

        return bitmap;
    }

    private Album readExifOrientation(Album album) {
        int orientation = 0;
        ExifInterface exifInterface;
        int imageWidth = 0;
        int imageHeight = 0;
        try {
            exifInterface = new ExifInterface(album.mCoverUrl);
            // With the default of -1 when the tag is missing, orientation stays 0. The flip and
            // transpose values also give 0.
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            imageHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        album.mOrientation = orientation;
        album.mPhotoWidth = imageWidth;
        album.mPhotoHeight = imageHeight;
        return album;
    }

    /** 根据方向角度，旋转图片 */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            // Applying the rotation matrix gives a new rotated bitmap. If an Error such as
            // OutOfMemoryError is thrown, the unrotated input is returned instead.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    false);
        } catch (Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The isRecycled checks make later calls do nothing, since finish, onDestroy and back can each
     * call this in turn.
     */
    private void recycleBitmaps() {
        if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
            mOriginalBitmap.recycle();
        }
        if (mScaledBitmap != null && !mScaledBitmap.isRecycled()) {
            mScaledBitmap.recycle();
        }
    }

    @Override
    public void finish() {
        recycleBitmaps();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The bitmaps are recycled and mResultCode is set before finish(); finish() calls
            // recycleBitmaps again.
            recycleBitmaps();
            setResult(mResultCode);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isWithinMemory(Context context, Album album) {

        int maxMemory = UploadIconUtil.getCacheSize(context);
        int imageWidth = album.mPhotoWidth;
        int imageHeight = album.mPhotoHeight;
        String imageType = album.mMimeType;
        // Estimates ARGB_8888 memory at 4 bytes per pixel, in whole megabytes. For example,
        // 4000x3000 gives 48,000,000 bytes, which is 45; the sample size is 45/6 = 7. A 1000x1000
        // image gives 3, and 3/6 = 0; BitmapFactory treats 0 the same as 1.
        int needMemoryM = imageWidth * imageHeight * 4 / 1024 / 1024;
        mSampleSize = Math.round(needMemoryM / 6);
        if (needMemoryM <= maxMemory) {
            return true;
        } else {
            return false;
        }
    }

}
