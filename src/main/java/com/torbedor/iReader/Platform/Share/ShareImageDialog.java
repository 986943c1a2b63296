package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torbedor.iReader.app.PATH;

import java.io.FileOutputStream;

/**
 * Shares a picture, of a view drawn on a background colour or of a bitmap, once shown; the
 * picture is saved as a PNG in the cache first.
 */
public class ShareImageDialog {

    private final Activity activity;
    private View view;
    private Bitmap bitmap;
    private String subTitle;
    private String content;
    private int color;

    public ShareImageDialog(Activity activity) {
        this.activity = activity;
    }

    public void setView(View view, String subTitle) {
        this.view = view;
        this.subTitle = subTitle;
    }

    public void setView(Bitmap bitmap, String subTitle) {
        this.bitmap = bitmap;
        this.subTitle = subTitle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bitmap picture = bitmap != null ? bitmap : draw(view);
        if (picture == null) {
            return;
        }
        String path = PATH.getCacheDir() + "share_" + System.currentTimeMillis() + ".png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            return;
        }
        ShareBean bean = new ShareBean();
        bean.mMode = ShareBean.MODE_WX;
        bean.mTitle = subTitle;
        bean.mContent = content;
        bean.mImgUrl = path;
        ShareHelper.share(bean);
    }

    private Bitmap draw(View v) {
        if (v == null) {
            return null;
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(color);
        v.draw(canvas);
        return b;
    }
}
