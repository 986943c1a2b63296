/*
 * Static helpers that build an Intent for the TXT book browser, or a caller-given activity class,
 * fill in file, book and chapter extras, and start it. They start from APP's current activity or
 * from a passed activity, some for a result, and most then play a push-left slide. Several methods
 * return silently when the activity, path or ids are missing, and one posts the app lock screen
 * after opening a book.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;

public class BookBrowserLauncher {
    public static final void startBookBrowser(String filePath, int chapIndex, boolean isOnline,
                                              boolean launchFlag, boolean launchOption) {
        // Passes book id 0, so only the file path and chapter index identify the book.
        startBookBrowserAtPosition(filePath, 0, chapIndex, isOnline, launchFlag, launchOption);
    }

    public static final void startBookBrowserForResult(Activity activity, String paramString, int paramInt) {
        Intent sIntent = new Intent(activity, Activity_BookBrowser_TXT.class);
        // Uses the literal "FilePath" key, as do the other methods that take a plain path string,
        // while the position-based methods use EXTRA_FILE_PATH.
        sIntent.putExtra("FilePath", paramString);
        activity.startActivityForResult(sIntent, paramInt);
    }

    public static final void startClassForResult(Activity activity, String paramString, int paramInt, Class<? extends Activity> aClass) {
        Intent sIntent = new Intent(activity, aClass);
        sIntent.putExtra("FilePath", paramString);
        activity.startActivityForResult(sIntent, paramInt);
    }

    public static final void startBookBrowserFromActivity(Activity paramActivity, String paramString) {
        Intent localIntent = new Intent(paramActivity, Activity_BookBrowser_TXT.class);
        localIntent.putExtra("FilePath", paramString);
        paramActivity.startActivity(localIntent);
    }

    public static final void startBookBrowserAtPosition(String filePath, int bookID, int ChapIndex,
                                                        boolean isOnline, boolean launchFlag, boolean launchOption) {
        // Without a current activity there is nothing to build the Intent from or start it on, so
        // the call does nothing.
        if (APP.getCurrActivity() == null) {
            return;
        }
        Intent intent = new Intent(APP.getCurrActivity(),
                Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, filePath);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_CHAP_INDEX, ChapIndex);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_BOOK_ID, bookID);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_LAUNCH_FLAG, launchFlag);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_ONLINE_READ, isOnline);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_LAUNCH_OPTION, launchOption);
        APP.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(),
                R.anim.push_left_in, R.anim.anim_none);
        // All three flags must hold. Posting to the handler defers the lock screen until the
        // current message finishes, so it is launched after the reader has been started.
        if (APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && APP.isWeixinOpen) {
            APP.getCurrHandler().post(new AppLockRunnable());
        }
    }

    public static final void startBookBrowserWithClass(String paramString, Class<? extends Activity> paramClass) {
        Intent localIntent = new Intent(APP.getCurrActivity(), paramClass);
        localIntent.putExtra("FilePath", paramString);
        APP.startActivity(localIntent);
    }

    public static final void startBookBrowserWithTitle(Activity activity, String file, String title) {
        // An empty path or a missing activity skips the launch entirely, including the transition.
        if (TextUtils.isEmpty(file) || activity == null)
            return;
        else {
            Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
            intent.putExtra("FilePath", file);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_CHAPTER, title);
            activity.startActivity(intent);
            Util.overridePendingTransition(activity,
                    R.anim.push_left_in, R.anim.anim_none);
        }

    }

    public static final void startBookItem(BookItem mBookItem, int ChapIndex) {
        if (APP.getCurrActivity() == null)
            return;
        if (mBookItem == null)
            return;
        Intent localIntent = new Intent(APP.getCurrActivity(),
                Activity_BookBrowser_TXT.class);
        localIntent.putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH,
                mBookItem.mFile);
        // The same index goes into both the chapter-index and go-to-chapter extras. The result
        // request code is 0.
        localIntent.putExtra(Activity_BookBrowser_TXT.EXTRA_CHAP_INDEX, ChapIndex);
        localIntent.putExtra(Activity_BookBrowser_TXT.EXTRA_GOTO_CHAPTER, ChapIndex);
        APP.getCurrActivity().startActivityForResult(localIntent, 0);
    }

    public static void sendBookMessage(String fileName) {
        Message localMessage = new Message();
        localMessage.what = MSG.MSG_ONLINE_CHAP_OPEN;
        Bundle localBundle = new Bundle();
        localBundle.putString("BookPathName", fileName);
        // A ChapID of -1 goes out with the book path under MSG_ONLINE_CHAP_OPEN, and
        // APP.sendMessage delivers it to its receiver instead of starting an activity here.
        localBundle.putInt("ChapID", -1);
        localMessage.setData(localBundle);
        APP.sendMessage(localMessage);
    }

    @VersionCode(10200)
    public static final void startBookAtChapter(int bookID, String chapID, String Chapname) {
        // Delegates with a null extras bundle, so KEY_EXTRAS is stored as null.
        startBookAtChapterWithExtras(bookID, chapID, Chapname, null);
    }

    /**
     * 根据书籍的id和chapid从BookBrowser直接打开书籍，并跳转到指定章节
     */
    @VersionCode(11100)
    public static final void startBookAtChapterWithExtras(int bookID, String chapID,
                                                          String Chapname, Bundle extra) {
        Activity currActivity = APP.getCurrActivity();
        // Checks run in order: empty chapter id, no current activity, then a book id of zero or
        // below. Any one of them aborts with no Intent.
        if (TextUtils.isEmpty(chapID))
            return;
        if (currActivity == null)
            return;
        if (bookID <= 0)
            return;

        Intent intent = new Intent(currActivity, Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_BOOK_ID, bookID);
        // Chapname is stored as the file path only when non-empty, and the chapter id goes under
        // KEY_CHAPTER.
        if (!TextUtils.isEmpty(Chapname))
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, Chapname);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_CHAPTER, chapID);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_EXTRAS, extra);
        currActivity.startActivity(intent);
        Util.overridePendingTransition(currActivity, R.anim.push_left_in,
                R.anim.anim_none);
    }
}
