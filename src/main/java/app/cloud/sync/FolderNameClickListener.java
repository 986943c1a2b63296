package app.cloud.sync;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;

import reader.helper.BookFormatUtils;

/**
 * Backs up books to the cloud: each with all its marks, highlights and notes and the deletions
 * still pending for it, sent compressed in one request.
 */
public class FolderNameClickListener extends CloudTask {

    protected final String deviceName;

    public FolderNameClickListener(ArrayList<Long> bookIds, String url, String name, String rights, String deviceName) {
        super(bookIds, name, rights, url);
        this.deviceName = deviceName;
    }

    @Override
    protected void performRequest() {
        if (bookIds == null) {
            return;
        }
        BaseCloudSync sync = new BaseCloudSync(deviceName);
        ArrayList<BookSyncRequest.BookSyncItem> books = new ArrayList<>();
        for (Long bookId : bookIds) {
            BookItem book = DBAdapter.getInstance().queryBook(bookId);
            if (book == null) {
                continue;
            }
            String bookKey = CloudSyncUtils.getBookMd5(book);
            // marks and notes are filed as the reader files them, not under the book's row id
            long marksId = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
            BookSyncRequest.BookSyncItem item = new BookSyncRequest.BookSyncItem(book);
            item.setMarks(sync.loadAllMarks(marksId, bookKey));
            item.setHighLights(sync.loadAllHighLights(marksId, bookKey));
            item.setScaleNotes(sync.loadAllNotes(marksId, bookKey));
            item.setDeletedIds(CloudSyncManager.getInstance().getPending(bookKey));
            books.add(item);
        }
        if (books.isEmpty()) {
            return;
        }
        BookSyncRequest request = new BookSyncRequest();
        request.setBooks(books);
        post(request.getJSONObject().toString());
    }

    protected void post(String json) {
        try {
            httpClient.postDownloadIdentity(url, ZipUtil.compress(json.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
