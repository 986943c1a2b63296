/*
 * Forwards one camera preview frame to a registered Handler. setHandler must be called before each
 * frame that should be delivered, because the handler is dropped after one message. Frames that
 * arrive with no handler set are only logged.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import camera.CameraManager;

public class CameraPreviewCallback implements Camera.PreviewCallback {
	 private boolean oneShot;
	    private Handler resultHandler;
	    private int messageWhat;
	    
	    public CameraPreviewCallback(boolean oneShot) {
	        this.oneShot = oneShot;
	    }

	    public void setHandler(Handler previewHandler, int previewMessage) {
	        this.resultHandler = previewHandler;
	        this.messageWhat = previewMessage;
	    }

	    @Override
	    public void onPreviewFrame(byte[] data, Camera camera) {
	    	Point resolution = CameraManager.get().getCameraResolution();
	        // When built with oneShot false, the callback unregisters itself from the camera on
	        // its first frame.
	        if (!oneShot && camera != null) {
	            camera.setPreviewCallback(null);
	        }
	        if (resultHandler != null) {
	            // arg1 and arg2 carry the camera resolution's width and height, and obj carries
	            // the raw frame bytes.
	            resultHandler.obtainMessage(messageWhat, resolution.x, resolution.y, data).sendToTarget();
	            // Clearing the handler limits delivery to one message per setHandler call.
	            resultHandler = null;
	        } else {
	            Log.e("dalongTest", "Got preview callback, but no handler for it");
	        }
	    }
}
