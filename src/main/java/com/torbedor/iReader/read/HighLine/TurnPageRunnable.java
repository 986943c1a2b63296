/*
 * Performs one tick of the repeating page-turn loop started by ViewHighLight when a drag enters a
 * turn area. Each run redraws the host and stops the loop when the chapter has no page in the turn
 * direction. Once the hold has lasted more than 800 ms, it asks the host to turn the page. It then
 * reposts itself while turning continues and is not blocked. All state is the host's package
 * fields, which checkTurnArea and onTouchRelease also change.
 */
package com.torbedor.iReader.read.HighLine;

class TurnPageRunnable implements Runnable {
	final float mX;

	final float mY;

	final ViewHighLight mHost;

	TurnPageRunnable(ViewHighLight host, float x, float y) {
		mHost = host;
		mX = x;
		mY = y;
	}

	@Override
	public void run() {
		mHost.invalidate();
		// The && pairs bind first, so this reads as turning forward with no next page, or backward
		// with no previous page.
		if (mHost.mTurnNext && !mHost.bookCore.hasNextPageThisChap() || !mHost.mTurnNext && !mHost.bookCore.hasPrevPageThisChap()) {
			mHost.mTurnBlocked = true;
			mHost.mTurnPending = false;
		} else if (mHost.mPageTurning && System.currentTimeMillis() - mHost.mPressTime > 800L) {
			if (mHost.turnPage(mHost.mTurnNext, mX, mY)) {
				// Clearing mPageTurning ends this loop after one turn; checkTurnArea restarts it,
				// with a fresh press time, on the next move inside a turn area.
				mHost.mPageTurning = false;
				mHost.mPressTime = System.currentTimeMillis();
			} else {
				// turnPage returns false once the page offset hits its limit; setting mTurnBlocked
				// stops the repost below until the finger leaves the area or is lifted.
				mHost.mTurnBlocked = true;
				mHost.mTurnPending = false;
			}
		}
		if (mHost.mPageTurning && !mHost.mTurnBlocked)
			mHost.scheduleTurn(mX, mY);
	}
}
