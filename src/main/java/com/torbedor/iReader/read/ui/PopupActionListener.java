/*
 * Turns a styled-view event from the image popup into a handler message. An end value of 1 sends
 * MSG_PIC_SAVELOCAL and 2 sends MSG_PIC_SHARE, each carrying the popup's image path; other values
 * do nothing. Nothing is sent when the path is empty or there is no current handler.
 */
package com.torbedor.iReader.read.ui;

import android.os.Message;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.extension.view.listener.ViewStyleListener;

class PopupActionListener implements ViewStyleListener {
    final ImagePopup owner;

    PopupActionListener(ImagePopup imagePopup) {
        owner = imagePopup;
    }

    @Override
    public void onViewStyled(View v, app.bookshelf.model.DisplayInfo style) {
        switch (style.end) {
            case 1:
                if (StringUtil.isEmpty(owner.imagePath) || APP.getCurrHandler() == null) {
                    return;
                }
                // Pending save requests are removed first, so rapid repeat taps leave only one in
                // the queue.
                APP.getCurrHandler().removeMessages(MSG.MSG_PIC_SAVELOCAL);
                Message message = APP.getCurrHandler().obtainMessage();
                message.what = MSG.MSG_PIC_SAVELOCAL;
                message.obj = owner.imagePath;
                APP.getCurrHandler().sendMessage(message);
                break;
            case 2:
                if (StringUtil.isEmpty(owner.imagePath) || APP.getCurrHandler() == null) {
                    return;
                }
                // Pending share requests are removed the same way, so only the newest one is
                // queued.
                APP.getCurrHandler().removeMessages(MSG.MSG_PIC_SHARE);
                message = APP.getCurrHandler().obtainMessage();
                message.what = MSG.MSG_PIC_SHARE;
                message.obj = owner.imagePath;
                APP.getCurrHandler().sendMessage(message);
                break;
            default:
                break;
        }
    }
}
