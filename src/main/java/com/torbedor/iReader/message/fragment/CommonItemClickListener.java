/*
 * Routes taps in the notification list to MessageCommonFragment.onMessageClick, then reports the
 * click with the item id and its list position.
 */
package com.torbedor.iReader.message.fragment;

import ui.callback.ItemClickListener;

import com.torbedor.iReader.message.data.MessageItem;

import message.notice.NotifyReporter;

class CommonItemClickListener implements ItemClickListener {
    final MessageCommonFragment fragment;

    CommonItemClickListener(MessageCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object item, int position, int actionId) {
        // The adapter must pass MessageItem objects; another type fails the cast with
        // ClassCastException, while null passes through.
        MessageItem news = (MessageItem) item;
        handleItemClick(news, position, actionId);
    }

    public void handleItemClick(MessageItem news, int position, int actionId) {
        fragment.onMessageClick(news);
        // onMessageClick already ignores null, so this guard only protects the report; actionId is
        // unused.
        if (news != null) {
            NotifyReporter.reportNotifyClick(news.id, position);
        }
    }
}
