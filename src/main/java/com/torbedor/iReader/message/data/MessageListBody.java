package com.torbedor.iReader.message.data;

import java.util.List;

/**
 * Parsed list result from ResponseParser; the message list and cursor state are set separately and
 * may be null when built with the no-arg constructor.
 */
public class MessageListBody {
    private List<Message2> messages;
    private PageState page;

    public MessageListBody() {
    }

    public MessageListBody(List<Message2> messages, PageState page) {
        this.messages = messages;
        this.page = page;
    }

    public List<Message2> getMessages() {
        return messages;
    }

    public void setMessages(List<Message2> messages) {
        this.messages = messages;
    }

    public PageState getPage() {
        return page;
    }

    public void setPage(PageState page) {
        this.page = page;
    }
}
