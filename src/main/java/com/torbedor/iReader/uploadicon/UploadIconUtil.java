package com.torbedor.iReader.uploadicon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;

import download2.UploadTask;

/**
 * Shared state and steps of a picture upload: the camera picture's place, scaling a picture down
 * to a copy for upload, and the upload itself, whose result goes to the activity as message 8100
 * (success, with the server's answer) or 8101 (failure).
 */
public class UploadIconUtil {
    /** Script function of the page that asked for the upload, called with the result. */
    public static String mUploadCallback;
    public static String mUploadUrl;
    /** Whether a chosen picture goes through the crop screen first. */
    public static boolean mIsSlice = true;
    /** Whether the picker returns the chosen file's path instead of uploading it. */
    public static boolean mGetPicOriginFilePath;
    /** First visible album in the album grid, kept while a single album is shown. */
    public static int mSelectionPostion;

    private static final String FORM_FIELD = "file";
    private static final int MAX_SIDE = 1280;
    private static final String CAMERA_FILE = "icon_camera.jpg";
    private static final String UPLOAD_FILE = "icon_upload.jpg";

    /**
     * The file the camera writes to; its string form is the file's path.
     */
    public static Uri getIconUri() {
        return Uri.parse(PATH.getCacheDir() + CAMERA_FILE);
    }

    public static Intent getPhotoIntent() {
        File file = new File(getIconUri().toString());
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getFileUrl(APP.getAppContext(), file));
        return intent;
    }

    /**
     * Writes a JPEG copy of the picture, at most MAX_SIDE pixels on its longer side, and returns
     * its path; the original is never changed. A file that does not decode is copied as it is.
     */
    public static String scaleOriginPic(String path) {
        String out = PATH.getCacheDir() + UPLOAD_FILE;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            FILE.copy(path, out);
            return out;
        }
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Uploads the file to mUploadUrl behind a progress dialog whose cancel stops the upload;
     * deletePic removes the file once the upload is done.
     */
    public static UploadTask uploadIcon(ActivityBase activity, String filePath, boolean deletePic) {
        UploadTask task = new UploadTask();
        task.prepare(filePath, mUploadUrl, FORM_FIELD, deletePic);
        task.setListener(new UploadEventHandler(activity));
        APP.showProgressDialog(APP.getString(R.string.common_tip_progress), new CancelCallback(task), null);
        task.upload();
        return task;
    }

    /**
     * Asks the page on top for the photo menu (take a photo or choose one) for an upload to url.
     */
    public static void showDialog(Activity activity, String url) {
        mUploadUrl = url;
        if (activity instanceof ActivityBase) {
            IreaderApplication.getInstance().post(
                    new SendUploadMessageTask(((ActivityBase) activity).getCoverFragmentManager(), url, 0));
        }
    }

    public static int dipToPixel(int dip) {
        return Util.dipToPixel(APP.getAppContext(), dip);
    }

    /**
     * The memory an app may use, in MB.
     */
    public static int getCacheSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getMemoryClass();
    }
}
