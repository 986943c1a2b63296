package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.view.LocusPassWordView;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock screen with no pattern yet sends to the set-pattern screen; a pattern drawn twice there
 * is stored. Forgot password: picking the book on the shelf unlocks. The screens open with their toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    @Test
    public void aPatternDrawnTwiceIsStored() {
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        assertTrue(lock.findViewById(R.id.toolbar_layout_id).isShown());
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(AppLockSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        AppLockSetPasswordActivity set = Robolectric.buildActivity(AppLockSetPasswordActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.findViewById(R.id.toolbar_layout_id).isShown());
        draw(set.passwordView, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.app_lock_resetpassword), set.remindText.getText().toString());
        draw(set.passwordView, 0, 1, 2, 5);

        assertFalse("the pattern is stored", set.passwordView.isPasswordEmpty());
        assertTrue(set.passwordView.verifyPassword("0125"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void forgotPasswordOpensFromTheLockScreenAndTheBookOnTheShelfUnlocks() {
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(MD5.getMD5("0125")); // a pattern is set
        BookItem book = new BookItem("/sdcard/books/Walden Two.txt");
        book.mName = "Walden Two";
        book.mType = 1;
        DBAdapter.getInstance().insertBook(book);
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        lock.findViewById(R.id.forgetPassword).performClick();

        AppLockForgetPasswordActivity forget = Robolectric.buildActivity(AppLockForgetPasswordActivity.class,
                shadowOf(lock).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forget.findViewById(R.id.toolbar_layout_id).isShown());
        int right = forget.gridAdapter.getPosition("Walden Two");
        forget.gridView.performItemClick(forget.gridAdapter.getView(right, null, forget.gridView), right, right);
        Intent unlock = shadowOf(forget).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue(unlock.getBooleanExtra("is_exit", false));
    }

    /** A finger across the given dots of the 3x3 grid. */
    private static void draw(LocusPassWordView view, int... dots) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (view.getWidth() - cell * 3) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (dots[i] / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
