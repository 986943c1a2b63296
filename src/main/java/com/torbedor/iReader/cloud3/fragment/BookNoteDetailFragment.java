/*
 * Shows a book's restored highlights, notes and bookmarks in a linked two-level list. An outer
 * RecyclerView holds one header item built from the restore response, and a ViewPager whose pages
 * are inner lists, one per NoteSection from the presenter. showNoteData, bindTabs and fillTabs all
 * read the presenter's restoreData or getSections, so they show whatever the presenter last
 * loaded. Small listener and runnable classes carry clicks, dialog choices and login checks back
 * into the package-private methods here. Note edits go out to an annotation screen and return
 * through handleResult, which patches the shared editingNote and editPosition.
 */
package com.torbedor.iReader.cloud3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.adapter.RecyclerViewPagerAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageInnerRecyclerView;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageOutRecyclerViewAdapter;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageRecyclerViewPagerTab;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageRefreshLayout;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageView;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageViewPager;
import com.torbedor.iReader.ui.view.widget.linkageView.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.ui.window.UGCOperationDialog;

import java.util.ArrayList;
import java.util.List;

import app.cloud.restore.NoteSection;
import app.note.detail.NoteDetailPresenter;
import reader.helper.BookNoteShareHelper;

public class BookNoteDetailFragment extends BaseFragment<NoteDetailPresenter> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tab indexes follow the order of getSections. fillTabs gives bookmarks to TAB_MARK and
     * highlights to the other two, and onSaveInstanceState reads all three tabs by these indexes.
     */
    public static final int TAB_LINE = 0;
    public static final int TAB_NOTE = 1;
    public static final int TAB_MARK = 2;
    /**
     * 链动控制View
     */
    LinkageView linkageView;
    /**
     * 下拉刷新
     */
    private LinkageRefreshLayout refreshLayout;
    /**
     * 外层RecyclerViewAdapter
     */
    private LinkageOutRecyclerViewAdapter outerAdapter;
    /**
     * 滑动指示条
     */
    SlidingTabStrip tabStrip;
    /**
     * 切换按钮列表
     */
    List<LinkageRecyclerViewPagerTab> tabs;
    /**
     * tab是否初始化完成
     */
    boolean tabsInitialized;
    /**
     * 编辑下标位置
     */
    int editPosition;
    /**
     * 编辑的批注
     */
    IdeaItem editingNote;
    /**
     * 中间View
     */
    ViewPager viewPager;
    /**
     * 首图+数量高度
     */
    float headHeight;
    /**
     * 批注是否发生变化
     */
    boolean noteChanged;
    /**
     * 缺省页
     */
    CommonEmptyView emptyView;

    /**
     * 构造方法  传入NoteDetailPresenter 实例
     */
    public BookNoteDetailFragment() {
        // The presenter is attached here so mPresenter already exists when onCreateView asks it to
        // restore.
        setPresenter(new NoteDetailPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 默认情况下进入页面
        if (savedInstanceState == null) {
            // Only a fresh entry starts a restore request; after recreation, onViewCreated passes
            // the saved bundle to the presenter instead.
            mPresenter.requestRestore();
        }
        View view = inflater.inflate(R.layout.fragment_note_detail, container, false);
        // 初始化View
        initViews(view);
        return view ;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarViews();
        if (savedInstanceState != null) {
            mPresenter.restoreState(savedInstanceState);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initViews(View rootView) {

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The spinner colour comes from the current theme, so it follows theme changes made before
        // the view is built.
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        // 下拉刷新
        refreshLayout.setOnRefreshListener(this);
        // 缺省页
        emptyView = rootView.findViewById(R.id.common_empty_view);
        emptyView.loading();
        // Tapping the empty view shows the loading state again and repeats the restore request.
        emptyView.setOnViewClickListener(new EmptyViewClickListener(this));
        // 头部和上悬TAB
        initTabStrip();
        // 链动
        initLinkageView(rootView);

        // This must run after initLinkageView, because linkageView is only assigned there;
        // pull-to-refresh then checks this view to decide when a swipe may start.
        refreshLayout.setSwipeableChildren(linkageView);

        // 获取书籍headView高度
        headHeight = getResources().getDimensionPixelSize(R.dimen.note_detail_head_height)
                + getResources().getDimensionPixelSize(R.dimen.note_detail_head_divider_height);
    }

    /**
     * 初始化顶部栏浮层中的View
     */
    private void initToolbarViews() {
        // The play entry sits 8dp from the right edge, and the export count sits 16dp from the
        // right edge.
        int rightMargin = Util.dipToPixel(getContext(),8);
        int exportRightMargin = Util.dipToPixel(getContext(),16);
        // 导出数量
        exportCountView = new TextView(getActivity());
        exportCountView.setTextSize(14);
        exportCountView.setTextColor(getResources().getColor(R.color.default_circle_indicator_fill_color));
        exportCountView.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams lpShare =
               new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpShare.rightMargin = exportRightMargin;
        lpShare.gravity = Gravity.RIGHT;
        // Both custom views use right gravity in mToolbar; the export count is added first and
        // starts hidden until updateExportCount gets a non-zero count.
        mToolbar.addCustomView(exportCountView, lpShare);
        exportCountView.setOnClickListener(new BackHomeClickListener(this));
        // 小玛丽
        playTrendsView = new PlayTrendsView(getActivity());
        Toolbar.LayoutParams lpPlayTrends =
               new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpPlayTrends.gravity = Gravity.RIGHT;
        lpPlayTrends.rightMargin = rightMargin;
        mToolbar.addCustomView(playTrendsView, lpPlayTrends);
        // 初始状态不显示小玛丽
        updateAudioEntry(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The login-success message is reported as handled, with no further action. Every other
        // message goes to the base class.
        boolean handleFlag = (msg.what == MSG.MSG_EVER_NOTE_LOGINE_SUCCESS);
        return handleFlag || super.handleMessage(msg);
    }

    /**
     * false registers playTrendsView as an audio play entry tied to this fragment, and true
     * removes it; onDestroy passes true. Before initToolbarViews creates the view, the call does
     * nothing.
     */
    public void updateAudioEntry(boolean isCloseFragment) {
        if (playTrendsView == null) {
            return;
        }
        if (isCloseFragment) {
            PluginRely.removeViewAudioPlayEntry(playTrendsView);
        }else{
            PluginRely.addViewAudioPlayEntry(playTrendsView, this);
        }
    }

    /**
     * 初始化链动View
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initLinkageView(View rootView) {
        // The same 44dp height goes to both linkageView and outerAdapter, so both treat the pinned
        // tab strip as the same size. tabStrip must already exist here.
        int floatViewHeight = Util.dipToPixel(PluginRely.getAppContext(), 44);
        linkageView = rootView.findViewById(R.id.linkage_view);
        linkageView.setFloatView(tabStrip, floatViewHeight);
        // 外层RecyclerView
        MultiTypeAdapter outerInnerAdapter = new MultiTypeAdapter(getActivity(), mPresenter);
        outerAdapter = new LinkageOutRecyclerViewAdapter(
                getActivity(),
                linkageView.getOutRecyclerView(),
                outerInnerAdapter);
        outerAdapter.setViewPagerHolderListener(new ViewPagerHolderListener(this));
        setAdapterListener(outerInnerAdapter);
        outerAdapter.setFloatView(tabStrip, floatViewHeight);
        outerAdapter.setOnFloatViewStateChangeListener(new FloatViewStateListener(this));
        linkageView.getOutRecyclerView().setAdapter(outerAdapter);
    }


    /**
     * 绑定中间View
     *
     * @param viewPager ViewPager
     */
    void bindTabs(final LinkageViewPager viewPager) {
        // Builds one tab per section, using the section title, and replaces any earlier tab list.
        if (mPresenter == null) {
            return;
        }
        List<NoteSection> list = mPresenter.getSections();
        if (list == null) {
            return;
        }
        this.tabs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String title=list.get(i).title;
            tabs.add(createTab(title));
        }
        RecyclerViewPagerAdapter adapter = new RecyclerViewPagerAdapter(tabs);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every page stays created; fillTabs relies
        // on this when it reads each tab's adapter.
        viewPager.setOffscreenPageLimit(tabs.size());
        // The strip is bound to the pager only while visible; showNoteData makes it visible once
        // data has arrived.
        if (tabStrip != null && tabStrip.getVisibility() == View.VISIBLE) {
            tabStrip.setViewPager(viewPager);
        }
        viewPager.setCurrentItem(-1);
        tabsInitialized = true;
    }

    /**
     * 填充中间View数据
     *
     * @param viewPager ViewPager
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void fillTabs(LinkageViewPager viewPager) {
        // Requires bindTabs to have built tabs from the same section list, because tabs.get(i) is
        // read for each section index.
        if (mPresenter == null) {
            return;
        }
        List<NoteSection> sections = mPresenter.getSections();
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            NoteSection section = sections.get(i);
            LinkageRecyclerViewPagerTab tab = tabs.get(i);
            // The casts expect each tab list to hold a HeaderAndFooterAdapter wrapping the
            // MultiTypeAdapter that createTab supplied.
            HeaderAndFooterAdapter headerAndFooterAdapter = (HeaderAndFooterAdapter) tab.getRecyclerView().getAdapter();
            MultiTypeAdapter innerAdapter = (MultiTypeAdapter) headerAndFooterAdapter.getInnerAdapter();
            // Re-setting the callback on every fill ties each item click to the wrapper of its own
            // tab.
            addInnerListener(headerAndFooterAdapter);
            // Index 2 shows bookmarks, and indexes 0 and 1 show highlights. The note tab's wrapper
            // is kept in noteAdapter so handleResult can delete from that list later.
            if (i == TAB_MARK) {
                innerAdapter.setItems(section.bookmarks);
            } else {
                if (i == TAB_NOTE) {
                    noteAdapter = headerAndFooterAdapter;
                }
                innerAdapter.setItems(section.highlights);
            }
            // 缺省页图片+提示文字
            tab.setEmptyIcon(section.count);
            tab.setEmptyTips(section.emptyTip);
            headerAndFooterAdapter.notifyDataSetChanged();
            // 结束加载
            if (innerAdapter.getItemCount() == 0) {
                endTabLoading(i, 1, 2);
            } else {
                endTabLoading(i, 1, 1);
            }
        }
    }

    /**
     * 内层列表长按事件
     *
     * @param adapter HeaderAndFooterAdapter
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addInnerListener(HeaderAndFooterAdapter adapter) {
        // Item callbacks get the wrapper adapter, so menu actions can update the exact list they
        // came from.
        MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter.getInnerAdapter();
        multiTypeAdapter.setCallback(new BookNoteItemClickListener(this, adapter));
    }

    /**
     * 外层列表处理章节选项
     *
     * @param adapter MultiTypeAdapter
     */
    private void setAdapterListener(MultiTypeAdapter adapter) {
        adapter.setCallback(new RestoreItemClickListener(this));
    }

    /**
     * 显示Note菜单列表
     *
     * @param adapter     所在列表的adapter
     * @param data        笔记或书签
     * @param position    列表位置
     * @param canEdit     是否可编辑
     * @param canReply    是否可回复评论
     * @param canDelete   是否可删除
     * @param canCopy     是否可复制
     * @param canShare    是否可分享
     */
    final void showNoteMenu(final HeaderAndFooterAdapter adapter, final Object data, final int position,
                       boolean canEdit,
                       boolean canReply,
                       boolean canDelete,
                       boolean canCopy,
                       boolean canShare) {
        // Each enabled option gets its own runnable carrying the item and its position. Reply gets
        // no action, and share runs EditNoteRunnable with the item.
        new UGCOperationDialog(getActivity())
                .showEdit(canEdit, new NoteDetailRunnable(this, data, position))

                .showReply(canReply, null)

        //删除
        .showDelete(canDelete, new ItemActionRunnable(this, data, adapter, position))

        //复制
        .showCopy(canCopy, new CopyNoteRunnable(this, data))

        //分享
        .showShare(canShare, new EditNoteRunnable(this, data)).show();
    }

    /**
     * 确定删除笔记
     *
     * @param note IdeaItem
     */
    void confirmDelete(final HeaderAndFooterAdapter adapter, IdeaItem note, int position) {
        // Deletion happens only when the dialog reports event 11 to DeleteConfirmListener.
        DeleteConfirmListener defaultFooterListener = new DeleteConfirmListener(this, adapter, note, position);
        APP.showDialog(APP.getString(R.string.tips_confirm_delete_note), R.array.alert_btn_delete,
                defaultFooterListener, null);
    }

    /**
     * 跳转编辑笔记页面
     *
     * @param note     IdeaItem
     * @param position int
     */
    void openPublisherAnnotation(IdeaItem note, int position) {
        // The note and position are stored before the null check. updateNoteRemark later writes
        // into this same object and redraws this row.
        editingNote = note;
        editPosition = position;
        if (editingNote == null) {
            return;
        }
        String srcStr = editingNote.summary;
        // The summary is converted with core.convertStrFanJian mode 1 only when the read config's
        // mLanguage is set and the text is not empty.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(srcStr)) {
            // 繁简转换
            srcStr = core.convertStrFanJian(srcStr, 1);
        }
        // The request code TYPE_REQUEST_NOTE routes the editor's answer to the first case of
        // handleResult.
        PluginRely.jumpPublisherAnnotation(String.valueOf(editingNote.id),
                editingNote.getRemark(), srcStr, false, TYPE_REQUEST_NOTE, true);
    }

    /**
     * 分享笔记
     *
     * @param note IdeaItem
     */
    void shareNote(IdeaItem note) {
        // Sharing needs restoreData for the book name. The note's bookId is set from the presenter
        // before it is handed to the share helper.
        if (mPresenter == null || mPresenter.restoreData == null) {
            return;
        }
        note.bookId = mPresenter.getBookId();
        String bookName = mPresenter.restoreData.mBookName;
        BookNoteShareHelper.shareBookNote(mPresenter.getBookId(), 24, bookName, mPresenter.getAuthor(), note, getEventPageUrl());
    }

    /**
     * 删除笔记
     *
     * @param note IdeaItem
     */
    final void deleteNote(final HeaderAndFooterAdapter adapter, final IdeaItem note, int position) {
        // When offline, only a toast is shown. Otherwise the delete runs in NoteActionRunnable
        // after the login check, which stores the presenter's result in noteChanged.
        if (mPresenter == null) {
            return;
        }
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(getResources().getString(R.string.network_general_error));
            return;
        }
        PluginRely.doWithCheckLogin(PluginRely.getCurrActivity(), new NoteActionRunnable(this, adapter, note, position));
    }

    /**
     * 删除书签
     *
     * @param mark BookMark
     */
    void addNoteMark(final HeaderAndFooterAdapter adapter, final BookMark mark, final int position) {
        // Deletes the given bookmark through the presenter straight away, with no login check. The
        // presenter's result replaces noteChanged.
        if (mPresenter == null) {
            return;
        }
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(getResources().getString(R.string.network_general_error));
            return;
        }
        this.noteChanged = mPresenter.deleteBookmark(adapter, mark, position);
    }

    /**
     * 设置滑动指示条标题
     *
     * @param pageIndex 分页下标
     * @param title     标题名
     */
    public void setTabTitle(int pageIndex, String title) {
        // An index at or past the tab count is ignored; for example, pageIndex 3 with 3 tabs
        // returns without change.
        if (tabs == null || tabs.size() <= pageIndex) {
            return;
        }
        LinkageRecyclerViewPagerTab tab = tabs.get(pageIndex);
        if (tab == null) {
            return;
        }
        tab.setPageTitle(title);
        tabStrip.updateTitle();
    }

    /**
     * 创建切换按钮
     *
     * @return LinkageRecyclerViewPagerTab
     */
    private LinkageRecyclerViewPagerTab createTab(String title) {
        // Every tab gets a new MultiTypeAdapter bound to the presenter, plus a LoadMoreListener
        // whose loadMore does nothing.
        LinkageRecyclerViewPagerTab tab = new LinkageRecyclerViewPagerTab(getActivity(), title);
        tab.setRecyclerViewLoadListener(new LoadMoreListener(this));
        MultiTypeAdapter innerAdapter = new MultiTypeAdapter(getActivity(), mPresenter);
        tab.setRecyclerViewAdapter(getActivity(), innerAdapter, false);
        return tab;
    }

    //下拉刷新View是否是刷新状态
    public boolean closeFragment() {
        // Reports whether pull-to-refresh is in progress, and false before the views exist.
        if (refreshLayout == null) {
            return false;
        }
        return refreshLayout.isRefreshing();
    }

    /**
     * 请求失败
     */
    public void onLoadFailed() {
        // The error page appears only when no data has ever loaded; data already on screen stays,
        // and the spinner is stopped either way.
        if (mPresenter != null && mPresenter.restoreData == null) {
            emptyView.loadError();
        }
        stopRefresh();
    }

    /**
     * 结束刷新
     */
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 导出头部计数
     */
    private TextView exportCountView;
    /**
     * 小玛丽
     */
    private PlayTrendsView playTrendsView;
    /**
     * 初始化上悬Item 标题栏
     */
    private void initTabStrip() {
        // The strip starts hidden, so no tab headers show before showNoteData.
        tabStrip = new SlidingTabStrip(getActivity());
        tabStrip.setDelegateTabClickListener(new NoteTabClickListener(this));
        tabStrip.setVisibility(View.GONE);
    }

    /**
     * 填充笔记数据
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void showNoteData(CRestoreRsp restoreData) {
        if (mPresenter == null) {
            return;
        }
        // The toolbar title is set but made fully transparent, so it starts invisible.
        emptyView.loadSuccess();
        // 标题
        mToolbar.setTitle(restoreData.mBookName);
        mToolbar.setTitleAlpha(0);

        // The outer list gets a single header item: the response itself, with its author filled in
        // from the presenter.
        List<CRestoreRsp> item = new ArrayList<>();
        restoreData.mAuthor = mPresenter.getAuthor();
        item.add(restoreData);
        // 外层列表adapter数据
        if (outerAdapter != null) {
            MultiTypeAdapter innerAdapter = (MultiTypeAdapter) outerAdapter.getInnerAdapter();
            innerAdapter.setItems(item);
            outerAdapter.setHasSetData(true);
            outerAdapter.notifyDataSetChanged();
        }

        updateTabTitles();
        // Scroll listeners added earlier to the outer list are dropped on every data refresh.
        linkageView.getOutRecyclerView().clearOnScrollListeners();
        if (restoreData != null && item.size() > 0) {
            // 显示tab头部
            tabStrip.setVisibility(View.VISIBLE);
        }
        // 导出数量
        int exportCount = 0;
        // The export count is the number of highlights in the response; null or empty gives 0,
        // which hides the counter.
        if (restoreData != null && restoreData.mHighLightArrayList != null) {
            exportCount = restoreData.mHighLightArrayList.size();
        }
        updateExportCount(exportCount);
    }

    public void updateExportCount(int count) {
        if (count == 0) {
            exportCountView.setVisibility(View.GONE);
        } else {
            // A count such as 5 is shown through the tips_export_note format string.
            exportCountView.setText(getResources().getString(R.string.tips_export_note, count));
            exportCountView.setVisibility(View.VISIBLE);
        }
    }

    public void updateTabTitles() {
        // Only titles that differ are reset, and sections beyond the current tab count are
        // skipped.
        if (mPresenter == null || tabs == null) {
            return;
        }
        List<NoteSection> sections = mPresenter.getSections();
        if (sections == null) {
            return;
        }
        int size = tabs.size();
        for (int i = 0; i < sections.size(); i++) {
            String title = sections.get(i).title;
            if (i < size && !TextUtils.equals(tabs.get(i).getPageTitle(), title)) {
                setTabTitle(i, title);
            }
        }
    }

    public boolean isOuterNestedScrollable () {
        return linkageView.getOutRecyclerView().canNestedScroll();
    }

    public void refreshTabStrip(int headHeight){
        // Titles are redrawn only while the strip is visible, but a layout pass is requested in
        // every case.
        if (tabStrip != null && tabStrip!= null && tabStrip.getVisibility() == View.VISIBLE) {
            tabStrip.updateTitle();
        }
        tabStrip.requestLayout();
    }

    public List<LinkageRecyclerViewPagerTab> getTabs() {
        return tabs;
    }

    public LinkageInnerRecyclerView getTabRecyclerView(int position) {
        // The null test covers an empty slot, not a position outside the list; startTabLoading,
        // endTabLoading and showTabEmpty use the same check.
        if (tabs == null || tabs.get(position) == null) {
            return null;
        }
        return tabs.get(position).getRecyclerView();
    }

    /**
     * 开始加载
     *
     * @param position 标签切换按钮下标
     * @param type 列表类型
     */
    public void startTabLoading(int position, int type) {
        if (tabs == null || tabs.get(position) == null) {
            return;
        }
        tabs.get(position).onLoadingStart(type);
    }

    /**
     * 结束加载
     *
     * @param position 标签切换按钮下标
     * @param type     列表类型
     * @param typeEnd  加载完毕后类型
     */
    public void endTabLoading(int position, int type, int typeEnd) {
        // Type values pass straight to the tab; fillTabs uses type 1 with end type 1 (has items)
        // or 2 (empty).
        if (tabs == null || tabs.get(position) == null) {
            return;
        }
        tabs.get(position).onLoadingEnd(type, typeEnd);
    }

    /**
     * 显示缺省页
     *
     * @param position 标签切换按钮下标
     */
    public void showTabEmpty(int position) {
        if (tabs == null || tabs.get(position) == null) {
            return;
        }
        tabs.get(position).showEmptyView();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same restore request. stopRefresh or onLoadFailed ends the
        // spinner.
        if (mPresenter != null) {
            mPresenter.requestRestore();
        }
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    private static final int TYPE_REQUEST_NOTE = 8465;
    private static final int TYPE_REQUEST_PUBLISHER_ANNOTATION = 8472;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results from both the fragment route and the activity route go through handleResult.
        super.onFragmentResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleResult(requestCode, resultCode, data);
    }

    private void handleResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case TYPE_REQUEST_NOTE:
                // A "publisherNoChange" flag means the editor kept the note as is, so nothing is
                // updated.
                if (resultCode == Activity.RESULT_OK) {
                    // A missing intent or the "publisherNoChange" flag leaves the note untouched.
                    if(intent==null){
                        return;
                    }
                    if(intent.getBooleanExtra("publisherNoChange",false)){
                        return;
                    }
                    String noteId = intent.getStringExtra("publisherId");
                    String content = intent.getStringExtra("publisherContent");
                    boolean isOpen = intent.getBooleanExtra("isPublicNote", false);
                    // On an unknown device the note is always saved as private, whatever the
                    // editor returned.
                    if (NetworkInfoUtil.isUnknownDevice()) {
                        isOpen = false;
                    }
                    // true makes updateNoteRemark also send the change through the presenter.
                    updateNoteRemark(noteId, content, isOpen, true);
                }
                break;
            case TYPE_REQUEST_PUBLISHER_ANNOTATION:
                // A delete result removes the note from the note tab's list, held in noteAdapter,
                // and only for a position above 0.
                if (resultCode == CODE.CODE_RESULT_SHOW_NOTE_DETAIL_DELETE) {
                    if (intent != null) {
                        IdeaItem note = (IdeaItem) intent.getSerializableExtra("detailData");
                        int position = intent.getIntExtra("originPosition", -1);
                        if (position > 0 && note != null) {
                            deleteNote(noteAdapter, note, position);
                        }
                    }
                } else if (resultCode == CODE.CODE_RESULT_SHOW_NOTE_EDIT) {
                    IdeaItem mNote = (IdeaItem) intent.getSerializableExtra("detailData");
                    int position = intent.getIntExtra("originPosition", -1);
                    // This path updates only the local item and the list row; no presenter update
                    // is sent.
                    updateNoteRemark(String.valueOf(mNote.id),
                            mNote.remark, mNote.isOpen,
                            false);
                }
                break;
        }
    }

    /**
     * 更新编辑过的笔记
     *
     * @param noteId   笔记id
     * @param content  内容
     * @param isPublic 是否公开
     */
    public void updateNoteRemark(String noteId, String content, boolean isPublic, boolean isUpdateNet) {
        // Works on editingNote, set by openPublisherAnnotation, so an edit result with no earlier
        // open does nothing.
        if (editingNote == null || mPresenter == null) {
            return;
        }
        editingNote.remark = content;
        // 简易富文本
        editingNote.remarkSimpleFormat = StringUtil.isEmpty(content) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(content);
        // Public notes get notesType 3 and private ones 2.
        editingNote.notesType = isPublic ? 3 : 2;
        editingNote.isOpen = isPublic;
        if (isUpdateNet) {
            mPresenter.updateNoteStyle(editingNote);
        }
        // Only the row at editPosition in the note tab is redrawn.
        tabs.get(TAB_NOTE).getRecyclerView().getAdapter().notifyItemChanged(editPosition);
    }

    /**
     * 刷新当前Tab
     */
    @SuppressWarnings("unchecked")
    private void refreshCurrentTab() {
        if (viewPager == null || tabs == null) {
            return;
        }
        // Redraws every row of the page the pager currently shows.
        int currentIndex = viewPager.getCurrentItem();
        tabs.get(currentIndex).getRecyclerView().getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        // The result extra is the inverse of noteChanged and uses the key handleResult reads. If
        // nothing was deleted, the caller receives publisherNoChange true.
        intent.putExtra("publisherNoChange", !noteChanged);
        setResult(Activity.RESULT_OK, intent);
        updateAudioEntry(true);
    }

    private HeaderAndFooterAdapter noteAdapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存外层列表的滚动位置
        saveScrollPosition(outState, linkageView.getOutRecyclerView(), "outerScrollY", "outerPosition");
        // 保存各个内层列表的滚动位置
        if (tabs != null) {
            saveScrollPosition(outState, tabs.get(TAB_LINE).getRecyclerView(), "lineScrollY", "linePosition");
            saveScrollPosition(outState, tabs.get(TAB_NOTE).getRecyclerView(), "noteScrollY", "notePosition");
            saveScrollPosition(outState, tabs.get(TAB_MARK).getRecyclerView(), "markScrollY", "markPosition");
        }

        // The current page falls back to 0 when no pager is set. The note being edited and its row
        // are stored alongside.
        outState.putInt("curTab", viewPager != null ? viewPager.getCurrentItem() : 0);
        outState.putSerializable("curEditHighLight", editingNote);
        outState.putInt("curEditPosition", editPosition);
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        // Calls onViewStateRestored on the base class and then posts RestoreStateRunnable with the
        // bundle.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // 延后到链动View的下一次消息循环中还原滚动位置
            linkageView.post(new RestoreStateRunnable(this, savedInstanceState));
        }
    }

    public void restoreScrollPosition(Bundle savedInstanceState, RecyclerView recyclerView, String heightKey, String positionKey) {
        int scrollY = savedInstanceState.getInt(heightKey);
        int position = savedInstanceState.getInt(positionKey);
        // Scrolling happens only while the presenter reports the view attached. For example,
        // position 5 with a saved top of -40 places item 5 40px above the list top.
        if (mPresenter != null && mPresenter.isViewAttached()) {
            LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
            layoutManager.scrollToPositionWithOffset(position, scrollY);
        }
    }

    public void saveScrollPosition(Bundle outState, RecyclerView recyclerView, String heightKey, String positionKey) {
        // Records the last visible item's position and the top of that item's view, or 0 when that
        // view is not found.
        int position = getLinearLayoutManager(recyclerView).findLastVisibleItemPosition();
        View firstVisibleView = getLinearLayoutManager(recyclerView).findViewByPosition(position);
        outState.putInt(heightKey, firstVisibleView != null ? firstVisibleView.getTop() : 0);
        outState.putInt(positionKey, position);
    }

    public LinearLayoutManager getLinearLayoutManager(RecyclerView recyclerView) {
        // The cast expects each list to use a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }
}
