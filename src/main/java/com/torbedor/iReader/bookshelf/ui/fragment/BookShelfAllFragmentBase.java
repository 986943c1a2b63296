/*
 * Abstract base fragment that shows the whole bookshelf as a grid in a RecyclerView, with a title
 * bar and a three-action bottom bar for edit mode. The title bar's views are created lazily by
 * getters and reused. updateNormalMenu, showSearchMenu and showSelectMenu then toggle their
 * visibility and labels to switch between the normal, search and select layouts. Shared state
 * lives in the BookShelf singleton (initial, loaded or searched state, keyword, selected count),
 * which decides back-press handling, blank pages and labels, while mPresenter drives transitions.
 * onCreateView must run first: it inflates the layout, builds the grid and adapter in
 * initContentViews, then the title bar in initViews.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.GridLayoutManagerWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.BookShelfAdapter;
import voice.playentry.AudioPlayEntryUtils;
import app.bookshelf.presenter.BookShelfAllBasePresenter;
import app.cloudsync.BookExtraHelper;
import app.cloudsync.BookShelf;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;
import com.torbedor.iReader.ui.view.widget.PlayTrendsViewCustomVisible;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

/**
 * Subclasses supply the title text through finishOpenAnim and must implement ensureOpenBookView; P
 * is the presenter type stored in mPresenter.
 */
public abstract class BookShelfAllFragmentBase<P extends BookShelfAllBasePresenter> extends AbsBookShelfFragment<P> {

    /**
     * onFragmentResult looks for this extra key with this code value in a RESULT_OK intent before
     * asking the presenter to open folder creation.
     */
    public final static String bookshelfActionKey = "bookshelf_action";
    public final static int bookshelfActionCode = 1;

    private View rootView;
    /**
     * Package-private, like searchEdit and searchClearButton, so other classes in this package can
     * reach the view directly.
     */
    RecyclerView recyclerView;

    private TextView itemOneView, itemTwoView, itemThreeView;
    private TextView titleView, moreView, rightView, selectAllView, titleTextView, subtitleView;

    /**
     * Loaded once in initViews before any title-bar view is added, because getSelectAllView and
     * getTitleContainer read selectAllLabel and selectNoneTitle when they first build their views.
     */
    private String editLabel, searchLabel, doneLabel, selectAllLabel, cancelSelectAllLabel;
    private String selectNoneTitle, selectCountTitle;
    private ImageView backView;
    private LinearLayout titleContainer;

    private View searchMaskView, searchEditView;
    private PlayTrendsViewCustomVisible playTrendsView;
    EditText searchEdit;
    ImageView searchClearButton;
    private EinkScrollContainer scrollContainer;
    private CommonDefaultPage normalBlankPage;
    private CommonDefaultPage searchBlankPage;

    private BookShelfAdapter adapter;
    private MainTabFragment mainTabFragment;
    /**
     * Set true by closeFragment and cleared at the start of onResume.
     */
    public boolean refreshing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class runs its own setup first; its return value is discarded in favour of
        // the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root here.
        rootView = inflater.inflate(R.layout.bookshelf_all, null);
        // Must run before returning the view: it creates the adapter and the title bar that later
        // callbacks use.
        initContentViews();
        return rootView;
    }

    @Override
    public boolean enableScrollRight() {
        // Scrolling right is allowed only when cancelOpenBook returns false and this fragment is
        // not nested in a parent fragment.
        return !cancelOpenBook() && getParentFragment() == null;
    }

    @VersionCode(11200)
    protected boolean cancelOpenBook() {
        return false;
    }

    @Override
    public boolean onBackPress() {
        // Checked in order: searched state first refreshes the shelf, loaded state leaves edit
        // mode, and any other state falls through to the parent class. Both handled cases consume
        // the back press.
        if (BookShelf.getInstance().isStateSearched()) {
            mPresenter.refreshShelf(false);
            return true;
        } else if (BookShelf.getInstance().isStateLoaded()) {
            mPresenter.exitEditMode();
            return true;
        }
        return super.onBackPress();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean handleMessage(Message msg) {
        boolean consume = false;
        // Only two message codes are handled here; any other falls through to the parent handler
        // below.
        switch (msg.what) {
            case MSG.MSG_BOOKSHELF_MOVETO_SUCCESSS:
                refreshBookShelf();
                consume = true;
                break;
            // This message is consumed whatever the state, but the selected count is refreshed
            // only while the shelf is in searched state.
            case 920034:
                if (BookShelf.getInstance().isStateSearched()) {
                    updateSelectedCount();
                }
                consume = true;
                break;
        }
        // Because of the short circuit, the parent handler never sees a message consumed above.
        return consume || super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Resets the shared singleton before the parent teardown, so the next shelf instance
        // starts in initial state with no keyword.
        BookShelf.getInstance().setStateInitial();
        BookShelf.getInstance().clearKeyword();
        super.onDestroy();
    }

    /**
     * 获取第一个book的位置
     */
    @Override
    public boolean computeFirstPoint(Point point) {
        // Returns false when the list is not built yet or has no attached children.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            int i = 0;
            View view;
            do {
                view = recyclerView.getChildAt(i);
                i++;
            } while (!(view instanceof BookShelfItemView) && i < recyclerView.getChildCount());

            // The loop increments i after every read, so i can equal the child count even when
            // the last child is the book; the check therefore looks at the item type.
            if (!(view instanceof BookShelfItemView)) { //只对找到了才处理
                return false;
            }

            BookShelfItemView itemView = (BookShelfItemView) view;
            // x is a sum of offsets: list left, item left, the item's own left offset, then the
            // cover's left inside the item. The point is in the coordinates of the list's parent.
            int x = recyclerView.getLeft() + itemView.getLeft() + itemView.getLeftOffset() + itemView.coverView.getCoverLeft();
            // y uses no item top, only the list top, its top padding, the cover's top and the
            // adapter's static placeholderHeight.
            int y = recyclerView.getTop() + recyclerView.getPaddingTop() + itemView.coverView.getCoverTop() + BookShelfAdapter.placeholderHeight;

            point.x = x;
            point.y = y;
            return true;
        }
        return false;
    }

    /**
     * Read by onOpenBookEnd; a negative value means no restore. Both default to 0, so before any
     * postScrollRestore call onOpenBookEnd scrolls to position 0 with offset 0.
     */
    int savedPosition;
    int savedOffset;

    @Override
    public void onOpenBookEnd() {
        // Drops a scroll task still pending from postScrollRestore, so it cannot run after the
        // restore below.
        getHandler().removeCallbacks(scrollRunnable);
        if (savedPosition >= 0) {
            // The layout manager is the GridLayoutManagerWrapper set in initContentViews.
            GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
            lm.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }

    @Override
    public void onResume() {
        // Cleared before the parent resume logic runs.
        refreshing = false;
        super.onResume();
    }

    @Override
    public void closeFragment() {
        // The adapter's holders are cleared before the item count is checked, then one of three
        // layouts is chosen.
        refreshing = true;
        adapter.clearHolders();
        // A non-empty shelf shows the list and hides both blank pages. The edit button is
        // re-enabled only in initial state.
        if (adapter.getItemCount() > 0) {
            scrollContainer.setVisibility(View.VISIBLE);
            normalBlankPage.setVisibility(View.GONE);
            searchBlankPage.setVisibility(View.GONE);
            if (BookShelf.getInstance().isStateInitial()) {
                getRightView().setEnabled(true);
            }
        } else if (BookShelf.getInstance().isStateSearched()) {
            // An empty result while searching hands control back to the presenter instead of
            // showing a blank page.
            mPresenter.refreshShelf(true);
        } else {
            // In loaded state the keyword picks the blank page: empty keyword shows the normal
            // page, any keyword shows the search page. Every other state shows the normal page.
            if (BookShelf.getInstance().isStateLoaded()) {
                scrollContainer.setVisibility(View.GONE);
                if (TextUtils.isEmpty(BookShelf.getInstance().getKeyword())) {
                    normalBlankPage.setVisibility(View.VISIBLE);
                    searchBlankPage.setVisibility(View.GONE);
                } else {
                    normalBlankPage.setVisibility(View.GONE);
                    searchBlankPage.setVisibility(View.VISIBLE);
                }
            } else {
                scrollContainer.setVisibility(View.GONE);
                normalBlankPage.setVisibility(View.VISIBLE);
                searchBlankPage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A single instance is kept so that removeCallbacks in onOpenBookEnd matches exactly what
     * postScrollRestore posted.
     */
    private Runnable scrollRunnable = new ScrollShelfToTopTask(this);

    public void postScrollRestore(long delay) {
        // Setting -1 makes a later onOpenBookEnd skip the restore. For example,
        // postScrollRestore(300) queues the task for 300 ms; if onOpenBookEnd runs first, the task
        // is removed and no scroll happens.
        savedPosition = -1;
        getHandler().postDelayed(scrollRunnable, delay);
    }

    @Override
    public void showOpenFailMessage(String message) {
        // The message goes in the bookName slot, so only a visible item whose bookName equals it
        // gets its state rebound; no other flag is set.
        refreshItemStates(false, false, false, message);
    }

    @Override
    @VersionCode(10500)
    public void refreshBookCount() {
        // Only the corner-tag flag is set, so titles and selection marks are left alone.
        refreshItemStates(false, false, true, "");
    }

    /**
     * 刷新item选中状态、书籍名称
     */
    public void refreshItems(boolean status, boolean name) {
        // Passes an empty name, so no item is rebound by name.
        refreshItemStates(status, name, false, "");
    }

    @VersionCode(10800)
    private void refreshItemStates(boolean status, boolean name, boolean tag, String bookName) {
        // Nothing to do when every flag is false and no name is given; this avoids walking the
        // children.
        if (!status && !name && !tag && TextUtils.isEmpty(bookName)) {
            return;
        }

        // isShown is false when the list or any ancestor is hidden, and then neither the views nor
        // the adapter are updated.
        if (recyclerView != null && recyclerView.isShown()) {
            int i = 0;
            // Only attached children are visited; rows scrolled off screen have no view here.
            int count = recyclerView.getChildCount();
            while (i < count) {
                View view = recyclerView.getChildAt(i);
                if (view instanceof BookShelfItemView) {
                    BookShelfItemView itemView = (BookShelfItemView) view;
                    if (status) {
                        itemView.refreshSelectStatus();
                    }
                    if (name) {
                        itemView.refreshTitle();
                    }
                    if (tag) {
                        // Corner tag: top books get 1, checked books get 3, everything else gets 0.
                        // Top is checked first, so it wins over checked.
                        if (itemView.bookItem.isTop) {
                            itemView.coverView.setRTTag(1);
                        } else {
                            if (itemView.bookItem.isChecked) {
                                itemView.coverView.setRTTag(3);
                            } else {
                                itemView.coverView.setRTTag(0);
                            }
                        }
                    }
                    // Rebinding stops at the first item whose name matches, and the loop ends
                    // there. The adapter call below still runs with the same four arguments.
                    if (!TextUtils.isEmpty(bookName)
                            && itemView.bookItem != null
                            && !TextUtils.isEmpty(itemView.bookItem.bookName)
                            && itemView.bookItem.bookName.equals(bookName)) {
                        BookExtraHelper.bindBookState(itemView.bookItem, itemView.coverView);
                        break;
                    }
                }
                i++;
            }

            // The adapter receives the same flags and name after the visible views are updated.
            adapter.refreshItems(status, name, tag, bookName);
        }
    }

    private void initContentViews() {
        // mainTabFragment stays null under any other parent, and enterEditMode and exitEditMode
        // then skip toggling the bottom tab.
        if (getParentFragment() instanceof MainTabFragment) {
            mainTabFragment = (MainTabFragment) getParentFragment();
        }
        View shadowView = rootView.findViewById(R.id.bookshelf_all_titlebar_shadow);
        // Starts invisible; the scroll listener below receives the shadow view and controls it
        // from then on.
        shadowView.setVisibility(View.INVISIBLE);
        scrollContainer = (EinkScrollContainer) rootView.findViewById(R.id.bookshelf_all_scrollcontainer);
        // Single-book layouts start in home-page style; enterEditMode and exitEditMode switch this
        // off and back on.
        if (!hasMultipleBooks()) {
            scrollContainer.setHomePageStyle(true);
        }
        // Each label is paired with a task, in order move, delete and folder name; these become
        // item one, two and three below.
        scrollContainer.addItem(ResourceUtils.getString3(R.string.bookshelf_bottom_move), new BaseShelfPresenterTask(this),
                ResourceUtils.getString3(R.string.bookshelf_all_bottom_del), new ShowDeleteAllDialogTask(this),
                ResourceUtils.getString3(R.string.bookshelf_bottom_foldername), new OpenFolderDialogTask(this));
        itemOneView = scrollContainer.getItemOne();
        itemTwoView = scrollContainer.getItemTwo();
        itemThreeView = scrollContainer.getItemThree();
        // All three actions stay hidden until enterEditMode shows them.
        itemOneView.setVisibility(View.GONE);
        itemTwoView.setVisibility(View.GONE);
        itemThreeView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.bookshelf_all_recyclerview);
        // A grid of BookShelfAdapter.spanCount columns; the span lookup can give a position more
        // than one column.
        GridLayoutManager manager = new GridLayoutManagerWrapper(getActivity(), BookShelfAdapter.spanCount);
        manager.setSpanSizeLookup(new ShelfSpanSizeLookup(this));
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // A null animator turns off item change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new ShelfScrollVisibilityListener(this, shadowView));

        // 根据屏幕宽度计算封面宽度和列间距，间距至少容纳封面两侧阴影
        int pageMargin = CONSTANT.DP_PAGE_MARGIN_HOR;
        int spacing = PluginRely.getDimen(R.dimen.dp_40);
        int displayWidth = DeviceInfor.DisplayWidth();
        int totalMargin = pageMargin * 2;
        int coverWidth = (displayWidth - totalMargin - (BookShelfAdapter.spanCount - 1) * spacing) / BookShelfAdapter.spanCount;
        BookCoverView coverView = new BookCoverView(getContext());
        coverView.setCoverWidthWithSelectedEdge(coverWidth);
        // The gap must hold the shadows of two neighbouring covers. With a shadow of 70, spacing
        // grows to 140 and the width becomes (1080 - 96 - 280) / 3 = 234 after integer division.
        if (coverView.getShadowHor() * 2 > spacing) {
            spacing = coverView.getShadowHor() * 2;
            coverWidth = (DeviceInfor.DisplayWidth() - totalMargin - (BookShelfAdapter.spanCount - 1) * spacing) / BookShelfAdapter.spanCount;
            coverView.setCoverWidthWithSelectedEdge(coverWidth);
        }
        // Half a gap minus one shadow, floored at 0. For example, spacing 120 and shadow 40 give
        // 20, while spacing 140 and shadow 70 give 0.
        int itemPadding = spacing / 2 - coverView.getShadowHor();
        if (itemPadding < 0) {
            itemPadding = 0;
        }
        // listMargin + shadow + itemPadding adds back up to pageMargin, and the result can be
        // negative. For example, 48 - 40 - 20 = -12.
        int listMargin = pageMargin - coverView.getShadowHor() - itemPadding;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = listMargin;
        layoutParams.rightMargin = listMargin;

        // The adapter gets the cover width and padding computed above; hasMultipleBooks is fixed
        // at creation.
        adapter = new BookShelfAdapter(getActivity(), coverWidth, itemPadding, hasMultipleBooks());
        adapter.setListener(new ShelfSelectionListener(this));
        recyclerView.setAdapter(adapter);

        normalBlankPage = (CommonDefaultPage) rootView.findViewById(R.id.bookshelf_all_blank_normal);
        // A 0 image resource is passed along with the tip text.
        normalBlankPage.setImageTips(0, R.string.bookshelf_all_normal_blank_desc);
        searchBlankPage = (CommonDefaultPage) rootView.findViewById(R.id.bookshelf_all_blank_search);
        searchBlankPage.setImageTips(0, R.string.bookshelf_all_search_blank_desc);
        // Only the search blank page offers a jump action.
        searchBlankPage.setJumpDesc(R.string.bookshelf_all_search_blank_jump, new ShelfSearchTask(this));

        // The same listener serves the list container and both blank pages; it is a field
        // initializer, so it already exists at this point.
        scrollContainer.setOnTouchListener(touchListener);
        normalBlankPage.setOnTouchListener(touchListener);
        searchBlankPage.setOnTouchListener(touchListener);
        // Runs last because updateNormalMenu, called from initViews, reads adapter.getItemCount.
        initViews();
    }

    @Override
    public void initViews() {
        // The edit label depends on hasMultipleBooks.
        editLabel = APP.getString(hasMultipleBooks() ? R.string.bookshelf_all_menu_edit_folder : R.string.bookshelf_all_menu_edit);
        searchLabel = APP.getString(R.string.bookshelf_all_menu_search);
        doneLabel = APP.getString(R.string.bookshelf_all_menu_done);
        selectAllLabel = APP.getString(R.string.bookshelf_all_menu_selall);
        cancelSelectAllLabel = APP.getString(R.string.bookshelf_all_menu_cancel_selall);
        selectNoneTitle = APP.getString(R.string.bookshelf_all_title_select_null);
        selectCountTitle = APP.getString(R.string.bookshelf_all_title_select_num);
        RelativeLayout titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.bookshelf_all_titlebar);

        // In immersive mode the title bar is pushed down by the status bar height.
        if (getIsImmersive()) {
            ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams) titleBarLayout.getLayoutParams();
            pl.topMargin = Util.getStatusBarHeight();
        }

        int hor = EinkUtil.getTitleBarMarginHor();
        titleBarLayout.setPadding(hor, 0, hor, 0);

        {
            // A zero-width, 1 px view pinned to the right edge. It anchors the chain of LEFT_OF
            // rules: more, then right, then audio, then the search mask and the title.
            View menuStubView = new View(getActivity());
            menuStubView.setId(R.id.bookshelf_all_menu_stub);
            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(0, 1);
            pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
            menuStubView.setLayoutParams(pl);
            titleBarLayout.addView(menuStubView);
        }
        // RelativeLayout resolves the LEFT_OF and RIGHT_OF rules by id, not by add order; views
        // added later are drawn above earlier ones.
        titleBarLayout.addView(getMoreView());
        titleBarLayout.addView(getRightView());
        // Tab音频
        titleBarLayout.addView(getPlayTrendsView());
        // 假搜索栏
        titleBarLayout.addView(getSearchMaskView());
        titleBarLayout.addView(getTitleView());
        titleBarLayout.addView(getBackView());
        titleBarLayout.addView(getSelectAllView());
        titleBarLayout.addView(getSearchEditView());
        titleBarLayout.addView(getTitleContainer());

        updateNormalMenu();
    }

    protected View getSearchMaskView() {
        if (searchMaskView == null) {
            // Its own inflation of the search layout, separate from the live search box. The
            // search button is hidden, the edit is disabled, and a visible mask takes the taps
            // instead.
            searchMaskView = LayoutInflater.from(getActivity()).inflate(R.layout.eink_title_search_edit, null);
            searchMaskView.findViewById(R.id.search_layout).setVisibility(View.GONE);// 按钮
            EditText edit = (EditText) searchMaskView.findViewById(R.id.search_edit_id);
            edit.setHint(R.string.bookshelf_all_search_hint);
            edit.setEnabled(false);
            View mask = searchMaskView.findViewById(R.id.search_edit_mask);
            mask.setVisibility(View.VISIBLE);
            mask.setOnClickListener(new ClearSearchClickListener(this));

            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            // Sits left of the audio view, which uses the id set in getPlayTrendsView.
            pl.addRule(RelativeLayout.LEFT_OF, R.id.bookshelf_all_menu_audio);
            EinkUtil.setTitleBarMenuStyle(searchMaskView, pl);
        }
        return searchMaskView;
    }

    /**
     * Tab播放器
     */
    @VersionCode(10600)
    protected PlayTrendsViewCustomVisible getPlayTrendsView() {
        // Created once; its id anchors the search mask and the multi-book title. It is registered
        // with AudioPlayEntryUtils here and removed in onDestroyView.
        if (playTrendsView == null) {
            playTrendsView = new PlayTrendsViewCustomVisible(getActivity());
            playTrendsView.setId(R.id.bookshelf_all_menu_audio);
            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            pl.addRule(RelativeLayout.LEFT_OF, R.id.bookshelf_all_menu_right);
            EinkUtil.setTitleBarMenuStyle(playTrendsView, pl);
            AudioPlayEntryUtils.addViewWithFragment(playTrendsView, this);
        }
        return playTrendsView;
    }

    protected TextView getMoreView() {
        // Like every getter below, the view is built on first call and then reused, so switching
        // menus only toggles visibility and text.
        if (moreView == null) {
            moreView = new TextView(getActivity());
            moreView.setId(R.id.bookshelf_all_menu_more);
            moreView.setText(R.string.more);
            moreView.setOnClickListener(new ShelfPresenterViewClickListener(this));

            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            pl.addRule(RelativeLayout.LEFT_OF, R.id.bookshelf_all_menu_stub);
            EinkUtil.setTitleBarMenuStyle(moreView, pl);
        }
        return moreView;
    }

    protected TextView getRightView() {
        if (rightView == null) {
            rightView = new TextView(getActivity());
            rightView.setId(R.id.bookshelf_all_menu_right);
            // Its label and meaning change with the menu: edit, search or done, as set by the
            // three menu methods.
            rightView.setOnClickListener(new ActionClickListener(this));

            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            pl.addRule(RelativeLayout.LEFT_OF, R.id.bookshelf_all_menu_more);
            EinkUtil.setTitleBarMenuStyle(rightView, pl);
        }
        return rightView;
    }

    protected TextView getTitleView() {
        if (titleView == null) {
            titleView = new TextView(getActivity());
            // The title text is whatever the subclass returns from finishOpenAnim.
            titleView.setText(finishOpenAnim());
            titleView.setTextColor(APP.getResources().getColor(R.color.eink_dark));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_16);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With multiple books the title sits between the back arrow and the audio view;
            // otherwise it is centred in the bar.
            if (hasMultipleBooks()) {
                pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
                pl.addRule(RelativeLayout.LEFT_OF, R.id.bookshelf_all_menu_audio);
                pl.addRule(RelativeLayout.RIGHT_OF, R.id.bookshelf_all_menu_back);
            } else {
                pl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
            }
            titleView.setLayoutParams(pl);
        }
        return titleView;
    }

    protected ImageView getBackView() {
        if (backView == null) {
            backView = new ImageView(getActivity());
            backView.setId(R.id.bookshelf_all_menu_back);
            backView.setOnClickListener(new BackClickListener(this));

            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            backView.setImageResource(R.drawable.ic_arrow_left);
            EinkUtil.setTitleBarMenuStyle(backView, pl);
        }
        return backView;
    }

    public EditText getSearchEdit() {
        // Null until getSearchEditView has run, which initViews triggers.
        return searchEdit;
    }

    private View getSearchEditView() {
        if (searchEditView == null) {
            // A second inflation of the same layout; this copy is the live, editable search box.
            searchEditView = LayoutInflater.from(getActivity()).inflate(R.layout.eink_title_search_edit, null);
            searchEdit = (EditText) searchEditView.findViewById(R.id.search_edit_id);
            searchEdit.setHint(R.string.bookshelf_all_search_hint);
            // Text changes and editor actions go to package-level listeners that hold this
            // fragment.
            searchEdit.addTextChangedListener(new ShelfSearchTextWatcher(this));
            searchEdit.setOnEditorActionListener(new ShelfSearchEditorActionListener(this));
            searchClearButton = (ImageView) searchEditView.findViewById(R.id.search_clear_btn);
            searchClearButton.setOnClickListener(new ClearSearchTextClickListener(this));
            // 点击搜索
            searchEditView.findViewById(R.id.search_layout).setOnClickListener(new SecondActionClickListener(this));

            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            pl.addRule(RelativeLayout.RIGHT_OF, R.id.bookshelf_all_menu_back);
            EinkUtil.setTitleBarMenuStyle(searchEditView, pl);
        }
        return searchEditView;
    }

    private LinearLayout getTitleContainer() {
        if (titleContainer == null) {
            titleContainer = new LinearLayout(getActivity());
            titleContainer.setOrientation(LinearLayout.VERTICAL);
            titleContainer.setGravity(Gravity.CENTER);

            titleTextView = new TextView(getActivity());
            titleTextView.setTextColor(CONSTANT.EINK_COLOR_DARK);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            titleTextView.setText(finishOpenAnim());

            LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextView.setLayoutParams(pl);
            titleContainer.addView(titleTextView);

            subtitleView = new TextView(getActivity());
            subtitleView.setTextColor(CONSTANT.EINK_COLOR_LIGHT);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_12);
            subtitleView.setGravity(Gravity.CENTER);
            subtitleView.setText(selectNoneTitle);// 显示请选择

            LinearLayout.LayoutParams pl0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subtitleView.setLayoutParams(pl0);
            titleContainer.addView(subtitleView);

            RelativeLayout.LayoutParams pl1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            // Left margin is the page margin minus the bar's own padding, plus dp_80 and DP_6. The
            // right margin mirrors it, so the two-line title stays centred.
            pl1.leftMargin = CONSTANT.DP_PAGE_MARGIN_HOR - EinkUtil.getTitleBarMarginHor() + ResourceUtils.getDimensionPixelSize2(R.dimen.dp_80) + CONSTANT.DP_6;
            pl1.rightMargin = pl1.leftMargin;
            titleContainer.setLayoutParams(pl1);
        }

        return titleContainer;
    }

    /**
     * @return 副标题（选中数量）
     */
    public TextView getSubtitleView() {
        // Builds the container on demand, so the subtitle exists even if called before initViews.
        if (subtitleView == null)
            getTitleContainer();
        return subtitleView;
    }

    /**
     * @return 标题
     */
    public TextView getTitleTextView() {
        if (titleTextView == null)
            getTitleContainer();
        return titleTextView;
    }

    private TextView getSelectAllView() {
        if (selectAllView == null) {
            selectAllView = new TextView(getActivity());
            selectAllView.setId(R.id.bookshelf_all_menu_left);
            selectAllView.setOnClickListener(new SelectAllClickListener(this));
            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
            pl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
            EinkUtil.setTitleBarMenuStyle(selectAllView, pl);
            // The label must be loaded before this runs, which initViews ensures.
            selectAllView.setText(selectAllLabel);
        }
        return selectAllView;
    }

    public void updateNormalMenu() {
        // Hides the keyboard first, in case the search menu left it open.
        Util.hideSoftKeyboard(getSearchEdit());

        // Multiple books show the back arrow and title; a single book shows "more" and the search
        // mask instead.
        if (hasMultipleBooks()) {
            getBackView().setVisibility(View.VISIBLE);
            getTitleView().setVisibility(View.VISIBLE);
            getMoreView().setVisibility(View.GONE);
        } else {
            getBackView().setVisibility(View.GONE);
            getTitleView().setVisibility(View.GONE);
            getMoreView().setVisibility(View.VISIBLE);
        }
        getSelectAllView().setVisibility(View.GONE);
        getTitleContainer().setVisibility(View.GONE);
        getSearchEditView().setVisibility(View.GONE);

        getRightView().setVisibility(View.VISIBLE);
        getSearchMaskView().setVisibility(hasMultipleBooks() ? View.GONE : View.VISIBLE);
        getPlayTrendsView().setVisibilityCustom(View.VISIBLE);
        getRightView().setText(editLabel);
        // Edit is enabled only when the adapter has at least one item.
        getRightView().setEnabled(adapter.getItemCount() > 0);
        // Gestures are enabled only with multiple books.
        PluginRely.setGuestureEnable(this, hasMultipleBooks());
    }

    public void showSearchMenu() {
        getMoreView().setVisibility(View.GONE);
        getBackView().setVisibility(View.VISIBLE);
        getSelectAllView().setVisibility(View.GONE);
        getTitleView().setVisibility(View.GONE);
        getTitleContainer().setVisibility(View.GONE);
        getSearchEditView().setVisibility(View.VISIBLE);

        // The right button is hidden here, but its text and enabled state are still set.
        getRightView().setVisibility(View.GONE);
        getSearchMaskView().setVisibility(View.GONE);
        getPlayTrendsView().setVisibilityCustom(View.GONE);
        getRightView().setText(searchLabel);
        getRightView().setEnabled(true);

        // The search box gets focus before the keyboard is shown.
        getSearchEdit().requestFocus();
        Util.showSoftKeyboard(getSearchEdit(), true);
        PluginRely.setGuestureEnable(this, hasMultipleBooks());
    }

    public void showSelectMenu() {
        Util.hideSoftKeyboard(getSearchEdit());
        getBackView().setVisibility(View.GONE);
        getSelectAllView().setVisibility(View.VISIBLE);
        getTitleView().setVisibility(View.GONE);
        getTitleContainer().setVisibility(View.VISIBLE);
        getSearchEditView().setVisibility(View.GONE);

        getRightView().setVisibility(View.VISIBLE);
        getSearchMaskView().setVisibility(View.GONE);
        getPlayTrendsView().setVisibilityCustom(View.GONE);
        getMoreView().setVisibility(View.GONE);
        getSelectAllView().setText(selectAllLabel);
        getRightView().setText(doneLabel);
        getRightView().setEnabled(true);

        // Gestures are always off while selecting.
        PluginRely.setGuestureEnable(this, false);
    }

    final void updateSelectAllLabel() {
        // The select-all label flips to cancel once BookShelf reports every item selected.
        if (BookShelf.getInstance().isAllSelected(hasMultipleBooks())) {
            getSelectAllView().setText(cancelSelectAllLabel);
        } else {
            getSelectAllView().setText(selectAllLabel);
        }
    }

    private TextView getItemTwoView() {
        return itemTwoView;
    }

    private TextView getItemOneView() {
        return itemOneView;
    }

    private TextView getItemThreeView() {
        return itemThreeView;
    }

    public void enterEditMode() {
        if (mainTabFragment != null) {
            mainTabFragment.setBottomTabVisible(false);
        }
        // The first two actions always appear; the third appears only with multiple books, and a
        // single-book shelf leaves home-page style instead.
        getItemOneView().setVisibility(View.VISIBLE);
        getItemTwoView().setVisibility(View.VISIBLE);
        if (hasMultipleBooks())
            getItemThreeView().setVisibility(View.VISIBLE);
        else
            scrollContainer.setHomePageStyle(false);
        // Sets the subtitle and the enabled state of the first two actions right away.
        updateSelectedCount();
    }

    public void exitEditMode() {
        if (mainTabFragment != null) {
            mainTabFragment.setBottomTabVisible(true);
        }
        getItemOneView().setVisibility(View.GONE);
        getItemTwoView().setVisibility(View.GONE);
        // Mirrors enterEditMode.
        if (hasMultipleBooks())
            getItemThreeView().setVisibility(View.GONE);
        else
            scrollContainer.setHomePageStyle(true);
    }

    final void updateSelectedCount() {
        // Returns early while there is no presenter.
        if (mPresenter == null)
            return;
        int count = BookShelf.getInstance().getSelectedCount();
        // With count 3 the subtitle is selectCountTitle formatted with 3, and move and delete are
        // enabled. At 0 both are disabled; the third action is never touched here.
        if (count > 0) {
            getSubtitleView().setText(String.format(selectCountTitle, count));
            getItemTwoView().setEnabled(true);
            getItemOneView().setEnabled(true);
        } else {
            getSubtitleView().setText(selectNoneTitle);
            getItemTwoView().setEnabled(false);
            getItemOneView().setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the audio view added in getPlayTrendsView before the parent tears the view
        // down.
        AudioPlayEntryUtils.removeView(playTrendsView);
        super.onDestroyView();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Needs RESULT_OK and the extra equal to 1. A missing extra reads as the default -1, so
        // nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && bookshelfActionCode == data.getIntExtra(bookshelfActionKey, -1)) {
                mPresenter.openCreateFolder();
            }
        }
    }

    public int getAdapterExtraCount() {
        // Returns 0 before the adapter exists.
        return adapter == null ? 0 : adapter.getColumns();
    }

    /**
     * 列表左边距
     */
    public int getLeftMargin() {
        // Returns 0 before the list exists; otherwise the leftMargin set to listMargin in
        // initContentViews.
        return recyclerView == null ? 0 : ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).leftMargin;
    }

    public int getAdapterSpacing() {
        // Returns 0 before the adapter exists.
        return adapter == null ? 0 : adapter.getRows();
    }

    public abstract String ensureOpenBookView();

    /**
     * Its return value becomes the text of both titleView and titleTextView.
     */
    public abstract String finishOpenAnim();


    /**
     * Field initializers run at construction, so this exists before initContentViews attaches it.
     */
    private View.OnTouchListener touchListener = new ShelfTouchListener(this);

    public BookShelf.BookShelfListener selectionListener = new ShelfPageChangeListener(this);

    @Override
    protected void onAnimation(boolean forward) {
        // The parent animation handling always runs first.
        super.onAnimation(forward);
        if (forward) {
            // The search keyboard is hidden only when the animation runs forward.
            mPresenter.hideSearchKeyboard();
        }
    }

}
