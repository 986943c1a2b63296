/*
 * Shows a book's bookmarks in a RecyclerView inside an e-ink scroll container and swaps to an
 * empty-text view when the list has no rows. Each setBookMarks call builds a fresh
 * MultiTypeAdapter wired to BookMarkItemListener, which calls back into showDeleteMenu; the menu's
 * DeleteBookMarkTask then runs deleteBookMark2. Deletion touches the cloud sync queue, the
 * database, the adapter's list and app-wide messages, in that order. The adapter exists only after
 * setBookMarks, so deletion and the empty-state refresh depend on it having run, and setBook must
 * be called for the cloud step to happen.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import chapterlist.ItemActionCallback;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

import java.util.ArrayList;
import java.util.List;

public class BookMarkView extends FrameLayout {

    public interface OnCountChangeListener {
        void onChange(int count);
    }


    public static final int DEFAULT_TYPE = 0;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private BaseBook book;
    private OnCountChangeListener countListener;
    private EinkScrollContainer scrollContainer;
    /**
     * Package-private so BookMarkItemListener can pass it to the click callback; it stays null
     * until setBookMarks runs.
     */
    MultiTypeAdapter<BookMark> adapter;

    private RenderConfig renderConfig;


    public BookMarkView(Context context, RenderConfig renderConfig) {
        super(context);
        this.renderConfig = renderConfig;
        initView(context);
    }

    private void initView(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_read_bookmark, this);
        scrollContainer =   rootView.findViewById(R.id.view_scroll_container);
        recyclerView =  rootView.findViewById(R.id.rv_content);
        emptyView =  rootView.findViewById(R.id.tv_empty);
        scrollContainer.initStyle(DEFAULT_TYPE, false, true);
    }

    /**
     * Rebuilds the adapter on every call instead of updating the old one, so the items and the
     * callback are set together. BookMark.addBookMarkTitle turns the raw marks into the rows that
     * are displayed.
     */
    public void setBookMarks(List<BookMark> marks) {

        List<BookMark> bookMarks = BookMark.addBookMarkTitle(marks);
        renderConfig.getFontColor();

        adapter = new MultiTypeAdapter<>(getContext(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new BookMarkItemListener(this));
        adapter.setItems(bookMarks);

        adapter.notifyDataSetChanged();

        refreshEmptyState();
    }


    /**
     * Decides on the adapter's row count: an empty list hides the scroll container and shows the
     * bookmark-empty text.
     */
    private void refreshEmptyState() {

        if (adapter.getItemCount() == 0) {
            scrollContainer.setVisibility(View.GONE);
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(R.string.tips_empty_bookmark);
        } else {
            scrollContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnBookMarkClickListener(ItemActionCallback l) {
        onItemClickListener = l;
    }

    /**
     * Read by BookMarkItemListener on each item click; if it is left null, clicks do nothing.
     */
    ItemActionCallback onItemClickListener;

    final void showDeleteMenu(View v, BookMark bookMark, int childPosition) {

        EinkPopMenuHelper.showMenuCenter(v,
                "删除",
                new DeleteBookMarkTask(this, bookMark, childPosition)
        );
    }

    public void setBook(BaseBook book) {
        this.book = book;
    }

    /**
     * Order matters here. The cloud key is built from the bookmark before its row and record are
     * removed, and the empty state and the count are refreshed only after the row has left the
     * list.
     */
    final void deleteBookMark2(BookMark bookMark, int childPosition) {
        removeBookMarkText(bookMark);
        DBAdapter.getInstance().deleteBookMark(bookMark.mID);
        removeFromList(childPosition);
        adapter.notifyDataSetChanged();
        refreshEmptyState();

        APP.sendEmptyMessage(MSG.MSG_REFRESH_BOOKMARK);
        APP.sendEmptyMessage(MSG.MSG_DRAW_REFRESH);
        notifyCountChanged();
        APP.showToast(R.string.tips_delete_bookmark_done);
    }

    private void removeFromList(int childPosition) {

        BookMark.remove(adapter.getItems(), childPosition, 0);
    }

    /**
     * Queues the deleted bookmark's key for cloud backup. This is skipped when no book was set or
     * its MD5 is blank, and then only the local deletion happens.
     */
    private void removeBookMarkText(BookMark bookMark) {
        if (book == null) {
            return;
        }
        String md5 = CloudSyncUtils.getBookMd5(book.getBookItem());
        if (StringUtil.isBlank(md5)) {
            return;
        }

        String bookMarkKey = CloudSyncUtils.buildUniqueKey(md5, bookMark.mPositon);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(bookMarkKey);
        CloudSyncManager.getInstance().queueBackupList(1, md5, strings);
    }

    private void notifyCountChanged() {
        if (countListener != null) {
            // Counts with BookMark.getItemCount over the adapter's items rather than using the
            // adapter's row count.
            int count = BookMark.getItemCount(adapter.getItems());
            countListener.onChange(count);
        }
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.countListener = listener;
    }
}
