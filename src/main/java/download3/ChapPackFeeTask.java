/*
 * Handles the response of a FeeTask request for a chapter pack and passes the resulting
 * ChapPackFeeInfo to the callbacks. The response text comes from the inherited finalUrl field and
 * is parsed as JSON. Request types 2 and 3 need a Result of chapPackDownload and a Charging status
 * of 0 or -1, then build a new ChapPackFeeInfo from DownLoadInfo. Type 1 reads code and body and
 * fills the feeInfo given to the constructor. Each failed check or exception ends in onFail,
 * success calls markFinished before notifyCallbacks, and any other type does nothing.
 */
package download3;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

/**
 * 章节包请求费用返回的task
 *
 */
final class ChapPackFeeTask extends FeeTask {
    private int requestType;
    private ChapPackFeeInfo feeInfo;

    public ChapPackFeeTask(String query, int type, ChapPackFeeInfo feeInfo) {
        super(query);
        requestType = type;
        this.feeInfo = feeInfo;
    }

    @Override
    public final String getTaskKey() {
        // The prefix keeps these keys apart from plain FeeTask keys for the same request.
        return "ChapPackFeeTask_" + super.getTaskKey();
    }

    @Override
    protected int getBookId() {
        return super.getBookId();
    }

    @Override
    public void onSuccess() {
        try {
            if (requestType == 3 || requestType == 2) {
                JSONObject obj = new JSONObject(finalUrl);
                String result = obj.optString("Result");
                String data = obj.optString("Data");
                // Result is compared ignoring case, so CHAPPACKDOWNLOAD is also accepted.
                if (StringUtil.isEmpty(result) || StringUtil.isEmpty(data) || !result.equalsIgnoreCase("chapPackDownload")) {
                    onFail();
                    return;
                }
                JSONObject jo = new JSONObject(data);
                JSONObject payObj = jo.optJSONObject("Charging");
                if (payObj != null) {
                    // A missing status reads as -1000 and fails; only 0 and -1 take the success
                    // branch.
                    int status = payObj.optInt("status", -1000);
                    if (status == 0 || status == -1) {
                        APP.showToast(UiStrings.packAcceptSuccess);
                        APP.sendEmptyMessage(601);
                        String downInfo = jo.optString("DownLoadInfo");
                        if (!StringUtil.isEmpty(downInfo)) {
                            // fastjson maps DownLoadInfo onto a new object, and the constructor's
                            // feeInfo is not touched in this branch.
                            ChapPackFeeInfo chapPackFeeInfo = JSON.parseObject(downInfo, ChapPackFeeInfo.class);
                            markFinished();
                            notifyCallbacks(true, chapPackFeeInfo);
                        } else
                            onFail();
                    } else {
                        onFail();
                    }
                } else {
                    onFail();
                }
            } else if (requestType == 1) {
                JSONObject obj = new JSONObject(finalUrl);
                int code = obj.optInt("code", -1);
                JSONObject body = obj.optJSONObject("body");
                // A missing maxChapId gives 0, which ChapPackDownloadTask's constructor turns into
                // -1 (no limit).
                int endIndex = body.optInt("maxChapId", 0);
                String fileName = body.optString("fileName", "");
                int type = body.optInt("type", -1);
                String downloadUrl = body.optString("downUrl");
                // Success needs code 0 and a type other than 0; a missing type reads as -1 and
                // passes this check.
                if (code == 0 && type != 0) {
                    String assetInfo = body.optString("assetInfo");
                    // feeInfo is changed in place, so the callbacks receive the same object the
                    // caller passed in.
                    feeInfo.bookName = fileName;
                    feeInfo.downloadURL = downloadUrl;
                    feeInfo.endIndex = endIndex;
                    feeInfo.assetInfo = assetInfo;
                    markFinished();
                    notifyCallbacks(true, feeInfo);
                } else {
                    onFail();
                }
            }
        } catch (Exception e) {
            if (e != null) {
                // The exception is reported to CrashHandler and then the task fails.
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
            onFail();
        }
    }
}
