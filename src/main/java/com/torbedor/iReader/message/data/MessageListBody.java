/*
 * Pairs one parsed page of Message objects with its PageState. parseMessageList builds it with the
 * no-argument constructor and setters; the two-argument constructor just stores the references it
 * is given.
 */
package com.torbedor.iReader.message.data;

import java.util.List;

public class MessageListBody {
    private List<Message> messages;
    private PageState page;

    public MessageListBody() {
    }

    public MessageListBody(List<Message> messages, PageState page) {
        this.messages = messages;
        this.page = page;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public PageState getPage() {
        return page;
    }

    public void setPage(PageState page) {
        this.page = page;
    }
}
