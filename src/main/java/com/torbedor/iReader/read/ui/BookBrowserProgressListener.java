/*
 * Drives the reading position from the progress slider and the chapter buttons. Each action first
 * copies the layout core's current position into the book as its current path, so any jump starts
 * from what is on screen. The slider value is then read either as a page number or as a scaled
 * fraction, depending on the show-position-by-page setting.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.listener.ViewClickListener;

class BookBrowserProgressListener implements ViewClickListener {
    final BookBrowserFragment bookBrowser;

    BookBrowserProgressListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public void onViewChanged(View v, float value) {
        boolean pageMode = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        String position = bookBrowser.layoutCore.getPosition();
        bookBrowser.book.setCurrentPath(position);
        if (pageMode) {
            bookBrowser.book.gotoPage((int) value);
        } else {
            // The slider value is divided by 10000, so 2500 reaches gotoPercent as 0.25.
            bookBrowser.book.gotoPercent(value / 10000.0F);
        }

    }

    @Override
    public void onViewClick(View clickedView) {
        String position = bookBrowser.layoutCore.getPosition();
        // The tag must be a String; tags other than "Pre" and "Next" (in any case) do nothing.
        String tag = (String) clickedView.getTag();
        if (tag.equalsIgnoreCase("Pre")) {
            bookBrowser.book.setCurrentPath(position);
            if (!bookBrowser.book.hasPrevChapter()) {
                APP.showToast(R.string.read_pre_Chap_frist);
            } else {
                bookBrowser.book.prevChapter();
            }
        } else if (tag.equalsIgnoreCase("Next")) {
            bookBrowser.book.setCurrentPath(position);
            // Pay keys are set before the boundary check, so they are set even when the
            // last-chapter toast is shown.
            AutoOrderManager.getInstance().setPayKeys("CLI_bkmu1001", "ReadMenu");
            if (!bookBrowser.book.hasNextChapter()) {
                APP.showToast(R.string.read_next_Chap_last);
            } else {
                bookBrowser.book.nextChapter();
            }
        }
    }
}
