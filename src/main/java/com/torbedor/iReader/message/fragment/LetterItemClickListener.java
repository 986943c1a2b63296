/*
 * Forwards taps in the letter list to MessageLetterFragment.onMessageClick, then reports a
 * private-message click with only the item id; the position is not reported.
 */
package com.torbedor.iReader.message.fragment;

import ui.callback.ItemClickListener;

import com.torbedor.iReader.message.data.MessageItem;

import message.notice.NotifyReporter;

/**
 * 消息中心,私信点击事件触发
 */
class LetterItemClickListener implements ItemClickListener {
    final MessageLetterFragment fragment;

    LetterItemClickListener(MessageLetterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object item, int position, int actionId) {
        // A non-MessageItem object fails this cast with ClassCastException, while null passes
        // through.
        MessageItem news = (MessageItem) item;
        handleItemClick(news, position, actionId);
    }

    public void handleItemClick(MessageItem news, int position, int actionId) {
        fragment.onMessageClick(news);
        // Null items skip the report; the fragment call above already returns early for them.
        if (news != null) {
            NotifyReporter.reportPrivateMsgClick(news.id);
        }
    }
}
