/*
 * Opens a book in the TXT reader activity for a result, passing the book's subtitle as the
 * FilePath extra.
 */
package reader;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.vo.AbstractBookInfo;
import com.torbedor.iReader.cloud3.vo.AlreBexInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

public class BrowserLauncher {

    public static void open(AbstractBookInfo bookInfo, Context context, int what) {
        // Only AlreBexInfo is handled; other types are silently ignored.
        if (bookInfo instanceof AlreBexInfo) {
            openTxt((AlreBexInfo) bookInfo, context, what);
        }
    }

    /**
     * The context must be an ActivityBase or the cast throws ClassCastException; what comes back
     * as the request code, and Util.overridePendingTransition is called with 0 for both
     * animations.
     */
    public static void openTxt(AlreBexInfo alreBexInfo, Context context, int what) {
        Intent intent = new Intent(context, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", alreBexInfo.getSubtitle());
        ActivityBase activity = (ActivityBase) context;
        activity.startActivityForResult(intent, what);
        Util.overridePendingTransition(activity, 0, 0);
    }
}
