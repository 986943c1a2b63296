package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

import java.io.File;

/**
 * Sends one ShareBean through the system's share sheet (the WeChat SDK is not part of this app)
 * and reports the outcome to the listener.
 */
public class ShareWxHandler {

    final ShareBean bean;
    private IShareListener listener;

    public ShareWxHandler(ShareBean bean) {
        this.bean = bean;
    }

    public void setListener(IShareListener listener) {
        this.listener = listener;
    }

    public boolean isImageReady() {
        return bean.hasLocalImage();
    }

    public void shareWithImage() {
        send(true);
    }

    public void shareWithoutImage() {
        send(false);
    }

    private void send(boolean withImage) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            shareFail("no activity");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{bean.mTitle, bean.mContent, bean.mLinkUrl}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (withImage) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(bean.mImgUrl)));
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivity(Intent.createChooser(intent, bean.mTitle));
            shareSuccess();
        } catch (Exception e) {
            shareFail(e.getMessage());
        }
    }

    public void shareSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void shareFail(String msg) {
        if (listener != null) {
            listener.onFail(msg);
        }
    }
}
