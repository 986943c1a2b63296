/*
 * Shares a book note as an image. Each method builds a BookNoteShareLayout on the application
 * context and fills it with the author, book name, chapter name and note. It then hands the layout
 * to ShareHelper, along with a share type derived from position and the share background colour.
 */
package reader.helper;

import android.support.v4.content.ContextCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.Platform.Share.ShareTypeHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.ui.view.BookNoteShareLayout;

public class BookNoteShareHelper {
    public static void shareBookNote(int position, int shareStyle, String bookName, String bookAuthor, IdeaItem data, String summary) {
        // A null note or a position of 0 or less shares nothing.
        if (data == null || position <= 0) {
            return;
        }
        BookNoteShareLayout bookNoteShareLayout = new BookNoteShareLayout(APP.getAppContext());

        // The chapter name is passed as empty here; shareBookNoteDetailed supplies a real one.
        bookNoteShareLayout.setData(bookAuthor, bookName, "",
                data, shareStyle);

        ShareHelper.shareImg(bookNoteShareLayout, ShareTypeHelper.getShareType(position), ContextCompat.getColor(APP.getAppContext(), R.color.color_share_bg), summary);
    }

    public static void shareBookNoteDetailed(int position, int shareStyle, String bookName, String bookAuthor, String chapterName, IdeaItem data, String summary) {
        if (data == null || position <= 0) {
            return;
        }
        BookNoteShareLayout bookNoteShareLayout = new BookNoteShareLayout(APP.getAppContext());

        bookNoteShareLayout.setData(bookAuthor, bookName, chapterName,
                data, shareStyle);

        ShareHelper.shareImg(bookNoteShareLayout, ShareTypeHelper.getShareType(position), ContextCompat.getColor(APP.getAppContext(), R.color.color_share_bg), summary);
    }
}
