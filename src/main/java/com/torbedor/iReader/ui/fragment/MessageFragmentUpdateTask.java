/*
 * Takes the common fragment that closeFragment returns and hands it to confirmClear, so closing
 * always comes before the clear confirmation.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.message.fragment.MessageCommonFragment;

class MessageFragmentUpdateTask implements Runnable {

    final MessageFragment fragment;

    MessageFragmentUpdateTask(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public void run() {
        MessageCommonFragment commonFragment = fragment.closeFragment();
        // confirmClear receives whatever closeFragment returned, null included.
        fragment.confirmClear(commonFragment);
    }
}
