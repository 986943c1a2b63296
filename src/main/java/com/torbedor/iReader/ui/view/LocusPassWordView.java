package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The app lock's pattern pad: nine points joined by dragging. A finished pattern goes to the
 * PasswordListener as its point numbers ("0125..."), or as "-1" when it joins fewer than four
 * points. The saved pattern is kept as its MD5 in the general config.
 */
public class LocusPassWordView extends View {
    private static final int MIN_POINTS = 4;
    private static final long ERROR_SHOW_MILLIS = 1000;

    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mSelected = new ArrayList<>();
    private PasswordListener mListener;
    private boolean mError;
    private float mTouchX;
    private float mTouchY;
    private boolean mDrawing;
    private Timer mTimer;

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPasswordListener(PasswordListener listener) {
        mListener = listener;
    }

    public boolean isPasswordEmpty() {
        return TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mAppLockPassword);
    }

    public void savePassword(String password) {
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(MD5.getMD5(password));
    }

    public boolean verifyPassword(String password) {
        String saved = ConfigMgr.getInstance().getGeneralConfig().mAppLockPassword;
        return !TextUtils.isEmpty(saved) && saved.equals(MD5.getMD5(password));
    }

    /** Clears the drawn pattern. */
    public void clearPassword() {
        clearLocus();
        invalidate();
    }

    /** Shows the pattern just drawn in red for a moment. */
    public void markError() {
        mError = true;
        invalidate();
        if (mTimer == null) {
            mTimer = new Timer("locus");
        }
        mTimer.schedule(new LocusPassWordRefreshTask(this), ERROR_SHOW_MILLIS);
    }

    void clearLocus() {
        mSelected.clear();
        mError = false;
        mDrawing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float pointX(int index) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
    }

    private float pointY(int index) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
    }

    private int pointAt(float x, float y) {
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - pointX(i), y - pointY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearLocus();
                mDrawing = true;
                // fall through: the touched point counts
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(mTouchX, mTouchY);
                if (point >= 0 && !mSelected.contains(point)) {
                    mSelected.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                if (!mSelected.isEmpty() && mListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (int p : mSelected) {
                        password.append(p);
                    }
                    mListener.onPasswordComplete(mSelected.size() < MIN_POINTS ? "-1" : password.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearLocus();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mError ? Color.rgb(0xE8, 0x55, 0x4D) : Color.WHITE;
        mLinePaint.setColor(color);
        for (int i = 1; i < mSelected.size(); i++) {
            int a = mSelected.get(i - 1);
            int b = mSelected.get(i);
            canvas.drawLine(pointX(a), pointY(a), pointX(b), pointY(b), mLinePaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(pointX(last), pointY(last), mTouchX, mTouchY, mLinePaint);
        }
        float radius = cellSize() / 8;
        for (int i = 0; i < 9; i++) {
            mPointPaint.setColor(mSelected.contains(i) ? color : 0x99FFFFFF);
            canvas.drawCircle(pointX(i), pointY(i), radius, mPointPaint);
        }
    }

    public interface PasswordListener {
        void onPasswordComplete(String password);
    }
}
