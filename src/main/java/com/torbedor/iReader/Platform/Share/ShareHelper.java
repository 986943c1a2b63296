/*
 * Static entry points for image, link, mini-program, book and bean shares. Each share method
 * begins, directly or through an overload, with rejectUnsupported. That check shows a
 * not-supported toast and returns true, so each method returns right there. Past that check, a
 * view that is not ready is polled by PendingLoadCover, and a remote image is first downloaded to
 * a local path. The static shareHandler is read only inside runOnMainThread tasks and sends the
 * bean and reports results.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

/**
 * 分享唯一入口，所有需要分享的功能直接调用对应的接口方法即可
 */

public class ShareHelper {

    /**
     * Shared handler that performs the WeChat share. When it is null, the share, setShareListener
     * and result tasks return without acting.
     */
    static ShareWxHandler shareHandler;

    public static void shareImg(View content, String subTitle, @ColorInt int color) {
        shareImg(content, subTitle, color, "");
    }

    public static void shareImg(final View view, final String subTitle, @ColorInt final int color, final String info) {
        if (rejectUnsupported()) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        // Only views implementing ImgShareInteract that report not ready are waited for. Every
        // other view is shared at once.
        boolean needInteract = view instanceof ImgShareInteract;
        boolean isReady = needInteract && ((ImgShareInteract) view).isReady();

        if (needInteract && !isReady){
            final Handler handler = APP.getCurrHandler();
            // Without a handler there is nothing to poll with, so the share proceeds immediately.
            if (handler == null) {
                shareImgNow(view, subTitle, color, info);
                return;
            }
            final PendingLoadCover cover = new PendingLoadCover(handler, (ImgShareInteract) view, subTitle, color, info);

            // Cancelling the progress dialog removes the pending poll, so no share follows.
            APP.showProgressDialog(APP.getString(R.string.common_tip_progress), new APP.CancelListener() {
                @Override
                public void onCancel(Object session) {
                    handler.removeCallbacks(cover);
                }
            });
            // The first check runs after 50 ms, and PendingLoadCover reposts itself after that.
            handler.postDelayed(cover, 50);
        } else {
            shareImgNow(view, subTitle, color, info);
        }
    }

    @VersionCode(10900)
    public interface ImgShareInteract {

        boolean isReady();

    }

    /**
     * Polls the view every 50 ms and shares once it reports ready, giving up on the 20th run and
     * sharing anyway.
     */
    @VersionCode(10900)
    static class PendingLoadCover implements Runnable {

        private ImgShareInteract target;
        private int ticks;
        private String content;
        private String title;
        private int color;
        private Handler handler;

        public PendingLoadCover(Handler handler, ImgShareInteract wait, String subTitle, @ColorInt int color, String info) {
            this.handler = handler;
            target = wait;
            title = subTitle;
            this.color = color;
            content = info;
            ticks = 0;
        }

        @Override
        public void run() {
            // ++ticks counts this run, so the 20th run, about 20 × 50 = 1000 ms after the first
            // post, shares even when the view is still not ready. A null target or handler also
            // ends the wait.
            if (++ticks == 20 || target == null || target.isReady() || handler == null) {
                // Hides the progress dialog shown by shareImg before the share dialog opens.
                APP.hideProgressDialog();
                shareImgNow((View) target, title, color, content);
            } else {
                handler.postDelayed(this, 50);
            }
        }
    }

    /**
     * The checks repeat here because this method is also reached from the delayed poll, when the
     * current activity may have changed or gone.
     */
    @VersionCode(10900)
    private static void shareImgNow(View view, String subTitle, @ColorInt int color, String info) {
        if (rejectUnsupported()) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        ShareImageDialog dialog = new ShareImageDialog(APP.getCurrActivity());
        dialog.setView(view, subTitle);
        dialog.setColor(color);
        dialog.setContent(info);
        dialog.show();
    }

    /**
     * Uses the common region background color and empty info.
     */
    public static void shareImg(View content, String subTitle) {
        shareImg(content, subTitle, APP.getResources().getColor(R.color.common_region_bg), "");
    }

    /**
     * Takes a ready bitmap, so there is no readiness polling and no color or info.
     */
    public static void shareImg(Bitmap bitmap, String subTitle) {
        if (rejectUnsupported()) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        ShareImageDialog dialog = new ShareImageDialog(APP.getCurrActivity());
        dialog.setView(bitmap, subTitle);
        dialog.show();
    }

    /**
     * 小程序分享接口，小程序分享不会展示选择列表，也就是说只能分享到微信
     * 好友和朋友圈
     *
     * @param mTitle         分享标题
     * @param mContent       分享内容
     * @param mLinkUrl       跳转链接
     * @param mMiniProgramUrl 小程序地址
     * @param imgUrl         预览图
     */
    @VersionCode(10200)
    public static void shareMiniProgram(String mTitle, String mContent, String mLinkUrl, String mMiniProgramUrl, String imgUrl) {
        shareMiniProgram(mTitle, mContent, mLinkUrl, mMiniProgramUrl, imgUrl, null);
    }

    /**
     * 同{@link #shareMiniProgram(String, String, String, String, String)}，
     * <p>
     * 唯一区别在于：IShareListener接收分享后的消息回调
     */
    @VersionCode(10610)
    public static void shareMiniProgram(String mTitle,
                                        String mContent,
                                        String mLinkUrl,
                                        String mMiniProgramUrl,
                                        String imgUrl,
                                        IShareListener listener
    ) {
        if (rejectUnsupported()) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        ShareBean bean = new ShareBean();

        // The mode is fixed to MODE_WX for mini-program shares.
        bean.mMode = ShareBean.MODE_WX;
        bean.mTitle = mTitle;
        bean.mContent = mContent;
        bean.mLinkUrl = mLinkUrl;
        bean.mImgUrl = imgUrl;
        // mMiniProgramUrl is set only on this path. The other bean builders in this class leave it
        // null.
        bean.mMiniProgramUrl = mMiniProgramUrl;
        share(bean, listener);
    }

    public static void shareLink(String subTitle, String content, String linkTo, String imgUrl) {
        if (rejectUnsupported()) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        // Shows ShareLinkDialog on the current activity, with no extras and no listener.
        ShareLinkDialog dialog = new ShareLinkDialog(APP.getCurrActivity());
        dialog.setLink(subTitle, content, linkTo, imgUrl);
        dialog.show();
    }

    @VersionCode(10300)
    public static void shareLink(String mTitle, String mContent, String mLinkUrl, String imgUrl, Bundle extra, IShareListener listener) {
        if (rejectUnsupported()) {
            return;
        }
        if (APP.getCurrActivity() == null) {
            return;
        }
        // Same as the plain link share, but the dialog also receives extras and the result
        // listener.
        ShareLinkDialog dialog = new ShareLinkDialog(APP.getCurrActivity());
        dialog.setLinkWithExtras(mTitle, mContent, mLinkUrl, imgUrl, extra, listener);
        dialog.show();
    }


    /**
     * 分享书籍
     */
    public static void shareBook(int bookType, int bookId, String coverUrl, String labelName, String slogan, Bundle extra) {
        if (rejectUnsupported()) {
            return;
        }
        // This method has no null-activity check, because BookShareDialog falls back to the
        // application context.
        BookShareDialog dialog = new BookShareDialog(APP.getCurrActivity());
        dialog.setBookInfoWithExtras(bookType, bookId, coverUrl, labelName, slogan, extra);
        dialog.share();
    }


    /**
     * 分享书籍
     */
    @VersionCode(11000)
    public static void shareBook(int bookType, String displayName, String name, String slogan, String coverUrl, Bundle extra) {
        if (rejectUnsupported()) {
            return;
        }
        BookShareDialog dialog = new BookShareDialog(APP.getCurrActivity());
        // This path never sets bookId, and a new dialog starts with shareDirect false. share()
        // therefore goes straight to handleShareInfo with no request.
        dialog.setBookInfoNamed(bookType, displayName, name, slogan, coverUrl, extra);
        dialog.share();
    }

    /**
     * Image-only share: empty title, content and link, and no listener.
     */
    public static void share(int mode, String url) {
        share(mode, "", "", "", url);
    }

    public static void share(int mode, String subTitle, String content, String linkTo, String imgUrl) {
        share(mode, subTitle, content, linkTo, imgUrl, null, null);
    }

    @VersionCode(10300)
    public static void share(int mode, String mTitle, String mContent, String mLinkUrl, String imgUrl, Bundle extra, IShareListener listener) {
        if (rejectUnsupported()) {
            return;
        }
        ShareBean bean = new ShareBean();

        bean.mMode = mode;
        bean.mTitle = mTitle;
        bean.mContent = mContent;
        bean.mLinkUrl = mLinkUrl;
        bean.mImgUrl = imgUrl;
        share(bean, listener);
    }

    /**
     * Replaces the listener on shareHandler on the main thread. Does nothing when no handler
     * exists.
     */
    @Deprecated
    public static void setShareListener(final IShareListener listener) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (shareHandler != null)
                    shareHandler.setListener(listener);
            }
        });
    }

    public static void share(ShareBean bean) {
        share(bean, null);
    }

    /**
     * 分享ShareBean，网络图片会先下载到本地再分享
     */
    @VersionCode(10300)
    public static void share(final ShareBean bean, final IShareListener listener) {
        if (rejectUnsupported()) {
            return;
        }
        if (bean == null) {
            return;
        }
        //判断是否是本地文件，非本地文件需要先行下载，成功后再分享
        if (!StringUtil.isEmpty(bean.mImgUrl) && (bean.mImgUrl.startsWith("http://") || bean.mImgUrl.startsWith("https://"))) {
            final String localPath = PluginRely.getDownloadFullIconPathHashCode(bean.mImgUrl);
            // With no local copy yet, the image is downloaded and share is re-entered from the
            // callback. An existing copy is reused, and its path overwrites the URL in the bean.
            if (!FILE.isExist(localPath)) {
                downloadAndShare(bean, localPath, listener);
                return;
            } else {
                bean.mImgUrl = localPath;
            }
        }
        // The handler is used on the main thread. The listener is set before sharing so the result
        // reaches this caller.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int shareMode = bean.mMode;
                if (shareHandler == null) {
                    return;
                }
                shareHandler.setListener(listener);
                // isImageReady chooses between an image share and a text-only share.
                if (!shareHandler.isImageReady()) {
                    shareHandler.shareWithoutImage();
                } else {
                    shareHandler.shareWithImage();
                }
            }
        });
    }

    /**
     * Downloads the image to path with a GET while a cancellable progress dialog is shown.
     * Cancelling stops the channel.
     */
    private static void downloadAndShare(final ShareBean bean, final String path, final IShareListener listener) {
        final HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequest httpRequest, int eventType, Object data) {
                switch (eventType) {
                    // On event 7 the file must exist. share is then called again with the local
                    // path, which no longer starts with http, so it skips the download branch.
                    case 7:
                        APP.hideProgressDialog();
                        if (!FILE.isExist(path)) {
                            APP.showToast(R.string.share_fail);
                            return;
                        }
                        bean.mImgUrl = path;
                        share(bean, listener);

                        break;
                    // Event 0 hides the progress and shows the failure toast. Other event types
                    // are ignored.
                    case 0:
                        APP.hideProgressDialog();
                        APP.showToast(R.string.share_fail);
                        break;
                    default:
                        break;
                }
            }
        });
        APP.showProgressDialog(APP.getString(R.string.tip_loading), new APP.CancelListener() {
            @Override
            public void onCancel(Object session) {
                httpChannel.cancel();
            }
        }, null);

        // The request starts after the progress dialog, so its cancel listener is already in
        // place.
        httpChannel.getToFile(bean.mImgUrl, path);
    }

    /**
     * Forwards the result on the main thread only when both the handler and its bean exist and the
     * bean mode is MODE_WX or MODE_WXF. A failure is passed on with an empty message.
     */
    public static void onShareWxResult(boolean isResp, final String msg) {
        final boolean success = isResp;
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (shareHandler == null || shareHandler.bean == null) {
                    return;
                }
                switch (shareHandler.bean.mMode) {
                    case ShareBean.MODE_WX:
                    case ShareBean.MODE_WXF:
                        if (success) {
                            shareHandler.shareSuccess();
                        } else {
                            shareHandler.shareFail("");
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 分享功能不可用：提示用户并返回true，阻止继续调用实际功能
     *
     * @return 总是返回true
     */
    private static boolean rejectUnsupported() {
        // The toast appears on every call, once for each blocked share.
        APP.showToast(R.string.not_support_share);
        return true;
    }
}
