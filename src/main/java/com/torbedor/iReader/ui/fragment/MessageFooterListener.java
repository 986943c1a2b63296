/*
 * Footer event listener for the message screen that asks the common message fragment to load more
 * messages.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.message.fragment.MessageCommonFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class MessageFooterListener implements IDefaultFooterListener {

    final MessageFragment fragment;
    final MessageCommonFragment commonFragment;

    MessageFooterListener(MessageFragment messageFragment, MessageCommonFragment messageCommonFragment) {
        fragment = messageFragment;
        commonFragment = messageCommonFragment;
    }

    @Override
    public void onEvent(int what, Object msg) {
        // Only event code 11 acts; other codes are ignored, and so is a null common fragment,
        // which is captured when the listener is built.
        if (what == 11 && commonFragment != null) {
            commonFragment.loadMoreMessages();
        }
    }
}
