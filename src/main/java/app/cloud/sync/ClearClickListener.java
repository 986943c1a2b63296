package app.cloud.sync;

import com.torbedor.iReader.cloud3.vo.BookSyncRequest;

/**
 * Backs up one prepared book item, such as the deletion of a note.
 */
class ClearClickListener extends FolderNameClickListener {

    private final BookSyncRequest.BookSyncItem item;

    ClearClickListener(BookSyncRequest.BookSyncItem item, String url, String name, String rights, String deviceName) {
        super(null, url, name, rights, deviceName);
        this.item = item;
    }

    @Override
    protected void performRequest() {
        if (item == null) {
            return;
        }
        BookSyncRequest request = new BookSyncRequest();
        request.setBook(item);
        post(request.getJSONObject().toString());
    }
}
