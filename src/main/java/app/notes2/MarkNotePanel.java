/*
 * Builds and shows a three-tab dialog of bookmarks, highlighted lines and annotations for one
 * book, then fetches public like and comment counts for annotations that have a public id. show
 * creates the dialog and calls buildView, which creates the three pages, runs loadData to sort the
 * book's notes and fill tabItems, then wires up the pager, the tab strip and the listeners. The
 * setters must run before show, because buildView reads the fragment, the data source and the
 * click listener. Count requests go out in batches of twenty, and each LikeCountCallback sets its
 * own slot in pageLoaded; the note page refreshes once every slot is set.
 */
package app.notes2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.IdeaHolder;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.ui.adapter.ViewsPageAdapter;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookLinePopMenu;
import com.torbedor.iReader.ui.view.BookMarkView;
import com.torbedor.iReader.ui.view.BookNotePopMenu;
import com.torbedor.iReader.ui.view.widget.eink.EinkPageDialog;
import com.torbedor.iReader.ui.view.widget.eink.EinkSlidingTabStrip;
import com.torbedor.net.netHelper.NetHelper;

import chapterlist.ItemActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarkNotePanel {
    public static int defaultTab;
    /**
     * -1 means there is nothing to locate. Any other value makes buildView open on tab index 1,
     * the line page.
     */
    public static long pendingLocateId = -1;
    /**
     * Copied from defaultTab once, when the class loads. Because it is static, the last selected
     * tab is reused the next time any panel is shown.
     */
    public static int currentTab = defaultTab;

    ZYViewPager viewPager;
    public int selectedIndex;
    /**
     * Annotations whose unique key maps to a non-empty public id. loadData fills this list, and
     * the count callbacks read it.
     */
    List<IdeaItem> markedNotes = new ArrayList();
    /**
     * One flag per count batch, indexed by the batch number given to each LikeCountCallback.
     */
    List<Boolean> pageLoaded = new ArrayList();

    private Context context;
    private BaseBook book;
    private RenderConfig renderConfig;
    private IdeaManager ideaDataSource;
    private BaseFragment fragment;
    private ViewGroup rootView;
    private EinkSlidingTabStrip tabStrip;
    private List<IdeaHolder> tabItems;
    private PagerAdapter pagerAdapter;
    private BookMarkView markPage;
    private BookLinePopMenu linePage;
    private BookNotePopMenu notePage;
    private ItemActionCallback dataListener;
    private EinkPageDialog dialog;
    private Map<String, String> noteIds;
    private ArrayList<IdeaItem> notes;
    private DialogInterface.OnDismissListener dismissListener;

    public MarkNotePanel(Context context, BaseBook book,
                         RenderConfig renderConfig,
                         Map<String, String> noteIds) {
        this.context = context;
        this.book = book;
        this.renderConfig = renderConfig;
        this.noteIds = noteIds;
    }

    private void buildView() {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.read_mark_line_note, null);
        viewPager = (ZYViewPager) rootView.findViewById(R.id.view_content);
        tabStrip = (EinkSlidingTabStrip) rootView.findViewById(R.id.view_tab);
        markPage = new BookMarkView(context, renderConfig);
        linePage = new BookLinePopMenu(context, book, renderConfig);
        notePage = new BookNotePopMenu(context, book, renderConfig);

        if (MarkNotePanel.pendingLocateId != -1) {
            MarkNotePanel.currentTab = 1;
        }

        // This has to run before the adapter is built, because it creates tabItems.
        loadData();
        pagerAdapter = new ViewsPageAdapter(tabItems);
        viewPager.setAdapter(pagerAdapter);
        // Tab indexes follow the order used in loadData: 0 is markPage, 1 is linePage and 2 is
        // notePage.
        viewPager.setCurrentItem(MarkNotePanel.currentTab);
        bindTabListeners();
        notePage.setFragment(fragment);
        bindDataListener();
        tabStrip.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
    }

    private void bindTabListeners() {
        tabStrip.setDelegateTabClickListener(new TabClickListener(this));
        tabStrip.setDelegatePageListener(new PageChangeListener(this));
    }

    private void bindDataListener() {
        markPage.setOnBookMarkClickListener(dataListener);
        linePage.setClickListener(dataListener);
        notePage.setClickListener(dataListener);
    }

    private void loadData() {
        markPage.setBook(book);
        notePage.setNoteChangeListener(ideaDataSource);
        linePage.setNoteChangeListener(ideaDataSource);

        notes = book.getNotes();
        ArrayList<BookMark> bookMarks = book.getBookMarks();
        markPage.setBookMarks(bookMarks);

        ArrayList<IdeaItem> lines = new ArrayList();
        ArrayList<IdeaItem> annotates = new ArrayList();
        // A null note list leaves both lists empty, so the line and note pages are still shown,
        // with no entries.
        if (notes != null) {
            int noteCount = notes.size();
            for (int i = 0; noteCount > i; ++i) {
                IdeaItem item = notes.get(i);
                if (item.isNote()) {
                    item.mStyleName = "STYLE_BOOK_NOTE";
                    annotates.add(item);
                } else {
                    item.mStyleName = "STYLE_BOOK_LINE";
                    lines.add(item);
                }
            }
        }

        linePage.showNotes(lines);
        // Both lists are cleared before refilling, so a repeated show does not keep earlier notes
        // or batch flags.
        markedNotes.clear();
        pageLoaded.clear();
        // Without an id map no annotation is marked, so loadLikeCounts returns at once and sends
        // no request.
        if (noteIds != null) {
            for (int i = 0; annotates.size() > i; ++i) {
                IdeaItem item = annotates.get(i);
                String targetId = noteIds.get(item.unique);
                // Missing or empty ids are skipped. A match stores the public id on the item so
                // the count reply can be matched to it.
                if (!TextUtils.isEmpty(targetId)) {
                    item.openNoteId = targetId;
                    markedNotes.add(item);
                }
            }
        }

        notePage.showNotes(annotates);
        loadLikeCounts();
        tabItems = new ArrayList<>();
        IdeaHolder markTab = new IdeaHolder();
        markTab.view = markPage;
        markTab.label = APP.getString(R.string.read_mark);
        tabItems.add(markTab);
        IdeaHolder lineTab = new IdeaHolder();
        lineTab.view = linePage;
        lineTab.label = APP.getString(R.string.read_line);
        tabItems.add(lineTab);
        IdeaHolder noteTab = new IdeaHolder();
        noteTab.view = notePage;
        noteTab.label = APP.getString(R.string.read_note);
        tabItems.add(noteTab);
    }

    // Requests like/comment counts in batches of 20 note ids
    private void loadLikeCounts() {
        if (markedNotes == null || markedNotes.size() == 0) {
            return;
        }
        int pageCount;
        // Ceiling division: for example, 45 notes give 45 / 20 = 2 full batches plus one partial
        // batch, so 3 pages.
        if (markedNotes.size() % 20 == 0) {
            pageCount = markedNotes.size() / 20;
        } else {
            pageCount = markedNotes.size() / 20 + 1;
        }

        // Every flag is added as false before any request is sent, so allPagesLoaded cannot report
        // completion after only one batch.
        for (int i = 0; i < pageCount; i++) {
            pageLoaded.add(false);
        }

        for (int i = 0; i < pageCount; i++) {
            StringBuilder ids = new StringBuilder();
            int start = i * 20;
            // With 45 notes, batch 2 runs from 40 to 45, the list size, instead of to 60.
            int end = markedNotes.size() > start + 20 ? start + 20 : markedNotes.size();
            for (int j = start; j < end; j++) {
                IdeaItem note = markedNotes.get(j);
                ids.append(note.openNoteId);
                ids.append(",");
            }
            // Drops the trailing comma, turning "a,b," into "a,b".
            if (ids.length() > 1) {
                ids.deleteCharAt(ids.length() - 1);
            }

            // The batch index i lets the callback set its own pageLoaded slot.
            NetHelper.getInstance().get(URL.URL_PUBLIC_NOTE_INFO + ids, new LikeCountCallback(this, i),
                    NetProxy.CacheMode.NET_ONLY, "usr", "ids");
        }
    }

    /**
     * Also returns true for an empty list, so having no batches counts as loaded.
     */
    final boolean allPagesLoaded() {
        for (int i = 0; i < pageLoaded.size(); i++) {
            if (!pageLoaded.get(i)) {
                return false;
            }
        }
        return true;
    }

    public void onLikesLoaded() {
        notePage.refreshAdapter();
    }

    public void setIdeaDataSource(IdeaManager source) {
        this.ideaDataSource = source;
    }

    /**
     * notePage is created in buildView, so this method and deleteNote need show to have run first.
     */
    public void updateNote(String text, String output, boolean employ, boolean b) {
        notePage.updateNote(text, output, employ, b);
    }

    public void deleteNote(IdeaItem deleted, int position) {
        notePage.deleteWithLogin(deleted, position);
    }

    public void setDataListener(ItemActionCallback l) {
        this.dataListener = l;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call makes a new dialog and rebuilds every view, replacing the previous dialog
     * reference.
     */
    public void show() {
        dialog = new EinkPageDialog(context, true, 0);
        buildView();
        dialog.setView(rootView, APP.getString(R.string.menu_note));
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface MarkNoteChangeListener {
        void onNoteSelected(IdeaItem mark, boolean account);
    }
}
