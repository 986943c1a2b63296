/*
 * Closes the current message fragment with closeFragment and refreshes the messages of the common
 * fragment it returns.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.message.fragment.MessageCommonFragment;

class MessageRefreshTask implements Runnable {

    final MessageFragment fragment;

    MessageRefreshTask(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public void run() {
        MessageCommonFragment commonFragment = fragment.closeFragment();
        // When closeFragment returns null, no refresh happens.
        if (commonFragment != null) {
            commonFragment.refreshMessages();
        }
    }
}
