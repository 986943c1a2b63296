/*
 * Base for book entries. Subclasses must supply a key and an author, and they get an empty title,
 * an empty subtitle and a zero time unless they override them.
 */
package com.torbedor.iReader.cloud3.vo;

public abstract class AbstractBookInfo {
    public boolean isLocal;
    public boolean isSynced;

    public abstract String getBookKey();

    public String getTitle() {
        return "";
    }

    public String getSubtitle() {
        return "";
    }

    public long getTime() {
        return 0;
    }

    public abstract String getAuthor();
}
