/*
 * Keeps the current user's avatar frame info in one shared instance. The info is loaded from a
 * JSON string cached in SPHelperTemp under a per-user key and refreshed over HTTP: requestInfo
 * sends the request, and AvatarFrameResponseHandler calls saveInfo, which parses the JSON, caches
 * it and then notifies requestListener. A ReentrantLock serialises the reads and writes of info.
 */
package com.torbedor.iReader.uploadicon;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.net.HttpChannel;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 头像挂件的管理者
 */
public class AvatarFrameManager{
	private static AvatarFrameManager instance;
	private AvatarFrameInfo info = new AvatarFrameInfo();
	private ReentrantLock lock = new ReentrantLock();
	MineRely.IRequestListener requestListener;
	
	private AvatarFrameManager(){
	}
	
	public static AvatarFrameManager getInstance(){
		if(instance == null){
			// The second null test, made inside the class lock, stops two threads from each
			// building an instance.
			synchronized(AvatarFrameManager.class){
				if(instance == null){
					instance = new AvatarFrameManager();
				}
			}
		}
		
		return instance;
	}
	
	public AvatarFrameInfo getInfo(){
		lock.lock();
		try{
			// Each call reads the cache again, so a cached string for the current user replaces
			// the in-memory info. With nothing cached, the previous info is returned unchanged.
			String cacheContent = SPHelperTemp.getInstance().getString(AvatarFrameUtil.buildCacheKey(), "");
			if (!TextUtils.isEmpty(cacheContent)) {
				info = AvatarFrameUtil.parseInfo(cacheContent);
			}
			
			return info;
		}finally{
			lock.unlock();
		}
	}
	
	public void requestInfo(){
		HttpChannel request = new HttpChannel();
		AvatarFrameResponseHandler hadnler = new AvatarFrameResponseHandler(this);
		request.setListener(hadnler);
		request.get(URL.appendURLParam(URL.URL_AVATAR_FRAME));
	}
	
	public void saveInfo(String jsonStr){
		lock.lock();
		try{
			info = AvatarFrameUtil.parseInfo(jsonStr);
			SPHelperTemp.getInstance().setString(AvatarFrameUtil.buildCacheKey(), jsonStr);
		}finally{
			lock.unlock();
		}
	}
	
	public void clearInfo(){
		lock.lock();
		try{
			info.reset();
		}finally{
			lock.unlock();
		}
	}
	
	public void setRequestListener(MineRely.IRequestListener listener){
		this.requestListener = listener;
	}
}
