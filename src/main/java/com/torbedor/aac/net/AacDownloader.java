/*
 * Downloads an AAC stream over HTTP into a cache file through AacBuffer, fetching byte ranges the
 * buffer reports as missing and chaining to the next gap when a bounded range completes.
 * startDownload keeps one OkHttp call running at a time and cancels the previous one; its callback
 * writes bytes into the buffer at their file offsets and reports progress to the state listener.
 * read serves bytes from the buffer, and getError exposes the last network error. File observers
 * on the cache file and each parent directory cancel the download and notify the buffer when the
 * file is deleted or moved; release stops them.
 */
package com.torbedor.aac.net;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.aac.Utils;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.datasource.AacNetDataSource.OnStateChangeListener;
import com.torbedor.aac.net.AacBuffer.BufferInfo;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import app.logging.FileLog;
import com.torbedor.net.DnsCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AacDownloader {
	private String mUrl;
	AacError mError;
	private Call mCall;
	/**
	 * Range of the call in flight; volatile because OkHttp callback threads clear it while the
	 * caller thread reads it in isDownloadingBuffer.
	 */
	volatile AacBuffer.BufferInfo mDownloadingBuffer;
	AacNetDataSource.OnStateChangeListener mStateListener;
	/**
	 * Set when a failure happened while the device had no connection, so read can clear mError
	 * once connectivity returns.
	 */
	volatile boolean mIsErrorByNetDisconnected;
	AacBuffer mBuffer;
	private FileObserver mFileObserver;
	Context mContext;
	Handler mHandler;
	private OkHttpClient mOkHttp;

	public AacDownloader(String url, byte[] key) {
		mUrl = url;		
		// The cache file is chosen by url and key, and watching starts at once, so a deletion
		// before the first download is still seen.
		File file = AacCache.instance().get(url, key);
		mBuffer = new AacBuffer(file);
		mFileObserver = new FileListener(file.getAbsolutePath());
		mFileObserver.startWatching();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void setContext(Context pContext) {
		mContext = pContext;
	}

	public void startDownload(int pos) {
		FileLog.error("Chw4", "startDownload " + pos);
		// A zero-length request at pos lets the buffer pick the first range still missing from
		// there; a null result means nothing is fetched.
		BufferInfo req = mBuffer.getDownloadBuffer(new BufferInfo(pos, pos));
		startDownload(req);
		// When the file is already complete no callback would fire, so the whole length is
		// reported here.
		if (mBuffer.isDownloadAll() && mStateListener != null) {
			int length = mBuffer.getContentLength();
			mStateListener.onDownloadData(null, 0, length, length, length);
		}
	}

	public void startDownload(final BufferInfo req) {
		// Skip when a call for the same start offset is already pending; only start is compared,
		// not end.
		if (req == null || isDownloadingBuffer(req)) {
			return;
		}
		if (mCall != null) {
			FileLog.error("Chw5", "AacDownloader, startDownload, mCall.cancel(), mCall=" + mCall);
			// The cancelled call's callback sees isCanceled, so it neither records an error nor
			// chains to the next range.
			mCall.cancel();
		}
		String range = null;
		// Integer.MAX_VALUE marks an open-ended request: start 1000 and end 4999 give
		// bytes=1000-4999, while end MAX_VALUE gives bytes=1000-.
		if (req.mEnd != Integer.MAX_VALUE) {
			range = "bytes=" + req.mStart + "-" + req.mEnd;
		} else {
			range = "bytes=" + req.mStart + "-";
		}
		
		FileLog.error("Chw4", "startDownload  req " + req + " download " + mBuffer.getCacheInfo().mBufferList + " " + range);
		// Set before enqueue so that a repeated request for this start is dropped while the call
		// is pending.
		mDownloadingBuffer = req;

		mIsErrorByNetDisconnected = false;
		final String tempRange = range;
		Request request = new Request.Builder()              
				  .url(mUrl)
				  .addHeader("RANGE", range)
				  .build();
		// A new client is built for every request, on the app's DNS configuration.
		mOkHttp = new OkHttpClient.Builder().dns(new DnsCache()).build();
		mCall = mOkHttp.newCall(request);
		FileLog.error("Chw5", "AacDownloader, startDownload, mOkHttp.newCall, mCall=" + mCall);
		mCall.enqueue(new Callback() {			 
	        @Override
	        public void onResponse(final Call call, Response response) throws IOException {
	        	InputStream in = null;
	        	mError = null;
	        	int len = 0;
	        	byte[] buffer = new byte[8 * 1024];
	        	try {
	        		in = response.body().byteStream();
	        		// A 200 full body is accepted only when the range starts at 0, since otherwise
	        		// its bytes would land at the wrong offsets.
	        		if (!response.isSuccessful() || (response.code() != 206 && req.mStart != 0)) {
	        			throw new IOException("Unexpected response " + response.code() + " for range " + tempRange);
	        		}
	        		int contentLength = (int) response.body().contentLength();
	        		// Content-Length covers only the requested range, so the file size is start
	        		// plus it: start 1000 with a 9000-byte body gives 10000. It is stored only for
	        		// open-ended requests, whose body runs to the end of the file.
	        		int length = contentLength + req.mStart;
	        		FileLog.error("Chw4", "contentLength " + length + " range " + tempRange + " start " + req.mStart);
	        		if (req.mEnd == Integer.MAX_VALUE && contentLength >= 0) {
	        			mBuffer.setContentLength(length);
	        		}
	        		long total = 0;
	        		while ((len = in.read(buffer)) != -1) {
	        			
	        			// Each chunk goes to its absolute file offset, which is start plus the
	        			// bytes already read.
	        			mBuffer.write((int) (req.mStart + total), buffer, 0, len);
	        			total += len;
	        			if (call.isCanceled()) {
	        				FileLog.error("Chw5", "AacDownloader, startDownload, onResponse, call.isCanceled()=true");
	        				break;
	        			}
	        			if (mStateListener != null) {
	        				// Progress is held back until 32 KB have arrived from this request,
	        				// unless less than 32 KB of the file lies past start or the body is
	        				// complete; after that every chunk is reported.
	        				if (total >= 1024 * 32 || mBuffer.getContentLength() - req.mStart < 1024 * 32 || total == contentLength) {
	        					mStateListener.onDownloadData(null, req.mStart, (int)total, (int)total + req.mStart, mBuffer.getContentLength());
	        				}
	        			}
	        		}
	        		// With no Content-Length, the file size is known only after the stream ends,
	        		// at start plus total.
	        		if (!call.isCanceled() && req.mEnd == Integer.MAX_VALUE && contentLength < 0) {
	        			mBuffer.setContentLength((int) (req.mStart + total));
	        			if (mStateListener != null) {
	        				mStateListener.onDownloadData(null, req.mStart, (int)total, (int)total + req.mStart, mBuffer.getContentLength());
	        			}
	        		}
	        		// A finished bounded range asks the buffer for the next missing range after
	        		// it, so gaps are filled one after another.
	        		if (!call.isCanceled() && req.mEnd != Integer.MAX_VALUE) {
	        			startDownload(mBuffer.getDownloadBuffer(req));
	        		}
	        	} catch (Exception e) {
	        		if (e != null) {
	        	   		FileLog.error("Chw", e.getMessage());
	        	   	}
					FileLog.error("Chw5", "AacDownloader, startDownload, onResponse, catch, call.isCanceled()=" + call.isCanceled() + ", call=" + call);
	        		// Errors from a cancelled call are ignored, because cancellation is
	        		// deliberate.
	        		if (!call.isCanceled()) {
						mError = new AacError(EnumError.NET_CONNECT_FAIL);	        				
						if (!Utils.isNetConnected(mContext)) {
							FileLog.error("Chw5", "AacDownloader, mIsErrorByNetDisconnected=true");
							mIsErrorByNetDisconnected = true;
						}
	        		}
					e.printStackTrace();
	        	} finally {
	        		if (in != null) {
	        			try {
	        				in.close();
	        			} catch (IOException e) {
	        			}
	        		}
	        		// Clear only if no newer request has replaced this one, so the duplicate check
	        		// keeps working for the newer call.
	        		if (mDownloadingBuffer == req) {
	        			mDownloadingBuffer = null;
	        		}
	        	}
	        }
	        
	        @Override
	        public void onFailure(Call call, IOException e) {
				FileLog.error("Chw5", "AacDownloader, startDownload, onFailure, call.isCanceled()=" + call.isCanceled() + ", call=" + call + ", onFailure " + e.getMessage());
	            mDownloadingBuffer = null;
				// Cancelled calls end here and leave mError untouched.
				if (call.isCanceled()) {
					return;
				}
				mError = new AacError(EnumError.NET_CONNECT_FAIL);
				if (mStateListener != null) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
						}
					});
				}
	        }
		});
	}

	private boolean isDownloadingBuffer(BufferInfo req) {
		if (mDownloadingBuffer == null) {
			return false;
		}
		return mDownloadingBuffer.mStart == req.mStart;
	}

	public void release() {
		// Cancel before releasing the buffer so the callback stops writing into it.
		cancelDownload();
		mBuffer.release();
		mFileObserver.stopWatching();
	}
	
	public void cancelDownload() {
		if (mCall != null) {
			FileLog.error("Chw5", "AacDownloader, cancelDownload, mCall.cancel(), mCall=" + mCall);
			mCall.cancel();
		}
		mDownloadingBuffer = null;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		mStateListener = listener;
		// A listener set after the file is complete still gets one full-length report.
		if (mBuffer.isDownloadAll() && mStateListener != null) {
			int length = mBuffer.getContentLength();
			mStateListener.onDownloadData(null, 0, length, length, length);
		}
	}

	public int read(int start, byte[] buffer) {
		int ret = -1;
		try {
			ret = mBuffer.read(start, buffer);
			// A result of -1 means the bytes are not in the buffer; if the last error came from a
			// lost connection that is now back, mError is cleared so getError no longer reports
			// it.
			if (ret == -1 && mIsErrorByNetDisconnected && Utils.isNetConnected(mContext)) {
				FileLog.error("Chw5", "AacDownloader, read, 设置mError为null");
				mError = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public AacError getError() {
		return mError;
	}

	/**
	 * startWatching and stopWatching drive only the SubFileListener list and never this observer
	 * itself, so its own onEvent receives nothing.
	 */
	private class FileListener extends FileObserver {

		private ArrayList<SubFileListener> mSubListener;

		public FileListener(String path) {
			super(path);
			mSubListener = initSubListener(path);
		}

		public void startWatching() {
			if (mSubListener != null) {
				for (SubFileListener item : mSubListener) {
					item.startWatching();
				}
			}
		}

		public void stopWatching() {
			if (mSubListener != null) {
				for (SubFileListener item : mSubListener) {
					item.stopWatching();
				}
			}
		}

		private ArrayList<SubFileListener> initSubListener(String path) {

			ArrayList<SubFileListener> ret = new ArrayList<SubFileListener>();
			// cache 目录
			path = path.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
			String subStr = path.substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);

			String[] arrSubDir = subStr.split(File.separator);

			String parent = path;

			String lastSub = null;

			// With path E/a/b/f this adds watchers on E/a/b/f for any name, E/a/b for f, E/a for
			// b, and after the loop E for a, so each parent reacts only to the child on the path.
			for (int i = arrSubDir.length - 1; i >= 0; i--) {
				SubFileListener subListener = new SubFileListener(parent, lastSub);
				ret.add(subListener);
				parent = parent.substring(0, parent.lastIndexOf(File.separator));
				lastSub = arrSubDir[i];
			}
			SubFileListener subListener = new SubFileListener(parent, lastSub);
			ret.add(subListener);

			return ret;
		}

		@Override
		public void onEvent(int event, String path) {
		}
	}

	private class SubFileListener extends FileObserver {

		private String mSubDir;

		public SubFileListener(String path, String pSubDir) {
			super(path);
			mSubDir = pSubDir;
		}

		@Override
		public void onEvent(int event, String path) {
			// A null mSubDir is the watcher on the file itself; a directory watcher acts only on
			// events naming its child on the path.
			if (mSubDir == null || mSubDir.equals(path)) {
				// Masking with 0xfff keeps the event-type bits and drops flag bits such as the
				// directory flag.
				int type = event & 0xfff;
                if(type == FileObserver.DELETE
						|| type == FileObserver.DELETE_SELF
						|| type == FileObserver.MOVED_FROM
						|| type == FileObserver.MOVE_SELF){
					FileLog.info("Chw", "DELETE " + path + " " + Integer.toHexString(event));
					// A deleted or moved file or directory on the path stops the download and
					// tells the buffer that its backing file is gone.
					cancelDownload();
					mDownloadingBuffer = null;
					mBuffer.onFileDeleted();
				}
			}
		}
	}
}
