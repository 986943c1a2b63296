package com.torbedor.iReader.thirdplatform.push;

import java.util.ArrayList;

/**
 * A push about books: its type (3 is a chapter update), whether the books download at once (1),
 * and the books.
 */
public class PushMessage {
    public int pushType = -1;
    public int autoDownload;
    public ArrayList<PushFileInfo> books;
}
