/*
 * Handles the answer to a chapter order request. A reply qualifies when its code is 0, its body
 * holds a non-empty Action, and its Data parses to a ReadOrder with a positive bookId. Such a
 * reply is announced as message 90071 and dispatched through owner.dispatchSingleDownload on the
 * UI thread. Every other outcome sends message 90072 with bookId and chapIndex, including a failed
 * request or a thrown exception.
 */
package download3;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

import task.DownloadResult;
import task.TaskCallback;

// 章节订购请求回调
class ChapFeeCallback implements TaskCallback {
	final DownloadOrderManager owner;
	/**
	 * When true, a failure shows no toast and sends no 920005 diagnostic; 90072 is still sent.
	 */
	final boolean                callbackStopNext;
	final TaskCallback           callback;
	final DownloadOrderManager.RunnablePoster params;
	final String                 feeUrl;
	final int                    bookId;
	final int                    chapIndex;
	ChapFeeCallback(DownloadOrderManager owner,
			TaskCallback callback, boolean callbackStopNext,
			DownloadOrderManager.RunnablePoster params,
			String feeUrl,
			int bookId, int chapIndex) {
		this.owner = owner;
		this.callback = callback;
		this.callbackStopNext = callbackStopNext;
		this.params = params;
		this.feeUrl = feeUrl;
		this.bookId = bookId;
		this.chapIndex = chapIndex;
	}

	@Override
	public void onTaskFinished(DownloadResult result, boolean success, Object data) {
		if (success) {
			try {

				// data is cast to String, so a payload of any other type throws and is handled by
				// the catch below.
				JSONObject feeObj = new JSONObject((String) data);
				int code = feeObj.optInt("code");
				if (code == 0) {// 校验成功
					// If the body is missing, optJSONObject returns null and the next call throws,
					// which also ends in the catch.
					JSONObject body = feeObj.optJSONObject("body");
					String action = body.optString("Action");
					String orderData = body.optString("Data");
					if (!StringUtil.isEmpty(action)
							&& !StringUtil.isEmpty(orderData)) {
						ReadOrder readOrder = JSON.parseObject(orderData, ReadOrder.class);
						if (readOrder != null && readOrder.downloadInfo != null
								&& readOrder.downloadInfo.bookId > 0) {
							// 下单成功
							readOrder.action = action;

							// 90071 carries the parsed ReadOrder, with action already filled in
							// from the reply.
							APP.sendMessage(90071, readOrder);
							// The early return skips the 90072 failure message below. The answer
							// comes on the request's thread; the order is dispatched on the main one.
							final ReadOrder order = readOrder;
							PluginRely.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									owner.dispatchSingleDownload(order, callback, callbackStopNext, params);
								}
							});
							// 不需要执行最后的抛出失败消息
							return;
						}
					}
				}
				// 服务器没有返回章节下载数据，无法正常下载
				if (!callbackStopNext) {
					APP.hideProgressDialog();
					APP.showToast(APP.getResources().
							getString(R.string.chapter_accept_fail));
					APP.sendMessage(920005, "feetask 2: feeUrl=" + feeUrl + " ; data=" + data);
				}
				APP.sendMessage(90072, this.bookId, chapIndex);
			} catch (Exception e) {
				e.printStackTrace();
				APP.hideProgressDialog();
				if (!callbackStopNext) {
					APP.hideProgressDialog();
					APP.showToast(APP.getResources().
							getString(R.string.chapter_accept_fail));
					APP.sendMessage(920005, "feetask 3: feeUrl=" + feeUrl + " ; data=" + data + " ; Exception=" + e.getMessage());
				}
				APP.sendMessage(90072, this.bookId, chapIndex);
			}
		} else {
			if (!callbackStopNext) {
				APP.hideProgressDialog();
				// The toast names a network error when PluginRely reports the network as invalid,
				// and a failed chapter order otherwise.
				APP.showToast(PluginRely.isNetInvalid() ?
								APP.getString(R.string.network_general_error)
								:
								APP.getResources().
										getString(R.string.chapter_accept_fail)

				);
				// 未请求成功
				APP.sendMessage(920005,
						"feetask 4: feeUrl=" + feeUrl + " ; data=" + (data == null ? "" : data));
			}
			APP.sendMessage(90072, this.bookId, chapIndex);
		}
	}
}
