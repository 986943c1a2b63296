/*
 * Starts HTTP requests for module callers and returns an int handle for each one. Each request
 * method builds an HttpChannel or, for onPost, a SignedRequest, and wraps the caller's
 * IHttpListener in an adapter. The adapter calls back into this binder's converters for event
 * payloads. The method then issues the call and records the request under its hashCode in a map of
 * weak references. cancelHttpChannel uses that handle to find and cancel the request. The
 * remaining methods delegate to URL and AccountBase helpers or return null.
 */
package com.torbedor.iReader.module.driver.net;

import android.os.Bundle;

import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_ERR_STATUS;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_FILE;
import com.torbedor.iReader.module.idriver.net.bean.DATA_ON_RECV;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.ErrorStatus;
import com.torbedor.net.EventListener;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.ProgressInfo;
import com.torbedor.net.RecvProgress;
import com.torbedor.net.SignedRequest;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@VersionCode(761)
public class NetBinder implements INetBinder {

	/**
	 * The weak references keep this map from holding requests alive. Entries leave the map only
	 * through cancelHttpChannel. A later request with the same hashCode replaces the earlier
	 * entry.
	 */
	private ConcurrentHashMap<Integer, WeakReference<? extends BaseRequest>> requests = new ConcurrentHashMap<Integer, WeakReference<? extends BaseRequest>>();

	/**
	 * 获取url的内容(String类型)
	 *
	 * @param url      默认的服务器地址
	 * @param postData 请求的数据
	 * @param method   请求的方式
	 * @param lis      回调函数
	 * @return HttpRequest 标识
	 */
	@Override
	public int getUrlString(String url, byte[] postData, int method, IHttpListener lis) {
		HttpChannel request = new HttpChannel();
		request.setOnHttpEventListener(toHttpCallback(lis));
		// A null postData selects getUrlString; otherwise postUrlString sends the body. Both
		// receive the URL after URL.appendURLParam and the caller's method unchanged.
		if (postData == null)
			request.getUrlString(URL.appendURLParam(url), method, 0);
		else
			request.postUrlString(URL.appendURLParam(url), postData, method, 0);

		// The hashCode is the handle given to the caller, who can later pass it to
		// cancelHttpChannel.
		int value = request.hashCode();
		requests.put(value, new WeakReference<HttpRequest>(request));
		return value;
	}

	/**
	 * 获取url的内容(String类型)
	 *
	 * @param url  默认的服务器地址
	 * @param pair 请求的数据
	 * @param lis  回调函数
	 * @return HttpRequest 标识
	 */
	@Override
	public int getUrlString(String url, Map pair, IHttpListener lis) {
		HttpChannel request = new HttpChannel();
		request.setOnHttpEventListener(toHttpCallback(lis));
		// Unlike the other request methods, this one passes url without URL.appendURLParam.
		request.getUrlStringWithParams(url, pair);

		int value = request.hashCode();
		requests.put(value, new WeakReference<HttpRequest>(request));
		return value;
	}

	/**
	 * 获取url的数据(byte[]类型)
	 *
	 * @param url      默认的服务器地址
	 * @param postData 请求的数据
	 * @param lis      回调函数
	 * @return HttpRequest 标识
	 */
	@Override
	public int getUrlByteArray(String url, byte[] postData, IHttpListener lis) {
		HttpChannel request = new HttpChannel();
		request.setOnHttpEventListener(toHttpCallback(lis));
		request.getUrlByteArray(URL.appendURLParam(url), postData);

		int value = request.hashCode();
		requests.put(value, new WeakReference<HttpRequest>(request));
		return value;
	}

	/**
	 * 下载url的内容(File类型)
	 *
	 * @param url      默认的服务器地址
	 * @param filePath 请求的数据将保存在这个路径
	 * @param lis      回调函数
	 * @return HttpRequest 标识
	 */
	@Override
	public int getUrlFile(String url, String filePath, IHttpListener lis) {
		HttpChannel request = new HttpChannel();
		request.setOnHttpEventListener(toHttpCallback(lis));
		request.getUrlFile(URL.appendURLParam(url), filePath);

		int value = request.hashCode();
		requests.put(value, new WeakReference<HttpRequest>(request));
		return value;
	}

	/**
	 * 取消一个请求，前提是想要手动取消这个请求才需要调用
	 *
	 * @param _requestHashCode 请求的标识
	 */
	@Override
	public void cancelHttpChannel(int _requestHashCode) {
		// remove runs before the reference is read, so the handle is dropped even if the request
		// was already collected. An unknown or already cancelled handle does nothing.
		WeakReference<? extends BaseRequest> requestReference = requests.remove(_requestHashCode);
		if (requestReference != null) {
			BaseRequest request = requestReference.get();
			if (request != null)
				request.cancel();
		}

	}

	@Override
	public int onPost(String url, Map<String, String> map, IHttpListener lis) {
		// SignedRequest takes an EventListener, so the progress adapter is used here instead of
		// the HTTP adapter. The url is passed without URL.appendURLParam.
		SignedRequest request = new SignedRequest(toProgressCallback(lis));
		request.post(url, map);
		int value = request.hashCode();
		requests.put(value, new WeakReference<SignedRequest>(request));
		return value;
	}

	/**
	 * A null listener yields null, so the request is set up with no callback. Otherwise each
	 * request gets its own adapter, which holds this binder for payload conversion.
	 */
	private HttpEventListener toHttpCallback(IHttpListener lis) {
		if (lis != null) {
			return new HttpEventAdapter(this, lis);
		}
		return null;
	}

	private EventListener toProgressCallback(IHttpListener lis) {
		if (lis != null) {
			return new ProgressCallbackAdapter(this, lis);
		}
		return null;
	}

	/**
	 * Both adapters call this for event code 4. object must be a non-null RecvProgress; its
	 * content length and received length are copied into a new DATA_ON_RECV.
	 */
	final DATA_ON_RECV toRecvData(Object object) {
		DATA_ON_RECV data = new DATA_ON_RECV();
		RecvProgress progress = (RecvProgress) object;
		data.contentLength = progress.contentLength;
		data.recvLength = progress.recvLength;
		return data;
	}

	/**
	 * Used for event code 7. It copies the file path name, last-modified value, file size and
	 * written length from a ProgressInfo into a new DATA_ON_FILE.
	 */
	final DATA_ON_FILE toFileData(Object object) {
		DATA_ON_FILE data = new DATA_ON_FILE();
		ProgressInfo progress = (ProgressInfo) object;
		data.lastModified = progress.lastModified;
		data.filePathName = progress.filePathName;
		data.fileSize = progress.fileSize;
		data.fileWriteLength = progress.fileWriteLength;
		return data;
	}

	/**
	 * Used for event code 11. It copies the status code and data from an ErrorStatus into a new
	 * DATA_ON_ERR_STATUS.
	 */
	final DATA_ON_ERR_STATUS toErrStatus(Object object) {
		DATA_ON_ERR_STATUS data = new DATA_ON_ERR_STATUS();
		ErrorStatus progress = (ErrorStatus) object;
		data.statusCode = progress.statusCode;
		data.data = progress.data;
		return data;
	}

	@Override
	public void addSignParam(Map<String, String> map) {
		// Passes the caller's map to AccountBase.addSignature.
		AccountBase.addSignature(map);
	}

	@Override
	public String appendURLParamNoSign(String url) {
		return URL.appendURLParamNoSign(url);
	}

	@Override
	public String getPhpBaseUrl() {
		return URL.URL_BASE_PHP;
	}

	/**
	 * Both transact methods return null and use neither their arguments nor the callback.
	 */
	@Override
	public Bundle transact(Bundle data, Callback callback) {return null;}

	@Override
	public Object transactObject(int code, Object object, Callback callback) {
		return null;
	}
}
