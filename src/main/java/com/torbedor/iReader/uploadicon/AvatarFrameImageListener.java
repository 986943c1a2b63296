/*
 * Takes the result of an avatar frame image load and gives the bitmap to the AvatartFrameView to
 * draw, or tells the view that the load failed.
 */
package com.torbedor.iReader.uploadicon;

import android.graphics.Bitmap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;

class AvatarFrameImageListener implements ImageListener{
	final AvatartFrameView view;
	
	AvatarFrameImageListener(AvatartFrameView view){
		this.view = view;
	}
	
	@Override
	public void onResponse(ImageContainer response, boolean isImmediate){
		Bitmap bitmap = response.mBitmap;
		// Drops a recycled bitmap, and any response whose cache key no longer matches the key
		// tagged on the view, so a late load cannot replace a newer frame.
		if(BM.isRecycle(bitmap) || !response.mCacheKey.equals(view.getTag(R.id.bitmap_str_key))){
			return;
		}
		
		view.mFrameBitmap = bitmap;
		view.postInvalidate();
	}
	
	@Override
	public void onErrorResponse(ErrorVolley error){
		view.onFrameLoadError();
	}
}
