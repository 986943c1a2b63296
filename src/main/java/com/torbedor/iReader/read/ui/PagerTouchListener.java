/*
 * Watches pager touches for a second finger coming down. When that happens, it hides the gallery
 * manager and shows it again with its current image rect, page and gallery index. It always
 * returns false, so the touch still reaches the other handlers.
 */
package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
    final GalleryManager.GalleryPagerAdaper adapter;

    PagerTouchListener(GalleryManager.GalleryPagerAdaper adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 255 keeps only the action code and drops the pointer index bits, so
        // ACTION_POINTER_DOWN matches for any finger.
        int action = event.getAction() & 255 ;
        int totalPoint = event.getPointerCount();
        switch(action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger triggers this; a third or later finger is ignored.
                if (totalPoint == 2) {
                    // 第二根手指按下时先隐藏, 再重新显示
                    adapter.manager.hide();
                    adapter.manager.show(adapter.manager.imageRect, 
                            2, adapter.manager.currentPage, 
                            adapter.manager.galleryIndex, true);
                }
                break;
            default:
            	break; 
        }
        return false;
    }

}
