/*
 * Provides a touch overlay for selecting text on a reading page, drawing the highlighter's picture
 * and handles and turning finger movement into selection calls on bookCore. ACTION_DOWN hit-tests
 * the two handle boxes around mSelection. ACTION_MOVE extends the selection, either from the
 * anchored end or from the first touch point, then checks whether the finger sits in a turn area.
 * ACTION_UP either cancels or posts the show-window message through mHandler. Holding in a turn
 * area runs a TurnPageRunnable loop that calls turnPage until mPageOffset reaches ±mRepeatLimit.
 * mShowFlag marks which ends can be dragged and picks the core call used.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.HighLighter.SelectMode;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ViewHighLight extends View {

	enum HitArea {
		out, line, hand_top, hand_bottom
	}

	private boolean mActive;
	// Hit test.
	private HitArea mTouchArea;

	private boolean mDisabled;
	private int mViewWidth;
	private int mViewHeight;
	private int mSmallMargin;
	// Drawing state.
	private Point mTouchPoint;
	// Handles.
	private RectF mStartHandleRect;
	private RectF mEndHandleRect;
	private Rect mHandleBounds;
	private int mHandleWidth;
	private int mHandleOffset;
	private int mHandleSize;
	/**
	 * Net pages the selection has been carried across: turnPage adds 1 for next and subtracts 1
	 * for previous.
	 */
	private int mPageOffset;
	private Bitmap mHandleTopIcon;
	private Bitmap mHandleBottomIcon;
	private Bitmap mMagnifier;
	/**
	 * Fixed end of the selection while a handle is dragged; hitTest sets it to the end opposite
	 * the grabbed handle.
	 */
	private PointF mAnchorPoint;
	private boolean mMoving;
	private boolean mMultiTouch;
	private TwoPointF mSelection;

	//save flag to config selection mode
	private int mShowFlag;

	/**
	 * Set once a release shows the selection window; until then drawHand draws nothing, and a
	 * line-mode release cancels.
	 */
	private boolean mHandShown;

	private Path mPath;
	/**
	 * When true, a tap highlights a single point and a line-area move extends the selection only
	 * after a drag has started.
	 */
	private boolean mPointMode;
	/**
	 * Becomes true the first time a line-area drag moves far enough from the initial touch point.
	 */
	private boolean mDragStarted;
	private float maxFlingVelocity;
	private float minFlingVelocity;
	/**
	 * Start of the current hold in a turn area; TurnPageRunnable and drawTurnAnimation measure
	 * elapsed time from it.
	 */
	long mPressTime;
	/**
	 * Set by scheduleTurn and cleared when the turn loop is blocked; the turn animation draws only
	 * while it and mPageTurning are both true.
	 */
	boolean mTurnPending;
	boolean mTurnNext;
	boolean mPageTurning;
	boolean mTurnBlocked;
	private VelocityTracker mVelocityTracker;
	private Bitmap mPrevIcon;
	private Bitmap mNextIcon;
	private int mMagnifierSize;
	private RectF mNextPageArea;
	private RectF mPrevPageArea;
	private Paint mFillPaint;
	private Paint mStrokePaint;
	private Paint mAccentPaint;
	private Paint mBitmapPaint;
	private int mStatusBarHeight;
	/**
	 * mMinY and mMaxY form a band one handle height inside the top and bottom edges; the touch
	 * point's y is updated only inside it.
	 */
	private int mMaxY;
	private int mMinY;
	private final int mZero = 0;
	private final int mHoldDelay = 800;
	/**
	 * Page-offset magnitude at which turnPage refuses further turns and reports the limit.
	 */
	private final int mRepeatLimit = 2;
	/**
	 * Book engine that performs the highlighting and page moves and supplies the page bitmaps.
	 */
	core bookCore;
	private Handler mHandler;
	private HighLighter mHighlighter;

	public ViewHighLight(Context context, Handler handler, HighLighter highlighter, core core1, boolean renderHighlight,
						 int width, int height) {
		super(context);
		bookCore = core1;
		mHandler = handler;
		mHighlighter = highlighter;
        // initViews reads the touch point and turn areas from mHighlighter, so the highlighter
        // must be assigned first, and it creates the mHandleBounds used just below.
        initViews(context);
		mViewWidth = width;
		mViewHeight = height;
		// With an 800 px view and a 40 px handle icon, only touch y values between 40 and 760 move
		// the touch point.
		mMaxY = mViewHeight - mHandleBounds.height();
		mMinY = mHandleBounds.height();
		mStatusBarHeight = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? IMenu.MENU_HEAD_HEI : 0;
	}

    public ViewHighLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewHighLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

	public boolean isActive() {
		return mActive;
	}

	private void initViews(Context context) {
		mTouchArea = HitArea.line;
		mTouchPoint = new Point();
		mAnchorPoint = new PointF();
		mHandleTopIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_up);
		mHandleBottomIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_down);
		// Handle bounds come from the top icon's size and set both the hit boxes in hitTest and
		// the touch-point offset in onTouchEvent.
		mHandleBounds = new Rect(0, 0, mHandleTopIcon.getWidth(), mHandleTopIcon.getHeight());
		mStartHandleRect = new RectF();
		mEndHandleRect = new RectF();
		mHandleWidth = Util.dipToPixel(context, 106);

		mSmallMargin = Util.dipToPixel(context, 10);
		mPageOffset = 0;
		mHandleOffset = Util.dipToPixel(context, 12);
		mMagnifierSize = Util.dipToPixel(context, 36);
		int lineWidth = Util.dipToPixel(context, 1);
		// Using the width as the height makes the magnifier square, so its clip circle fits the
		// frame.
		mHandleSize = mHandleWidth;
		mActive = true;
		// The touch point starts at the highlighter's initial touch, which is also the origin of
		// line-mode drags.
		mTouchPoint.x = (int) mHighlighter.getTouchPointF().x;
		mTouchPoint.y = (int) mHighlighter.getTouchPointF().y;
		mNextPageArea = mHighlighter.getTurnPageAreaNext();
		mPrevPageArea = mHighlighter.getTurnPageAreaPrev();
		mShowFlag = 3;
		LOG.E("LOG", "AreaNext:" + mNextPageArea + ",AreaPrev:" + mPrevPageArea);
		Util.closeHardwareAccelerated(this);

		mFillPaint = new Paint();
		mFillPaint.setStyle(Style.FILL);

		mAccentPaint = new Paint();
		mAccentPaint.setColor(getResources().getColor(R.color.common_accent_secondary));
		mAccentPaint.setStyle(Style.FILL);

		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Style.STROKE);
		mStrokePaint.setStrokeWidth(lineWidth);
		mStrokePaint.setAntiAlias(true);

		mNextIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_next_page);
		mPrevIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_pre_page);

		// Night mode swaps the magnifier frame, tints the turn icons white and uses night colours
		// for the ring fill and outline.
		if(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			mMagnifier = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_plus_night);
            mNextIcon = Util.drawBitmap(mNextIcon, getResources().getColor(R.color.white));
            mPrevIcon = Util.drawBitmap(mPrevIcon, getResources().getColor(R.color.white));

			mFillPaint.setColor(getResources().getColor(R.color.nightReadHighLightBg));
			mStrokePaint.setColor(getResources().getColor(R.color.nightTurnPageBg));
		} else {
			mMagnifier = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_plus);
			mFillPaint.setColor(getResources().getColor(R.color.white));
			mStrokePaint.setColor(getResources().getColor(R.color.common_divider_dark));
		}

		mBitmapPaint = new Paint();

		ViewConfiguration mVC = ViewConfiguration.get(context);
		maxFlingVelocity = (float) mVC.getScaledMaximumFlingVelocity();
		minFlingVelocity = (float) mVC.getScaledMinimumFlingVelocity();

		// Point mode is fixed on here, so line drags wait for the distance threshold and taps use
		// highlightPoint.
		mPointMode = true;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// One tracker is obtained lazily and then fed every event that follows.
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				// Any new press hides the selection window before the hit test decides what the
				// press grabbed.
				mHandler.sendEmptyMessage(MSG.MSG_READ_HIGH_HIDEWINDOW);
				mTouchArea = hitTest(x, y);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_MOVE:

				mTouchPoint.x = x;
				// Dragging the top handle puts the point half a handle height below the finger and
				// anything else puts it above; with bottom 40 and y 300, the top handle gives 320.
				if (y < mMaxY && y > mMinY) {
					if (mTouchArea == HitArea.hand_top)
						mTouchPoint.y = y + (mHandleBounds.bottom >> 1);
					else
						mTouchPoint.y = y - (mHandleBounds.bottom >> 1);
				}
				updateSelection(x, y, mTouchArea);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int index = event.getActionIndex();
				int pointerCount = event.getPointerCount();
				LOG.E("LOG", "ACTION_UP:" + index);
				mTouchPoint.x = 0;
				mTouchPoint.y = 0;
				// Clearing the touch point marks that no finger is down, and the release logic
				// then decides between cancelling and showing the window.
				mActive = false;
				onTouchRelease();
				invalidate();
				if (pointerCount <= 1) {
					/** 记录是否为多点触摸 */
					mMultiTouch = false;
					LOG.E("LOG", "not multiPointer");
				}
				mMoving = false;
				mPageTurning = false;
				break;

		}
		// Returning true regardless of super's result keeps this view receiving the rest of every
		// gesture.
		super.onTouchEvent(event);
		return true;
	}

	private void updateSelection(int x, int y, HitArea touchPointerArea) {
		TwoPointF tpf = new TwoPointF();
		SelectMode mSelect = mHighlighter.getSelectMode();
		switch (touchPointerArea) {
			case line:
				// A line drag runs from the highlighter's original touch point to the finger, and
				// needs a selection already set by showSelection.
				if (mSelection != null) {
					tpf.mPoint1 = mHighlighter.getTouchPointF();
					tpf.mPoint2 = new PointF(x, y);
					// The drag starts once the finger is farther than mSmallMargin plus the status
					// bar height from the origin; with 30 px and no bar, 31 px starts it.
					if (!mDragStarted && tpf.getDistance() > mSmallMargin + mStatusBarHeight) {
						mDragStarted = true;
						mMoving = true;
						highlightSelection(tpf, false);
					} else if (!mPointMode || (mPointMode && mDragStarted)) {
						mMoving = true;
						highlightSelection(tpf, false);
					}
				}
				break;
			// Both handles extend from the anchor to the finger; rect mode is passed through when
			// the highlighter is in rect selection mode.
			case hand_top:
				mMoving = true;
				tpf.mPoint1 = mAnchorPoint;
				tpf.mPoint2 = new PointF(x, y);
				highlightSelection(tpf, mSelect == SelectMode.rect);
				break;
			case hand_bottom:
				mMoving = true;
				tpf.mPoint1 = mAnchorPoint;
				tpf.mPoint2 = new PointF(x, y);
				highlightSelection(tpf, mSelect == SelectMode.rect);
				break;
		}
		// Runs after every move, so the turn loop starts or stops as the finger enters or leaves a
		// turn area.
		checkTurnArea(x, y);
	}

	@SuppressWarnings("incomplete-switch")
	private void onTouchRelease() {
		if(mHighlighter==null){
			return;
		}
        SelectMode selectMode = mHighlighter.getSelectMode();
		// A press that missed both handles cancels, and arg1 carries the selection mode's ordinal.
		if (mTouchArea == HitArea.out) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_CANCEL;
			msg.arg1 = selectMode.ordinal();
			mHandler.sendMessage(msg);
		} else if (!mDragStarted && selectMode == SelectMode.line) {
			PointF pf = mHighlighter.getTouchPointF();
			mHighlighter.setSelectMode(SelectMode.rect);
			highlightAt(pf.x, pf.y);
			sendSelectionMessage();
			mHandShown = true;
		} else if (selectMode == SelectMode.rect) {
			sendSelectionMessage();
			mHandShown = true;
		} else if (selectMode == SelectMode.line && !mHandShown) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_CANCEL;
			msg.arg1 = selectMode.ordinal();
			mHandler.sendMessage(msg);
		}
		// Releasing always stops page turning and clears the block so the next hold can start
		// fresh.
		mPageTurning = false;
		mTurnBlocked = false;
	}

	@SuppressWarnings("incomplete-switch")
	@Override
    protected void onDraw(Canvas canvas) {
        SelectMode selectMode = mHighlighter.getSelectMode();
		super.onDraw(canvas);
		// Line and rect modes draw the same way; any other mode draws nothing over the page.
		switch (selectMode) {
			case line:
				drawHighlight(canvas);
				drawHand(canvas);
				break;
			case rect:
				drawHighlight(canvas);
				drawHand(canvas);
				break;
		}
	}

	private void drawOverlay(Canvas canvas) {
	}

	private void drawHighlight(Canvas canvas) {
		mHighlighter.drawPicture(canvas);
	}

	private void drawHand(Canvas canvas) {
		if (!mHandShown)
			return;
		mHighlighter.drawHand(canvas);
	}

	@SuppressWarnings("deprecation")
	private void drawMagnifier(Canvas canvas) {
		// A zero coordinate means no finger is down, because release clears the touch point to
		// 0,0.
		if (mTouchPoint.x == 0 || mTouchPoint.y == 0 || mTouchArea == HitArea.out)
			return;
		// The lens sits above the finger; if it would start above the top edge, it flips below the
		// handle and the content offset flips with it.
		int y = mTouchPoint.y - (mHandleSize + mHandleOffset + mHandleBounds.top);
		int x = mTouchPoint.x - (mHandleWidth >> 1);
		int offset = -(mHandleSize / 2 + mHandleOffset);
		if (y < 0) {
			y = mTouchPoint.y + mHandleBounds.bottom + mHandleOffset;
			offset = mHandleSize / 2 + mHandleOffset + mHandleBounds.bottom;
		}
		// Clamping keeps the whole lens inside the view width.
		if (x < 0) {
			x = 0;
		} else if (x + mHandleWidth > mViewWidth) {
			x = mViewWidth - mHandleWidth;
		}
		canvas.save();
		Path circlePath = new Path();
		circlePath.addCircle(x + mHandleWidth / 2, mHandleSize / 2 + y, mHandleWidth / 2, Direction.CCW);
		// Content is clipped to the lens circle and shifted by offset, so the text near the finger
		// shows inside it.
		canvas.clipPath(circlePath, Region.Op.INTERSECT);
		canvas.translate(0, offset);
		drawContent(canvas);
		canvas.restore();

		canvas.save();
		int tx = mTouchPoint.x - (mHandleWidth >> 1);
		// The same horizontal clamp is recomputed for placing the frame and turn animation
		// relative to the lens.
		x = tx + mHandleWidth > mViewWidth ? mViewWidth - mHandleWidth : (tx < 0 ? 0 : tx);
		canvas.translate(x, y);
		RectF rcF = new RectF(0, 0, mHandleWidth, mHandleSize);
		NinePatch patch = new NinePatch(mMagnifier, mMagnifier.getNinePatchChunk(), null);
		patch.draw(canvas, rcF);
		drawTurnAnimation(canvas);
		canvas.restore();
	}

	private void drawTurnAnimation(Canvas canvas) {
		if (mDisabled)
			return;
		if (mPageTurning && mTurnPending) {
            float ratio;
			long timeElapsed = System.currentTimeMillis() - mPressTime;
			// The first turn animates straight away; after one turn, it animates only after
			// another 800 ms hold, with that delay subtracted from the time.
			if (Math.abs(mPageOffset) == 0 || (Math.abs(mPageOffset) < mRepeatLimit && timeElapsed - mHoldDelay > 0)) {
				if (Math.abs(mPageOffset) < mRepeatLimit && Math.abs(mPageOffset) != 0)
					timeElapsed -= mHoldDelay;
				RectF rcf = new RectF((mHandleWidth - mMagnifierSize) / 2, (mHandleWidth - mMagnifierSize) / 2,
						(mHandleWidth + mMagnifierSize) / 2, (mHandleWidth + mMagnifierSize) / 2);
				// For the first 300 ms the icon and ring fade in, and ratio stays 0 so the ring
				// starts empty.
				if (timeElapsed <= 300L) {
					ratio = (float) timeElapsed / 300.0F;
					int alphaf = (int) (ratio > 1.0F ? 1.0F * 255 : ratio * 255);
					mBitmapPaint.setAlpha(alphaf);
					mFillPaint.setAlpha(alphaf);
					mStrokePaint.setAlpha(alphaf);
					ratio = 0;
				} else {
					mBitmapPaint.setAlpha(255);
					mFillPaint.setAlpha(255);
					mStrokePaint.setAlpha(255);
					// For the next 500 ms the accent fills; 550 ms elapsed gives a ratio of
					// (550-300)/500 = 0.5.
					ratio = (float) (timeElapsed - 300L) / 500.0F;
					if (ratio > 1.0F)
						ratio = 1.0F;
				}
				float radius = mMagnifierSize * ratio;
				float radii = mMagnifierSize / 2f;
				// degree = acos((r - radius)/r): a ratio of 0 gives 0° (a full fill arc), 0.5
				// gives 90° (half fill, half accent), and 1 gives 180° (all accent).
				float degree = (float) (Math.acos((radii - radius) / radii) * 180 / Math.PI);
				float degreez = 2 * degree;
				canvas.drawArc(rcf, 0 + 90 + degree, 360 - degreez, false, mFillPaint);
				if (ratio >= 0.0F) {
					canvas.save();
					// Rotating 180° about the lens centre makes the accent arc grow from the
					// opposite side to the fill arc's gap.
					canvas.rotate(180f, mHandleWidth / 2, mHandleWidth / 2);
					canvas.drawArc(rcf, 360 - 90 - degree, degreez, false, mAccentPaint);
					canvas.restore();
				}
				Bitmap bmp = mTurnNext ? mNextIcon : mPrevIcon;
				canvas.drawBitmap(bmp, (mHandleWidth - bmp.getWidth()) / 2, (mHandleWidth - bmp.getHeight()) / 2, mBitmapPaint);
				canvas.drawRoundRect(rcf, mHandleWidth / 2, mHandleWidth / 2, mStrokePaint);
			}
		}
	}

	/**
	 * Stores the given PointF objects themselves, not copies, as the handle ends; flag bit 1
	 * enables the start handle and bit 2 the end handle.
	 */
	public void showSelection(TwoPointF tpf, int flag) {
		mSelection = new TwoPointF();
		PointF p1 = tpf.mPoint1;
		PointF p2 = tpf.mPoint2;
		mSelection.mPoint1 = p1;
		mSelection.mPoint2 = p2;
		mShowFlag = flag;
		LOG.E("LOG", "showFlag:" + flag);
		this.invalidate();
	}

	private void drawContent(Canvas canvas) {
		Bitmap bgBitmap = bookCore.getBgBitmap();
		Bitmap fontBitmap = bookCore.getFontBitmap();
		// Background, then text, then the highlighter's picture are layered, and recycled or
		// missing bitmaps are skipped.
		if(bgBitmap != null && !bgBitmap.isRecycled()) {
			canvas.drawBitmap(bgBitmap, 0, 0, null);
		}
		
		if(fontBitmap != null && !fontBitmap.isRecycled()) {
			canvas.drawBitmap(fontBitmap, 0, 0, null);
		}
		mHighlighter.getPicture().draw(canvas);
	}

	private HitArea hitTest(int x, int y) {
		if (mSelection == null)
			return HitArea.out;
		// Each handle's hit box extends one handle width left and right and one handle height up
		// and down from its selection end.
		mStartHandleRect.left = mSelection.mPoint1.x - mHandleBounds.right;
		mStartHandleRect.right = mSelection.mPoint1.x + mHandleBounds.right;
		mStartHandleRect.top = mSelection.mPoint1.y - mHandleBounds.bottom;
		mStartHandleRect.bottom = mSelection.mPoint1.y + mHandleBounds.bottom;

		mEndHandleRect.left = mSelection.mPoint2.x - mHandleBounds.right;
		mEndHandleRect.right = mSelection.mPoint2.x + mHandleBounds.right;
		mEndHandleRect.top = mSelection.mPoint2.y - mHandleBounds.bottom;
		mEndHandleRect.bottom = mSelection.mPoint2.y + mHandleBounds.bottom;

		boolean hitStartHand = mStartHandleRect.contains(x, y) && (mShowFlag & 1) == 1;
		boolean hitEndHand = mEndHandleRect.contains(x, y) && (mShowFlag & 2) == 2;
		// When the boxes overlap, the nearer end wins: if the start is farther, the end is grabbed
		// and the start becomes the anchor; a tie picks the start handle.
		if (hitStartHand && hitEndHand) {
			float d1 = TwoPointF.getDistanceOf(x, y, mSelection.mPoint1.x, mSelection.mPoint1.y);
			float d2 = TwoPointF.getDistanceOf(x, y, mSelection.mPoint2.x, mSelection.mPoint2.y);
			if (d1 > d2) {
				mAnchorPoint.set(mSelection.mPoint1.x, mSelection.mPoint1.y);
				return HitArea.hand_bottom;
			} else {
				mAnchorPoint.set(mSelection.mPoint2.x, mSelection.mPoint2.y);
				return HitArea.hand_top;
			}
		} else if (hitStartHand && !hitEndHand) {
			mAnchorPoint.set(mSelection.mPoint2.x, mSelection.mPoint2.y);
			return HitArea.hand_top;
		} else if (!hitStartHand && hitEndHand) {
			mAnchorPoint.set(mSelection.mPoint1.x, mSelection.mPoint1.y);
			return HitArea.hand_bottom;
		} else {
			return HitArea.out;
		}
	}

	private void highlightAt(float x, float y) {
		if (!mPointMode)
			highlightSection(x, y);
		else
			highlightPoint(x, y);
	}

	/**
	 * Pending redraws are dropped first; flags 1 and 2 move only the free end to the finger, flag
	 * 3 rebuilds from both points, and any other flag does nothing and returns false.
	 */
	private boolean highlightSelection(TwoPointF tpf, boolean rectMode) {
		cancelPendingMessages();
		if (mShowFlag == 1 || mShowFlag == 2) {
			return bookCore.highlightTo(tpf.mPoint2.x, tpf.mPoint2.y, rectMode);
		} else if (mShowFlag == 3) {
			return bookCore.highlightRect(tpf.mPoint1.x, tpf.mPoint1.y, tpf.mPoint2.x, tpf.mPoint2.y, rectMode);
		}
		return false;

	}

	private boolean highlightSection(float x, float y) {
		cancelPendingMessages();
		return bookCore.highlightSect(x, y);
	}

	private boolean highlightPoint(float x, float y) {
		cancelPendingMessages();
		return bookCore.highlightPoint(x, y);
	}

	// Extends the selection onto the adjacent page; returns false once the page limit is reached.
	boolean turnPage(boolean turnNext, float x, float y) {
		cancelPendingMessages();
		SelectMode selectMode = mHighlighter.getSelectMode();
		if (turnNext) {
			int showFlag = mShowFlag;
			if (mPageOffset < mRepeatLimit) {
				// After a forward turn only the end handle moves, so later drags extend the
				// selection's tail on the new page.
				mShowFlag = 2;
					if(bookCore.onHighlightNextPage()){
						bookCore.highlightTo(x, y, selectMode == SelectMode.rect);
					}
			}
			// The offset changes even when no turn was made; starting from 0, the first call turns
			// and returns true, and the second turns, reaches 2 and returns false.
			mPageOffset += 1;
		} else {
			int showFlag = mShowFlag;
			if (mPageOffset > -mRepeatLimit) {
				// After a backward turn only the start handle moves.
				mShowFlag = 1;
					if(bookCore.onHighlightPrevPage()){
						bookCore.highlightTo(x, y, selectMode == SelectMode.rect);
					}
			}
			mPageOffset -= 1;
		}
		if (Math.abs(mPageOffset) >= mRepeatLimit) {
			APP.showToast("选择内容达到限制");
			return false;
		}
		return true;
	}

	/**
	 * Handler code for cancelling the selection; arg1 carries the SelectMode ordinal.
	 */
	private final static int MSG_CANCEL = 2001;

	private void checkTurnArea(float x, float y) {
		if (mPrevPageArea != null && mPrevPageArea.contains(x, y) && !mDisabled) {
			// Only the first move into an area records the press time and starts the loop; staying
			// in the area keeps the existing loop running.
			if (!mPageTurning) {
				mPressTime = System.currentTimeMillis();
				scheduleTurn(x, y);
			}
			mPageTurning = true;
			mTurnNext = false;
		} else if (mNextPageArea != null && mNextPageArea.contains(x, y) && !mDisabled) {
			if (!mPageTurning) {
				mPressTime = System.currentTimeMillis();
				scheduleTurn(x, y);
			}
			mPageTurning = true;
			mTurnNext = true;
		} else {
			// Leaving both areas stops the loop at its next tick and clears any block from the
			// turn limit.
			mPageTurning = false;
			mTurnBlocked = false;
		}
	}

	final void scheduleTurn(float x, float y) {
		mTurnPending = true;
		// Each runnable reposts the next one after 10 ms, so the hold is checked roughly every 10
		// ms until it stops.
		mHandler.postDelayed(new TurnPageRunnable(this, x, y), 10);
	}

	private void sendSelectionMessage() {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG.MSG_READ_HIGH_SHOWWINDOW;
		// The selection from showSelection is preferred; otherwise the highlighter's current end
		// points are sent.
		if (mSelection != null)
			msg.obj = mSelection;
		else {
			if (mHighlighter != null)
				msg.obj = mHighlighter.getTwoPointF();
		}
		mHandler.sendMessage(msg);
	}

	private void cancelPendingMessages() {
		if (mHandler != null)
			mHandler.removeMessages(MSG.MSG_HIGHLIGHT_REDRAW);
	}
}
