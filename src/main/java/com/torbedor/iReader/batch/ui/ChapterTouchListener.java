/*
 * Treats a short touch on the chapter scroll view as a tap that toggles the panel. The down
 * position is stored in the fragment and compared with the lift point.
 */
package com.torbedor.iReader.batch.ui;

import android.view.MotionEvent;
import android.view.View;

/*package*/ class ChapterTouchListener implements View.OnTouchListener {
	final SelectionsFragment fragment;
	ChapterTouchListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}
	@Override public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				fragment.touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				int offset = (int) (event.getY() - fragment.touchDownY);
				// A move larger than the slop counts as a scroll: down at 100 and up at 140 with a
				// slop of 24 gives 40, so nothing toggles.
				if (Math.abs(offset) > fragment.touchSlop) {
					return false;
				}
				if (fragment.chapterScrollView.getVisibility() == View.GONE) {
					fragment.showChapterPanel(true);
				} else if (fragment.chapterScrollView.getVisibility() == View.VISIBLE) {
					fragment.hideChapterPanel(true);
				}
				break;
			default:
				break;
		}
		// Not consuming the event lets the scroll view still scroll.
		return false;
	}
}
