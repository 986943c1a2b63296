/*
 * Uploads one annotation to the backup endpoint. uploadIdea wraps it as a percent note or a
 * highlight in a BookSyncRequest. postJson compresses the JSON and posts it through HttpChannel,
 * and UploadHttpListener turns the HTTP result into notifySuccess or notifyFailure, which post the
 * callback onto the main looper. When an early check fails or posting throws, the callback is
 * never called.
 */
package com.torbedor.iReader.idea;

import reader.helper.BookFormatUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.HttpChannel;

/**
 * 批注上传器
 */
public class IdeaUploader {

	private final String logTag = "IdeaUploader";
	/**
	 * 当前书籍
	 */
	private BookItem bookItem;
	private Handler mainHandler;

	public IdeaUploader(BookItem bookItem) {
		this.bookItem = bookItem;
		// Bound to the main looper, so callbacks run on the UI thread whichever thread delivers
		// the HTTP events.
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 上传批注
	 */
	public void uploadIdea(IdeaItem highLight , UploadCallback callback) {
		// Skips ideas of type 1, ideas without remark text, and books for which
		// BookFormatUtils.isSupportedType returns true.
		if (highLight.getIdeaType() == 1 || TextUtils.isEmpty(highLight.remark)) {
			return;
		}
		if (BookFormatUtils.isSupportedType(bookItem.mBookID)) {
			return;
		}
		
		BookItem book = bookItem;
		BookSyncRequest.BookSyncItem item = new BookSyncRequest.BookSyncItem(book);
		// isPercent decides the cast, so the item must be a PercentIdea when it is true and a
		// BookHighLight otherwise.
		if (highLight.isPercent()) {
			item.setScaleNote((PercentIdea) highLight);
		} else {
			item.setHighLight((BookHighLight) highLight);
		}
		BookSyncRequest req = new BookSyncRequest();
		req.setBook(item);		
		String url = URL.appendURLParam(URL.URL_BACKUP);
		postJson(req.getJSONObject().toString(), url, callback);

	}
	
	public void discardIdea(IdeaItem note , UploadCallback callback) {
	}
	
	private void postJson(String json , String url , UploadCallback callback) {
		// Also stops when the book id is 0, so such books never post anything.
		if (StringUtil.isEmpty(url) || StringUtil.isEmpty(json) || bookItem.mBookID == 0) {
			return;
		}
		LOG.I(logTag, json);
		try {
			byte[] compressed = ZipUtil.compress(json.getBytes("UTF-8"));
			HttpChannel request = new HttpChannel();
			request.setListener(new UploadHttpListener(this , callback));
			request.postDownloadIdentity(url, compressed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void notifySuccess(UploadCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new SuccessNotifier(this , callback));
	}
	
	final void notifyFailure(UploadCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new FailureNotifier(this , callback));
	}
	
	
	/**
	 * 批注上传回调
	 */
	public interface UploadCallback {
		
		public void onSuccess();
		
		public void onFailure();
	}

}
