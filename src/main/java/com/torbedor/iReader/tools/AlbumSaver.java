package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ScrollView;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * Screenshots of views, saved to the system photo album.
 */
public class AlbumSaver {

    /** The whole content of the scroll view (not only its visible part) as a bitmap. */
    public static Bitmap captureView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /** Adds the bitmap to the album; whether it was stored. */
    public static Boolean saveToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return Boolean.FALSE;
        }
        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "iReader_" + System.currentTimeMillis(), null);
            return Boolean.valueOf(uri != null);
        } catch (Exception e) {
            LOG.e(e);
            return Boolean.FALSE;
        }
    }

    /** Saves to the album, and tells the user the result when showToast is set. */
    public static void saveToAlbum(Bitmap bitmap, boolean showToast) {
        boolean saved = saveToAlbum(APP.getAppContext(), bitmap).booleanValue();
        if (showToast) {
            APP.showToast(saved ? R.string.diagnose_save_success : R.string.diagnose_save_fail);
        }
    }
}
