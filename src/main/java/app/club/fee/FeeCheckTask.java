/*
 * Checks whether a FeeOrder can be played or downloaded. Some single orders are served from a
 * valid locally saved asset without any network call. Otherwise the task posts a query to the
 * voice batch-fee endpoint, and FeeQueryListener hands the response back to handleQueryResult.
 * That method parses a ClubFeeBean and reports success, failure, cancel or a login check through
 * the ClubFeeHelper singleton, saving new single-chapter asset data locally. When the server
 * status is 2, fetchOrderInfo issues a GET whose FeeOrderListener passes the result to
 * ClubFeeHelper.jumpToOrder. The order is shared through the request field and its cancelled flag
 * is checked before the work starts.
 */
package app.club.fee;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ClubFeeBean;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeCheckTask implements Runnable {

    /**
     * Sent as the fromType query parameter: "batch" for batch orders, otherwise the order's
     * source, or "single" when the source is empty.
     */
    public static final String BATCH_FROM_TYPE = "batch";
    public static final String SINGLE_FROM_TYPE = "single";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;

    /**
     * Values of the autoBuy query parameter.
     */
    public static final int AUTO_BUY_OFF = 0;
    public static final int AUTO_BUY_ON = 1;
    /*默认打开自动购买*/
    public static final int AUTO_BUY_DEFAULT = AUTO_BUY_ON;
    /**
     * The order being checked; FeeQueryListener reads it to report failures and to pass it to
     * handleQueryResult.
     */
    FeeOrder request;

    public FeeCheckTask(FeeOrder request) {
        this.request = request;
    }

    @Override
    public void run() {
        // A null or cancelled order ends the task without reporting anything.
        if (request == null || request.cancelled)
            return;

        // 本地有资源
        if (!request.batch && request.orderType != 0
                && request.orderType != 7
                && request.orderType != 9) {
            // The local shortcut applies only to non-batch orders whose orderType is not 0, 7 or
            // 9. The asset is looked up by resource type, book id and first chapter id.
            AlbumAssetBean AlbumAssetBean = DownloadComponentFactory.getInstance()
                    .createFileManager(request.resourceId)
                    .loadAssetBean(
                            request.bookId,
                            request.getFirstChapterId()
                    );
            // A valid cached asset is reported as success with its stored URL, token, token type
            // and quality, and no request is sent.
            if (AlbumAssetBean != null && AlbumAssetBean.isValid()) {
                ClubFeeHelper.getInstance().reportSuccess(request.key, AlbumAssetBean.mUrl,
                        AlbumAssetBean.mToken, AlbumAssetBean.mTokenType, false, null,
                        AlbumAssetBean.mQuality);
                return;
            }
        }

        // The listener receives the response and routes it to handleQueryResult, or reports a
        // network failure.
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.setListener(new FeeQueryListener(this));

        // Auto-buy follows the book's auto-order setting, except for orderType 4, where it is
        // forced off and the parameter is then omitted from the query.
        int autoBuy = AutoOrderManager.isAutoOrder(request.bookId) ? AUTO_BUY_ON : AUTO_BUY_OFF;

        if (request.orderType == 4) {
            autoBuy = AUTO_BUY_OFF;
        }

        // companyId carries the account's company id only when auto-order is locked for the book;
        // otherwise it is empty.
        StringBuilder builder = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_BATCH_FEE));
        builder.append("&resType=")
                .append(request.resourceId)
                .append("&bookId=")
                .append(request.bookId)
                .append("&action=")
                .append(request.key)
                .append("&companyId=")
                .append(AutoOrderManager.isAutoOrderLocked(request.bookId) ? Account.getInstance()
                        .getCompanyId() : "")
                .append("&fromType=")
                .append(request.batch ? BATCH_FROM_TYPE :
                        (TextUtils.isEmpty(request.source) ? SINGLE_FROM_TYPE : request.source))
                .append("&plug=")
                .append(PluginManager.getBookStoreVersion());
        if (request.orderType != 4)
            builder.append("&autoBuy=").append(autoBuy);

        // The chapter ids go in the POST body, not the query string, with quality 0. The body is
        // encoded with the platform default charset.
        byte[] body = FeeUrlBuilder.buildEncodedParamsWithIds(request.resourceId, request.bookId,
                request.chapterIds, request.batch, 0).getBytes();
        httpRequest.postSync(builder.toString(), body);
    }

    /**
     * Turns the query response into one outcome for the order's key: success, failure, cancel, a
     * login check or a jump to the order page.
     */
    void handleQueryResult(FeeOrder order, String json) {
        try {
            // A parse failure lands in the JSONCodeException or JSONException handlers below.
            ClubFeeBean bean = JsonUtil.fromJson(json, ClubFeeBean.class);

            // A nonzero download code with an empty token is reported as a template failure before
            // any other handling.
            if (bean.mDownloadInfo != null && bean.mDownloadInfo.mCode != 0
                    && TextUtils.isEmpty(bean.mDownloadInfo.mToken)) {
                ClubFeeHelper.getInstance().reportFailure(order.key,
                        new Exception("模版信息异常"));
                return;
            }

            if (bean != null && order != null) {
                // paused is true only when isPreview equals "Y". It is set before the cancelled
                // check, so even a cancelled order gets the flag.
                order.paused = "Y".equals(bean.isPreview);
            }

            if (order.cancelled) {
                return;
            }

            // For orderType 7 with a FeeActionCallback, the callback may consume the bean. If it
            // declines and a valid local asset exists, that asset is posted instead; otherwise the
            // normal status handling below runs.
            if (order.callback instanceof FeeActionCallback
                    && order.orderType == 7) {
                if (((FeeActionCallback) order.callback).accept(bean)) {
                    return;
                } else {
                    AlbumAssetBean AlbumAssetBean = DownloadComponentFactory.getInstance()
                            .createFileManager(order.resourceId)
                            .loadAssetBean(
                                    order.bookId,
                                    order.getFirstChapterId()
                            );
                    if (AlbumAssetBean != null && AlbumAssetBean.isValid()) {
                        ClubFeeHelper.getInstance().postSuccess(order.key, AlbumAssetBean.mUrl,
                                AlbumAssetBean.mToken, AlbumAssetBean.mTokenType,
                                false, null, true, AlbumAssetBean.mStatus,
                                AlbumAssetBean.mQuality
                        );
                        return;
                    }
                }
            }
            // 情况目前服务器回包支持的可能性
            // 1. 需要下单，此处的orderInfo不为空，获取相应的url调取相应的下订单，一般是页面中会有单章购买，批量购买
            // 2. 有相应的token及url，可以直接进行播放或者下载
            // 3. 直接进行预览操作
            if (bean.mStatus != 2) {
                if (bean.mDownloadInfo == null) {
                    ClubFeeHelper.getInstance()
                            .reportFailure(order.key, new Exception("数据缺失关键属性"));
                    return;
                }
                // 如果是点击订阅预览按钮操作
                if (order.key.contains("buy")) {
                    ClubFeeHelper.getInstance().reportSuccess(order.key, "", "", "", true, null, bean.mDownloadInfo.isHighQuality);
                    return;
                }

                // Captures the server's URL, token and DRM data as an asset keyed by album, first
                // chapter and resource type.
                AlbumAssetBean AlbumAssetBean = new AlbumAssetBean();
                AlbumAssetBean.mAlbumId = order.bookId;
                AlbumAssetBean.mAudioId = order.getFirstChapterId();
                AlbumAssetBean.mType = order.resourceId;
                AlbumAssetBean.mToken = bean.mDownloadInfo.mToken;
                AlbumAssetBean.mUrl = bean.mDownloadInfo.mDownloadUrl;
                AlbumAssetBean.mQuality = bean.mDownloadInfo.isHighQuality;
                AlbumAssetBean.mStatus = bean.mStatus;
                AlbumAssetBean.mTokenType = bean.mDownloadInfo.mType;
                AlbumAssetBean.mVipCode = bean.mDownloadInfo.mVipCode;
                AlbumAssetBean.mDrmStatus = bean.mDownloadInfo.mDrmStatus;

                // Batch results are reported without saving. A single result is saved and posted
                // only if the built asset is valid; otherwise it fails.
                if (order.batch) {
                    ClubFeeHelper.getInstance().reportSuccess(order.key, bean.mDownloadInfo.mDownloadUrl,
                            bean.mDownloadInfo.mToken, AlbumAssetBean.mTokenType, false, null, AlbumAssetBean.mQuality);
                } else if (AlbumAssetBean.isValid()) {
                    DownloadComponentFactory.getInstance()
                            .createFileManager(order.resourceId)
                            .saveAssetBean(AlbumAssetBean);
                    ClubFeeHelper.getInstance().postSuccess(order.key, bean.mDownloadInfo.mDownloadUrl,
                            bean.mDownloadInfo.mToken, AlbumAssetBean.mTokenType, false, null, false, AlbumAssetBean.mStatus
                            , AlbumAssetBean.mQuality);
                } else {
                    ClubFeeHelper.getInstance()
                            .reportFailure(order.key, new Exception("数据缺失关键属性"));
                }
            } else {
                // Status 2 means an order is needed; orderType 2, 6 and 9 are cancelled instead of
                // fetching order info.
                if (order.orderType == 2
                        || order.orderType == 6
                        || order.orderType == 9) {
                    ClubFeeHelper.getInstance().reportCancel(order.key);
                    return;
                }


                fetchOrderInfo(order, bean);
            }
        } catch (JSONCodeException e) {
            // For an orderType 7 callback, a minimal bean with status 2 is rebuilt from the
            // response body's preview fields, so the callback can still decide. A parse error
            // there is printed and the bean keeps its defaults.
            if (order.callback instanceof FeeActionCallback
                    && order.orderType == 7) {
                ClubFeeBean bean = new ClubFeeBean();
                bean.mStatus = 2;
                try {
                    JSONObject mResponse = new JSONObject(json);

                    JSONObject body = mResponse.optJSONObject("body");
                    bean.preAudioUrl = body.optString("preAudioUrl");
                    bean.isPreview = body.optString("isPreview");
                    bean.audioDuration = body.optInt("audioDuration");
                    bean.preAudioDuration = body.optInt("preAudioDuration");
                } catch (Exception e1) {
                    e.printStackTrace();
                }
                if (((FeeActionCallback) order.callback).accept(bean)) {
                    return;
                } else {
                    AlbumAssetBean AlbumAssetBean = DownloadComponentFactory.getInstance()
                            .createFileManager(order.resourceId)
                            .loadAssetBean(
                                    order.bookId,
                                    order.getFirstChapterId()
                            );
                    if (AlbumAssetBean != null && AlbumAssetBean.isValid()) {
                        ClubFeeHelper.getInstance().reportSuccess(order.key, AlbumAssetBean.mUrl,
                                AlbumAssetBean.mToken, AlbumAssetBean.mTokenType, false, null,
                                AlbumAssetBean.mQuality);
                        return;
                    }
                }
            }
            e.printStackTrace();
            // Error code 50000 triggers a login check, except for orderType 2, 6 and 9; every
            // other code, and those types, cancel.
            if (e.mCode == 50000 && order.orderType != 2
                    && order.orderType != 9
                    && order.orderType != 6) {
                ClubFeeHelper.getInstance().checkLogin(order);
            } else {
                ClubFeeHelper.getInstance().reportCancel(order.key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response fails the order with the parse exception itself.
            ClubFeeHelper.getInstance().reportFailure(order.key, e);
        }
    }

    /**
     * The GET targets the order URL from the response with parameters appended but unsigned. The
     * listener keeps that URL so it can pass it to jumpToOrder.
     */
    private void fetchOrderInfo(FeeOrder order, ClubFeeBean bean) {
        String url = URL.appendURLParamNoSign(bean.mOrderInfo.mUrl);
        HttpChannel request = new HttpChannel();
        request.setListener(new FeeOrderListener(this, order, url));
        request.getSync(url);
    }
}
