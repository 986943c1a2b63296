package com.torbedor.iReader.plugin.search;

/**
 * Shelf data of a book that its file does not hold: publisher, category, the people behind it
 * (JSON as the server sends it) and, filled in on the client, the text and cover shown for them.
 * bookType is 24 for a book, 26 for a listen-book and 27 for an album.
 */
public class BookExtraInfo {
    public int bookId;
    public int bookType;
    public String bookName;
    public int publisherId;
    public String publisher;
    public int categoryId;
    public String categoryName;
    public String authorJson;
    public String translatorJson;
    public String player;
    public String authorInfoProvider;
    public String coverImageUrlProvider;

    public BookExtraInfo() {
    }

    public BookExtraInfo(int bookId, int bookType, String bookName, int publisherId, String publisher,
                         int categoryId, String categoryName, String authorJson, String translatorJson,
                         String player) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookName = bookName;
        this.publisherId = publisherId;
        this.publisher = publisher;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorJson = authorJson;
        this.translatorJson = translatorJson;
        this.player = player;
    }
}
