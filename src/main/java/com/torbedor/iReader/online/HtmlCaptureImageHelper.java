/*
 * Turns an H5 page into an image, then saves it to the gallery, shares it, or only keeps the file,
 * depending on a type read from JSON. The constructor packs the JSON into a CaptureBean.
 * captureHtmlGeneratedImage posts LoadUrlRunnable, which reuses a cached image if one exists.
 * Otherwise it loads the page, stores the bean, type, image path and a timeout marker as WebView
 * tags, and schedules a timeout. readyCapture posts CaptureRunnable, which reads those tags back,
 * renders the WebView at the height the page script reported, and saves or shares the result.
 */
package com.torbedor.iReader.online;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

/**
 * disc:专门用于处理Html生成的图片，上传Gallery/像朋友分享
 * <p/>
 * 1.执行分享操作
 * 2.执行上传至Gallery操作
 * 3.无网络或超时弹出Toast
 */
public class HtmlCaptureImageHelper {
    //截图页面地址
    private final String imageUrl;
    /**
     * 封装的用于截图的数据
     */
    private final CaptureBean captureBean;
    /**
     * The same WebView is handed to both runnables; its tags carry the capture data from loading
     * to capturing.
     */
    private WebView webView;
    /**
     * Compared with Device.getCurrentNetType() to detect that no network is available.
     */
    public final static int NET_TYPE_INVALID = -1;// 无网络可用

    static final int TYPE_SAVE_TO_GALLERY = 0;// H5截图页-保存到相册
    static final int TYPE_SHARE = 1;//H5截图页-像朋友分享

    static final int TYPE_SAVE_AND_SHARE = 2;// H5截图页-保存到相册&像朋友分享
    /**
     * Silent mode only produces the image file: no toasts, no progress dialog, no gallery copy and
     * no share.
     */
    static final int TYPE_SILENT = 3;//H5截图页-静默生成图片

    /**
     * H5页面内容高度
     */
    private static int webContentHeight;

    /**
     * Missing JSON keys fall back to the optString and optInt defaults of an empty string or 0, so
     * a missing readyTime makes the timeout delay 0 ms.
     */
    HtmlCaptureImageHelper(JSONObject jsonObject, WebView webView) {

        this.webView = webView;
        imageUrl = jsonObject.optString("imgUrl");
        int maxSize = jsonObject.optInt("maxSize");

        int type = jsonObject.optInt("type");
        int readyTime = jsonObject.optInt("readyTime");

        String shareType = jsonObject.optString("shareType");
        String pos = jsonObject.optString("pos");
        String title = jsonObject.optString("title");
        String content = jsonObject.optString("content");
        String linkUrl = jsonObject.optString("linkUrl");
        jsonObject.optJSONObject("attr");
        // imgUrl is the page to load and is stored as mPageUrl; the image file path is derived
        // from it later.
        captureBean = new CaptureBean(imageUrl, readyTime, maxSize, type, shareType, pos, title, content, linkUrl);
    }

    public void captureHtmlGeneratedImage() {
        // Without a WebView or page address nothing is posted, so a later readyCapture finds no
        // tags and stops early.
        if (webView == null || StringUtil.isEmpty(imageUrl)) {
            return;
        }

        Runnable loadUrlRunnable = new LoadUrlRunnable(webView, imageUrl, captureBean);
        IreaderApplication.getInstance().getHandler().post(loadUrlRunnable);
    }

    /**
     * Must follow a load. If the type tag is not set yet, unboxing the null tag throws inside
     * CaptureRunnable's try block and the capture is dropped.
     */
    public void readyCapture() {
        Runnable captureRunnable = new CaptureRunnable(webView, captureBean);
        IreaderApplication.getInstance().getHandler().post(captureRunnable);
    }

    /**
     * disc: 辅助加载传过来的Url的容器
     */
    public static class LoadUrlRunnable implements Runnable {
        WebView webView;
        private String url;
        CaptureBean captureBean;

        LoadUrlRunnable(WebView webView, String url, CaptureBean captureBean) {
            this.webView = webView;
            this.url = url;
            this.captureBean = captureBean;
        }

        /**
         * Exposed to page scripts as the JavaScript object named mobile by run().
         */
        private class Mobile {
            /**
             * 页面JS回调，传入页面内容高度
             */
            @JavascriptInterface
            public void onGetWebContentHeight(String wrapType, int webContentHeight) {
                // Stored in a static field, so the latest reported height is shared by every
                // helper and used by the next capture, whichever page reported it.
                HtmlCaptureImageHelper.webContentHeight = webContentHeight;
                Log.i("LM5", "onGetWebContentHeight type=" + wrapType + " height=" + webContentHeight);
            }

        }

        private Mobile mobileBridge = new Mobile();
        /**
         * Each entry is a JavaScript expression: onPageFinished passes its text as wrapType and
         * its evaluated value as the height.
         */
        String[] heightScripts = new String[]{
                "document.body.offsetHeight"
        };

        private WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (int i = 0; i < heightScripts.length; i++) {
                    // For the single entry this runs
                    // mobile.onGetWebContentHeight("document.body.offsetHeight",
                    // document.body.offsetHeight), so a body 2400 high reports height 2400.
                    view.loadUrl("javascript:mobile.onGetWebContentHeight(\"" + heightScripts[i] + "\"," + heightScripts[i] + ")");
                }
            }
        };

        @Override
        public void run() {
            if (webView == null) {
                return;
            }
            WebSettings webSettings = webView.getSettings();
            // A failure to enable JavaScript is only logged; the bridge and the load still go
            // ahead.
            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            webView.addJavascriptInterface(mobileBridge, "mobile");
            webView.setWebViewClient(webViewClient);
            // The file path is derived from the page address, so repeat requests for the same page
            // reuse one file.
            final String capturedHtmlImagePath = Util.getCapturedHtmlImagePath(url);
            if (FILE.isExist(capturedHtmlImagePath)) {//如果存在图片先
                // 判断如果存在则保存到相册或分享
                switch (captureBean.type) {
                    // With a cached image, share types share it at once; gallery saving is handled
                    // just below, and TYPE_SILENT does nothing here.
                    case TYPE_SHARE:
                    case TYPE_SAVE_AND_SHARE:
                        ShareHelper.shareImg(VolleyLoader.getInstance().get(capturedHtmlImagePath, 0, 0), captureBean.linkUrl);
                        break;
                }
                // The gallery copy is skipped when the gallery already holds this file, so
                // repeated saves add no duplicates.
                if ((captureBean.type == TYPE_SAVE_TO_GALLERY || captureBean.type == TYPE_SAVE_AND_SHARE)
                        && !FILE.isExist(Util.getGalleryImagePath(capturedHtmlImagePath))) {
                    Util.copyImageToGallery(APP.getAppContext(), capturedHtmlImagePath);
                }
                // Returning here skips the page load, the tags and the timeout.
                return;
            } else {
                if (captureBean.type != TYPE_SILENT) {// 非静默模式：无网络时提示，否则显示进度
                    // With no network the toast shows and loading stops. Otherwise the progress
                    // dialog stays until the timeout or a finished capture hides it.
                    int netType = Device.getCurrentNetType();
                    if (netType == NET_TYPE_INVALID) {
                        PluginRely.showToast(R.string.open_book_drm_no_net);
                        return;
                    }
                    APP.showProgressDialog("正在生成图片...");
                } else {// 静默模式：无网络时直接放弃
                    int netType = Device.getCurrentNetType();
                    if (netType == NET_TYPE_INVALID) {
                        return;
                    }

                }
            }
            webView.loadUrl(url);
            // These tags hand off to CaptureRunnable, which takes the type and path from them
            // rather than from its own fields.
            webView.setTag(R.id.html_capture_image_bean, captureBean);
            webView.setTag(R.id.html_capture_image_type, captureBean.type);
            webView.setTag(R.id.html_capture_image_path, capturedHtmlImagePath);
            // Clears any timeout marker left by an earlier load on this WebView, so the new
            // capture is not refused.
            webView.setTag(R.id.html_capture_image_over_time, "");
            // The timeout fires readyTime seconds after loading starts; a readyTime of 5 gives
            // 5000 ms.
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    LOG.eOnlyDebug("HtmlCaptureImageHelper", "下载图片，延迟时间已到, type=" + captureBean.type);

                    APP.hideProgressDialog();
                    // The load counts as timed out only if no image file exists by then; a capture
                    // saved in time leaves the marker empty.
                    if (!FILE.isExist(capturedHtmlImagePath)) {
                        if (webView != null) {
                            // A non-empty marker makes any later CaptureRunnable for this WebView
                            // stop before saving or sharing.
                            webView.setTag(R.id.html_capture_image_over_time, capturedHtmlImagePath);
                        }
                        // 截取所有H5截图页 网络加载超时提示语
                        switch (captureBean.type) {
                            case TYPE_SAVE_TO_GALLERY:
                            case TYPE_SHARE:
                            case TYPE_SAVE_AND_SHARE:
                                // Only visible types get a toast, which tells a lost network apart
                                // from a slow one; silent mode times out quietly.
                                int netType = Device.getCurrentNetType();
                                if (netType == NET_TYPE_INVALID) {
                                    PluginRely.showToast(R.string.open_book_drm_no_net);
                                    return;
                                }
                                PluginRely.showToast("网络忙...稍后再试~");
                                break;
                        }
                    }
                }
            }, captureBean.readyTime * 1000);
        }
    }

    /**
     * disc: 截屏用的容器
     */
    public static class CaptureRunnable implements Runnable {

        /**
         * Overwritten from the bean tag in run(); only linkUrl is read afterwards.
         */
        private CaptureBean captureBean;
        private WebView webView;

        CaptureRunnable(WebView webView, CaptureBean captureBean) {
            this.webView = webView;
            this.captureBean = captureBean;
        }

        @Override
        public void run() {
            int type;
            String imagePath;
            String isOverTime;
            try {
                // 读取LoadUrlRunnable设置在WebView上的截图数据
                type = (int) webView.getTag(R.id.html_capture_image_type);
                imagePath = (String) webView.getTag(R.id.html_capture_image_path);
                isOverTime = (String) webView.getTag(R.id.html_capture_image_over_time);
                // The tagged bean's values are copied field by field into this runnable's own bean
                // object.
                CaptureBean cb = null;
                // 用WebView上最新的截图数据覆盖当前数据
                cb = webView.getTag(R.id.html_capture_image_bean) != null && webView.getTag(R.id.html_capture_image_bean) instanceof CaptureBean ? (CaptureBean) webView.getTag(R.id.html_capture_image_bean) : null;
                if (cb != null) {
                    captureBean.mPageUrl = cb.mPageUrl;
                    captureBean.readyTime = cb.readyTime;
                    captureBean.startTime = cb.startTime;
                    captureBean.maxSize = cb.maxSize;
                    captureBean.type = cb.type;
                    captureBean.shareType = cb.shareType;
                    captureBean.pos = cb.pos;
                    captureBean.title = cb.title;
                    captureBean.content = cb.content;
                    captureBean.linkUrl = cb.linkUrl;
                }
                // A marker set by the timeout means the load was given up, so nothing is captured.
                if (!StringUtil.isEmpty(isOverTime)) {
                    return;
                }
            } catch (Throwable e) {
                // Missing or mistyped tags throw and end the capture silently.
                return;
            }
            Bitmap bitmap = null;
            try {
                // Renders at the static height last reported by a page script; it is 0 if no page
                // has reported yet.
                bitmap = Util.getWebViewBitmap(APP.getAppContext(), webView, webContentHeight);
            } catch (OutOfMemoryError outOfMemoryError) {
                // Render failures, including running out of memory, end the capture with no toast,
                // and the progress dialog is left for the timeout to hide.
                return;
            } catch (Exception e) {
                return;
            }
            // isOverTime was read once before rendering, so these checks repeat that value and do
            // not see a timeout that fires during the capture.
            if (!StringUtil.isEmpty(isOverTime)) {
                return;
            }
            if (BM.isRecycle(bitmap)) {
                return;
            }
            if (StringUtil.isEmpty(Util.saveImageToTmp(APP.getAppContext(), imagePath, bitmap))) {// 存Tmp也失败了就别存Gallery了
                return;
            }
            if (!StringUtil.isEmpty(isOverTime)) {
                return;
            }
            // The gallery copy uses the tmp file just saved, so it happens only after that save
            // succeeded.
            if (type == TYPE_SAVE_TO_GALLERY || type == TYPE_SAVE_AND_SHARE) {
                Util.copyImageToGallery(APP.getAppContext(), imagePath);
            }
            // Reached by every type, including TYPE_SILENT, which matches no case below and ends
            // with only the saved file.
            APP.hideProgressDialog();
            LOG.eOnlyDebug("HtmlCaptureImageHelper", "CaptureRunnable，准备分享" + ", type=" + type + ", isOverTime=" + isOverTime);
            switch (type) {
                case TYPE_SAVE_TO_GALLERY:
                    break;
                case TYPE_SHARE:
                case TYPE_SAVE_AND_SHARE:
                    if (!StringUtil.isEmpty(isOverTime)) {// 图片加载超时则不再分享
                        return;
                    }
                    ShareHelper.shareImg(bitmap, captureBean.linkUrl);
                    break;
            }
        }
    }


    /**
     * disc: 封装的用于截图的数据
     */
    static class CaptureBean {
        /**
         * Holds the page address from imgUrl, not an image path.
         */
        public String mPageUrl;
        /**
         * Not set by the constructor, so it stays 0 unless copied from another bean.
         */
        public float startTime;
        /**
         * Seconds to wait before the timeout check; multiplied by 1000 when scheduled.
         */
        public int readyTime;
        public int maxSize;
        public int type;

        public String shareType;
        public String pos;
        public String title;
        public String content;
        public String linkUrl;

        public CaptureBean(String mPageUrl, int readyTime, int maxSize, int type, String shareType, String pos, String title, String content, String linkUrl) {
            this.mPageUrl = mPageUrl;
            this.readyTime = readyTime;
            this.maxSize = maxSize;
            this.type = type;

            this.shareType = shareType;
            this.pos = pos;
            this.title = title;
            this.content = content;
            this.linkUrl = linkUrl;

        }
    }


}
