/*
 * Shows one reading note in full: the note itself as the first row of an outer list, with comment
 * and like lists in a view pager below it and a tab strip that sticks under the toolbar once the
 * pager reaches the top. NoteDetailPresenter holds the data, the night-mode flag and the like and
 * comment counts, and this fragment only draws and updates views from it. After the view is
 * created, the presenter either loads or binds the detail. showNoteDetail fills the outer list,
 * setupTabs builds one tab per presenter section, updateTabs fills those tabs, and closeFragment
 * copies each section's title and label into the tabs and the bottom bar. Like, comment and edit
 * events change the lists and counts in place, and results go back to the caller through
 * setResult.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;
import app.cloud.restore.NoteSection;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import reader.helper.BookNoteShareHelper;
import statusbar.StatusBarHelper;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.adapter.RecyclerViewPagerAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.model.NoteDetailBean;
import com.torbedor.iReader.ui.model.NoteDetailCommentBean;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.model.NoteDetailLikeBean;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;
import com.torbedor.iReader.ui.view.LikeView;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageInnerRecyclerView;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageOutRecyclerViewAdapter;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageRecyclerViewPagerTab;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageView;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageViewPager;
import com.torbedor.iReader.ui.window.UGCOperationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is created in the constructor, so isNightMode, which reads it, works from the
 * first lifecycle callback on.
 */
public class NoteDetailFragment extends BaseFragment<NoteDetailPresenter> {

    private static final int STATE_LOADING = 1;
    /**
     * Compared in adjustTabHeight with the state tag stored on the comment list; a match resets
     * the given view to wrap its content.
     */
    private static final int STATE_EMPTY = 2;
    /**
     * Tab indices; the code below also uses the literals 0 and 1 for these tabs, so the order of
     * the presenter's sections must stay comment first, then like.
     */
    public static final int TAB_COMMENT = 0;
    public static final int TAB_LIKE = 1;

    /**
     * Read by setTabTitles and updateTabs, and checked for null by refreshCurrentTab; setupTabs
     * works on its parameter of the same name, not on this field.
     */
    ViewPager viewPager;
    // 吸顶的顶部tab和分割线
    private LinearLayout stickyHeaderLayout;
    /**
     * Both adapters are captured in updateTabs; until then appendComments, appendLikes and the
     * change handlers skip their list edits but still update counts and status.
     */
    private HeaderAndFooterAdapter commentAdapter;
    private HeaderAndFooterAdapter likeAdapter;

    SlidingCenterTabStrip tabStrip; // 吸附的tabstrip,浮在最上层,置于{@link stickyHeaderLayout} 之上

    CommonEmptyView emptyView;
    /**
     * Holds the outer RecyclerView whose first row is the note header and whose later row hosts
     * the view pager.
     */
    LinkageView linkageView;
    private LinkageOutRecyclerViewAdapter outerAdapter;
    /**
     * Built in setupTabs in the same order as the presenter's sections, so index i of this list
     * matches section i.
     */
    List<LinkageRecyclerViewPagerTab> tabs;
    boolean tabsInitialized; // 标签页是否已初始化

    /**
     * The bottom bar, with the post-comment field, like button and comment count, is shown only in
     * the public view.
     */
    private ViewGroup bottomLayer;
    private View bottomDivider;
    LinearLayout postCommentLayer;
    TextView postCommentText;

    ViewGroup likeLayer;
    LikeView likeView;
    TextView likedNumText;

    ViewGroup commentNumLayer;
    private ImageView commentIcon;
    TextView commentNumText;
    /**
     * Cached from the presenter in jumpToAnnotation; updateNote does nothing while it is null, so
     * edit results only apply after that jump.
     */
    private IdeaItem note;
    private PlayTrendsView playTrendsView;

    /**
     * Set in toggleScrollToTop to the header's top offset, which is negative or zero when the
     * header is partly scrolled off.
     */
    int scrollOffset; // scroll to top 之前的scrollOffset，方便scroll to top 之后回复到之前的状态

    /**
     * Setting the presenter here, before onAttach, lets onAttach read the night-mode flag through
     * it.
     */
    public NoteDetailFragment() {
        setPresenter(new NoteDetailPresenter(this));
    }

    /**
     * Handles only the editor's reply-submitted message; every other message is passed to the base
     * class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case MSG.MSG_ZYEDITOR_REPLY_SUBMIT_SUCCESS:
                handled = true;
                Bundle b = msg.getData();
                // The reply's bundle goes to the presenter first, and onCommentChanged then asks
                // the presenter to build the item it inserts at index 0.
                mPresenter.submitArgs = b;
                onCommentChanged(true, 0);
                break;
        }
        if (handled || super.handleMessage(msg)) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_public_note_detail, container, false);
        // The root background follows the presenter's night flag, which is fixed for the
        // fragment's life.
        if (isNightMode()) {
            v.setBackgroundColor(getResources().getColor(R.color.nightReadLayout));
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.white));
        }
        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In night mode the status bar mode is switched off while attached; onDetach switches it
        // back on, so the two must stay paired.
        if (isNightMode()) {
            StatusBarHelper.setStatusBarMode(activity, false);
        }
    }

    @Override
    public void onDetach() {
        if (isNightMode()) {
            StatusBarHelper.setStatusBarMode(getActivity(), true);
        }
        super.onDetach();
    }

    private boolean isNightMode() {
        return mPresenter.nightMode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(getResources().getString(R.string.note_detail_title));
        if(isNightMode()){
            mToolbar.applyNightMode();
        }
        // Only the right padding changes, to dp_8; the other three sides keep the toolbar's
        // current padding.
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop(), PluginRely.getDimen(R.dimen.dp_8), mToolbar.getPaddingBottom()) ;
        // The audio entry is added here and removed in onDestroy through the same helper.
        addPlayTrendsView();
        // In the public view the presenter loads the detail; otherwise it binds it with
        // bindDetail.
        if (mPresenter.isPublicView()) {
            mPresenter.loadDetail();
        } else {
            mPresenter.bindDetail();
        }

    }

    private void addPlayTrendsView() {
        playTrendsView = new PlayTrendsView(getActivity());
        // -2 and -1 are the framework values for wrap content and match parent: the entry is as
        // wide as its content and as tall as the toolbar.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(-2, -1);
        lp.gravity = Gravity.END | Gravity.RIGHT;
        mToolbar.addCustomView(playTrendsView, lp);
        updateAudioPlayEntry(false, playTrendsView, this);
    }

    @Override
    public void onDestroy() {
        updateAudioPlayEntry(true, playTrendsView, this);
        super.onDestroy();
    }

    /**
     * Adds or removes the audio-play entry; the null check covers onDestroy when onViewCreated
     * never ran and playTrendsView was never made.
     */
    private void updateAudioPlayEntry(boolean remove, PlayTrendsView trendsView, BaseFragment fragment) {
        if (trendsView != null) {
            if (remove)
                PluginRely.removeViewAudioPlayEntry(trendsView);
            else
                PluginRely.addViewAudioPlayEntry(trendsView, fragment);
        }
    }

    /**
     * initTabStrip must run before initLinkageView, because the latter passes the sticky header
     * layout built by the former to the linkage view and the outer adapter.
     */
    private void initViews(View view) {
        bottomLayer = view.findViewById(R.id.layer_bottom);
        bottomDivider = view.findViewById(R.id.view_bottom_divider);
        postCommentLayer = view.findViewById(R.id.layer_post_comment);
        postCommentText = view.findViewById(R.id.tv_post_comment);

        likeLayer = view.findViewById(R.id.layer_like);
        likeView = view.findViewById(R.id.v_like);
        likedNumText = view.findViewById(R.id.tv_liked_num);

        commentNumLayer = view.findViewById(R.id.layer_comment_num);
        commentIcon = view.findViewById(R.id.iv_comment);
        commentNumText = view.findViewById(R.id.tv_comment_num);

        // The three bottom-bar views get their click handlers even when the bar is hidden; the
        // listeners hold this fragment.
        postCommentText.setOnClickListener(new NoteDetailClickListener(this));
        commentNumLayer.setOnClickListener(new NoteShowFirstTabListener(this));
        likeLayer.setOnClickListener(new LikeClickListener(this));
        // Only the public view shows the bottom bar, and every color in it is picked from the
        // night flag.
        if (mPresenter.isPublicView()) {
            bottomLayer.setVisibility(View.VISIBLE);
            bottomDivider.setBackgroundColor(isNightMode() ? getResources().getColor(R.color.common_divider_night) : getResources().getColor(R.color.common_divider));
            postCommentLayer.setBackgroundColor(isNightMode() ? getResources().getColor(R.color.common_bg_night) : getResources().getColor(R.color.white));
            postCommentText.setBackgroundDrawable(isNightMode() ? getResources().getDrawable(R.drawable.bg_comment_night) : getResources().getDrawable(R.drawable.bg_comment));
            postCommentText.setTextColor(isNightMode() ? getResources().getColor(R.color.common_text_hint_night) : getResources().getColor(R.color.common_text_hint));
            likedNumText.setTextColor(isNightMode() ? getResources().getColor(R.color.common_text_hint_night) : getResources().getColor(R.color.common_text_hint));
            commentNumText.setTextColor(isNightMode() ? getResources().getColor(R.color.common_text_hint_night) : getResources().getColor(R.color.common_text_hint));
            Drawable commentIconDrawable = getResources().getDrawable(R.drawable.icon_comment);
            // Bounds are set to the drawable's own size before it is tinted and put into the icon
            // view.
            commentIconDrawable.setBounds(0, 0, commentIconDrawable.getIntrinsicWidth(), commentIconDrawable.getIntrinsicHeight());
            if (isNightMode()) {
                // SRC_IN keeps the icon's shape and paints its visible pixels in the night icon
                // color; in day mode the icon keeps its own colors.
                commentIconDrawable.setColorFilter(getResources().getColor(R.color.common_pure_icon_night), PorterDuff.Mode.SRC_IN);
            }
            commentIcon.setImageDrawable(commentIconDrawable);
        } else {
            bottomLayer.setVisibility(View.GONE);
        }
        emptyView = view.findViewById(R.id.common_empty_view);
        if (isNightMode()) {
            // Style 2 is used in night mode and 1 in day mode; the error, empty and loading layers
            // all get the same page background.
            emptyView.setLoadingStyle(2);
            emptyView.mErrorView.setBackgroundColor(getResources().getColor(R.color.nightReadLayout));
            emptyView.mEmptyView.setBackgroundColor(getResources().getColor(R.color.nightReadLayout));
            emptyView.setLoadingBackgroundColor(getResources().getColor(R.color.nightReadLayout));
            emptyView.setBackgroundColor(getResources().getColor(R.color.nightReadLayout));
        } else {
            emptyView.setLoadingStyle(1);
            emptyView.mErrorView.setBackgroundColor(getResources().getColor(R.color.white));
            emptyView.mEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
            emptyView.setLoadingBackgroundColor(getResources().getColor(R.color.white));
            emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // The page starts in the loading state; showNoteDetail ends it with loadSuccess and
        // showError with loadError.
        emptyView.loading();
        emptyView.setOnViewClickListener(new EmptyViewClickListener(this));
        initTabStrip();
        initLinkageView(view);
    }

    /**
     * Liked uses the accent color for the current mode; not liked uses the night icon tint, or in
     * day mode clears the tint to show the plain icon.
     */
    void updateLikeColor(boolean isLiked) {
        if (isLiked) {
            if (isNightMode()) {
                likeView.setColorFilter(PluginRely.getColor(R.color.common_accent_primary_night));
            } else {
                likeView.setColorFilter(PluginRely.getColor(R.color.common_accent_primary));
            }
        } else {
            if (isNightMode()) {
                likeView.setColorFilter(PluginRely.getColor(R.color.nightReadIcon));
            } else {
                likeView.clearColorFilter();
            }
        }
    }

    /**
     * Runs the presenter refresh 20 ms later on the host's handler; the cast needs the host
     * context to be an ActivityBase.
     */
    final void postDelayedAction() {
        ((ActivityBase) getContext()).getHandler().postDelayed(new PresenterRefreshRunnable(this), 20);
    }

    private void initLinkageView(View view) {
        int height = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        linkageView = view.findViewById(R.id.linkage_view);
        // The linkage view gets the bar height plus one pixel for the divider under the strip,
        // while the outer adapter below gets the bar height alone.
        linkageView.setFloatView(stickyHeaderLayout, height + 1); // 预留一个像素高度分割线
        // This adapter renders the outer list's rows; setupAdapterListener routes its clicks to
        // the note header handler.
        MultiTypeAdapter tmp = new MultiTypeAdapter(getActivity(), mPresenter);
        tmp.setCreateWithoutGroup(true);
        outerAdapter = new LinkageOutRecyclerViewAdapter(getActivity(), linkageView.getOutRecyclerView(), tmp);
        outerAdapter.setViewPagerHolderListener(new ViewPagerHolderListener(this));
        setupAdapterListener(tmp);
        outerAdapter.setFloatView(stickyHeaderLayout, height);
        outerAdapter.setOnFloatViewStateChangeListener(new FloatViewStateListener(this));
        linkageView.getOutRecyclerView().setAdapter(outerAdapter);
    }

    /**
     * Does nothing until the presenter has sections; makes one tab per section and keeps all pages
     * alive by setting the off-screen limit to the tab count.
     */
    void setupTabs(LinkageViewPager viewPager) {
        if (mPresenter == null) {
            return;
        }
        List<NoteSection> tabsData = mPresenter.getTabs();
        if (tabsData == null) {
            return;
        }
        tabs = new ArrayList<>();
        for (int i = 0; i < tabsData.size(); i++) {
            String title = tabsData.get(i).title;
            tabs.add(createTab(title, i));
        }
        RecyclerViewPagerAdapter tabsAdapter = new RecyclerViewPagerAdapter(tabs);
        viewPager.setAdapter(tabsAdapter);
        viewPager.setOffscreenPageLimit(tabs.size());
        // The strip is bound only if showNoteDetail has already made it visible; otherwise
        // setTabTitles binds it later.
        if (tabStrip != null && tabStrip.getVisibility() == View.VISIBLE) {
            tabStrip.setViewPager(viewPager);
        }
        viewPager.setCurrentItem(-1);
        tabsInitialized = true;
    }

    /**
     * Fills each tab from its section and assumes setupTabs already made one tab per section,
     * since tabs.get(i) has no size check.
     */
    void updateTabs(LinkageViewPager viewPager) {
        if (mPresenter == null) {
            return;
        }
        List<NoteSection> tabsData = mPresenter.getTabs();
        if (tabsData == null) {
            return;
        }
        for (int i = 0; i < tabsData.size(); i++) { // 只有评论和喜欢
            boolean hasMore = false;
            NoteSection sec = tabsData.get(i);
            LinkageRecyclerViewPagerTab tab = tabs.get(i);
            HeaderAndFooterAdapter adapter;
            MultiTypeAdapter tmp;
            if (i == 1) { //喜欢
                adapter = (HeaderAndFooterAdapter) tab.getRecyclerView().getAdapter();
                likeAdapter = adapter;
                tmp = (MultiTypeAdapter) adapter.getInnerAdapter();
                setupInnerAdapter(adapter);
                if (sec.likes != null) {
                    // A missing page object counts as no more pages.
                    hasMore = sec.likes.page == null ? false : sec.likes.page.hasMore();
                    if (sec.likes.items == null) {
                        // A missing list is replaced with an empty one stored on the section, so
                        // the adapter never receives null.
                        sec.likes.items = new ArrayList<>();
                    }
                    tmp.setItems(sec.likes.items);
                }
            } else {
                adapter = (HeaderAndFooterAdapter) tab.getRecyclerView().getAdapter();
                commentAdapter = adapter;
                tmp = (MultiTypeAdapter) adapter.getInnerAdapter();
                setupInnerAdapter(adapter);
                if (sec.comments != null) {
                    hasMore = sec.comments.page == null ? false : sec.comments.page.hasMore();
                    if (sec.comments.items == null) {
                        sec.comments.items = new ArrayList<>();
                    }
                    tmp.setItems(sec.comments.items);
                }
            }
            // The empty icon and tip are set on every tab, whether or not it has items, and the
            // tip color follows the night flag.
            tab.setEmptyIcon(sec.count);
            tab.setEmptyTips(sec.emptyTip);
            if (isNightMode()) {
                tab.setEmptyTipColor(getResources().getColor(R.color.common_text_tertiary_night));
            } else {
                tab.setEmptyTipColor(getResources().getColor(R.color.common_text_tertiary));
            }
            // The adapter refresh is posted to the pager so it runs after the current pass, not
            // during it.
            this.viewPager.post(new AdapterRefreshRunnable(this, adapter));
            // Status passed on: 2 when the list is empty, 0 when the page says more exist, 1
            // otherwise. For example, 15 comments with hasMore false give endTabLoading(0, 1, 1).
            if (tmp.getItemCount() == 0) {// update状态
                endTabLoading(i, 1, 2);
            } else {
                endTabLoading(i, 1, hasMore ? 0 : 1);
            }
            // Re-syncs every tab title and the bottom-bar counts from the sections after each tab
            // is filled.
            closeFragment();
        }
    }

    /**
     * The same empty-item click handler is set on the comment and like adapters.
     */
    private void setupInnerAdapter(HeaderAndFooterAdapter adapter) {
        MultiTypeAdapter tmp = (MultiTypeAdapter) adapter.getInnerAdapter();
        tmp.setCallback(new EmptyItemClickListener(this));
    }

    /**
     * 设置header的listener
     */
    private void setupAdapterListener(MultiTypeAdapter tmp) {
        // header部分的listener
        tmp.setCallback(new NoteHeaderClickListener(this));
    }


    /**
     * Edit is offered only for a private note; delete is offered outside the public view or for
     * the user's own note; copy and share are always offered.
     */
    void showNoteMenu(Object pos, int type) {
        UGCOperationDialog dialog = new UGCOperationDialog(getActivity());
        dialog.setNightMode(isNightMode());
        dialog.showEdit(mPresenter.isPrivateNote(), new NoteUpdateRunnable(this))
                //公开笔记是游客跳转过来的，不能进行删除操作
                .showDelete(!mPresenter.isPublicView() || mPresenter.isOwnNote(), new NoteHeaderActionRunnable(this, pos, type))
                .showCopy(true, new NoteCopyRunnable(this, pos))
                .showShare(true, new NoteReloadRunnable(this)).show();
    }

    /**
     * 删除笔记前显示确认对话框
     */
    void confirmDeleteNote(NoteDetailHeaderBean header, int type) { // 弹出确认框
        // Only a confirmation dialog is shown here; the header and type arguments are not used,
        // and the button choice goes to NoteFooterListener.
        APP.showDialog(APP.getString(R.string.tips_confirm_delete_note),
                R.array.alert_btn_delete, new NoteFooterListener(this), null);
    }

    /**
     * Only sets the result, using the delete result code with the note and its original list
     * position; it does not close the page itself.
     */
    final void finishWithDetailResult() {
        Intent data = new Intent();
        data.putExtra("detailData", mPresenter.noteData);
        data.putExtra("originPosition", mPresenter.originPosition);
        setResult(CODE.CODE_RESULT_SHOW_NOTE_DETAIL_DELETE, data);
    }

    /**
     * Opens the annotation editor only for a note that is not open, and caches it in the note
     * field so updateNote can change it when the editor returns.
     */
    final void jumpToAnnotation() {
        note = mPresenter.noteData;
        if (note != null && !note.isOpen()) {
            String summary = note.summary;
            // When the read config's language flag is on, a non-empty summary is converted before
            // it is passed on.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
                // 如果是繁体，需要转换summary
                summary = core.convertStrFanJian(summary, 1);
            }
            // 8465 is the request code that handleActivityResult checks for.
            PluginRely.jumpPublisherAnnotation(String.valueOf(note.id),
                    note.getRemark(), summary, false, isNightMode(), 8465, true);
        }
    }

    /**
     * Same extras as finishWithDetailResult but with the edit result code; updateNote sets it
     * after a change.
     */
    private void setModifiedResult() {
        Intent data = new Intent();
        data.putExtra("detailData", mPresenter.noteData);
        data.putExtra("originPosition", mPresenter.originPosition);
        setResult(CODE.CODE_RESULT_SHOW_NOTE_EDIT, data);
    }

    /**
     * Nothing is shared without share info; the nickname is the current user's, unless a public
     * view has the note's info, in which case the note author's nick is used.
     */
    final void shareNote() {
        if (mPresenter == null || mPresenter.shareInfo == null) {
            return;
        }
        String bookName = mPresenter.shareInfo.bookName;
        String authName = mPresenter.shareInfo.author;
        String nickName = PluginRely.getNickName();
        if (mPresenter.isPublicView() && mPresenter.noteDetail != null && mPresenter.noteDetail.noteInfo != null) {
            nickName = mPresenter.noteDetail.noteInfo.nick;
        }
        BookNoteShareHelper.shareBookNoteDetailed(mPresenter.getBookId(), 24, bookName, authName, nickName, mPresenter.noteData, getEventPageUrl());
    }

    /**
     * An index past the tab list is ignored; rebinding the pager makes the strip redraw its
     * titles, and scrollToTab keeps the indicator on the current page.
     */
    public void setTabTitles(int index, String title, String sub) {
        if (tabs != null && tabs.size() > index) {
            LinkageRecyclerViewPagerTab tab = tabs.get(index);
            if (tab != null) {
                tab.setPageTitle(title);
                tab.setPageSubTitle(sub);
            }
            // 强制刷新当前
            tabStrip.setViewPager(viewPager);
            tabStrip.scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Each tab gets its own list adapter and a load-more listener that carries the tab's index, so
     * paging requests know which section to extend.
     */
    private LinkageRecyclerViewPagerTab createTab(String title, int pos) {
        LinkageRecyclerViewPagerTab tab = new LinkageRecyclerViewPagerTab(getActivity(), title);
        tab.setNoMoreTip(getResources().getString(R.string.tip_load_all));
        tab.setRecyclerViewLoadListener(new NoteLoadMoreListener(this, pos));
        MultiTypeAdapter adapter = new MultiTypeAdapter(getActivity(), mPresenter);
        adapter.setCreateWithoutGroup(true);
        tab.setRecyclerViewAdapter(getActivity(), adapter, isNightMode());
        return tab;
    }

    /**
     * An auth error shows the deleted-note tip and removes the click listener, so the error page
     * no longer reacts to taps; other errors keep the listener from initViews.
     */
    public void showError(boolean isAuthError) {
        if (isAuthError) {
            emptyView.setErrorTips(getResources().getString(R.string.note_detail_delete));
            if (isNightMode()) {
                emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary_night));
            } else {
                emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary));
            }
            emptyView.setOnViewClickListener(null);
        } else {
            if (isNightMode()) {
                emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary_night));
            } else {
                emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary));
            }
        }
        emptyView.loadError();
    }

    /**
     * 初始化吸附的tabstrip view
     */
    private void initTabStrip() {
        // A vertical bar made of the tab strip, one bar height tall, and a 1-pixel divider, which
        // together match the height plus one given to the linkage view.
        stickyHeaderLayout = new LinearLayout(getActivity());
        stickyHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        tabStrip = new SlidingCenterTabStrip(getActivity());
        int height = PluginRely.getDimen(R.dimen.general_titlebar_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = PluginRely.getDimen(R.dimen.dp_4);
        stickyHeaderLayout.addView(tabStrip, params);
        View divide = new View(getActivity());
        LinearLayout.LayoutParams dParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        stickyHeaderLayout.addView(divide, dParam);
        tabStrip.initTabStyle();
        if (isNightMode()) {
            tabStrip.applyNightStyle();
            stickyHeaderLayout.setBackgroundColor(PluginRely.getColor(R.color.common_bg_night));
            divide.setBackgroundColor(PluginRely.getColor(R.color.common_divider_night));
        } else {
            tabStrip.applyDayStyle();
            stickyHeaderLayout.setBackgroundColor(PluginRely.getColor(R.color.common_bg));
            divide.setBackgroundColor(PluginRely.getColor(R.color.common_divider));
        }
        tabStrip.setOnTabClickListener(new NoteTabClickListener(this));
        tabStrip.setOnPageChangeListener(new NotePageChangeListener(this));
        // Stays hidden until showNoteDetail makes it visible.
        tabStrip.setVisibility(View.GONE);
    }

    /**
     * loadSuccess runs before the null check, so the loading state ends even when no data arrives.
     */
    public void showNoteDetail(NoteDetailBean data) {
        emptyView.loadSuccess();
        if (mPresenter == null || data == null) {
            return;
        }
        // The outer list holds a single row, the note info, which is why updateNote refreshes item
        // 0.
        List<Object> datas = new ArrayList<>();
        datas.add(data.noteInfo);
        if (outerAdapter != null) {
            ((MultiTypeAdapter) outerAdapter.getInnerAdapter()).setItems(datas);
            outerAdapter.setHasSetData(true);
            outerAdapter.notifyDataSetChanged();
        }
        closeFragment();
        linkageView.getOutRecyclerView().clearOnScrollListeners();
        tabStrip.setVisibility(View.VISIBLE);
        // The like color is taken from the presenter's copy of the detail, while the count color
        // is taken from the passed data using the day palette in both modes.
        likeView.setLiked(data.noteInfo.liked, false);
        updateLikeColor(mPresenter.noteDetail.noteInfo.liked);
        likedNumText.setTextColor(PluginRely.getColor(data.noteInfo.liked ? R.color.common_accent_primary : R.color.common_text_hint));
        linkageView.post(new NoteLayoutAdjustRunnable(this));
    }

    /**
     * Copies each section's title and label into its tab; section 0's label goes to the comment
     * count and every other section's to the like count. It returns early until tabs exist.
     */
    public void closeFragment() {
        if (mPresenter == null || tabs == null) {
            return;
        }
        List<NoteSection> tabsData = mPresenter.getTabs();
        if (tabsData == null) {
            return;
        }
        for (int i = 0; i < tabsData.size(); i++) {
            String title = tabsData.get(i).title;
            String sub = tabsData.get(i).label;
            setTabTitles(i, title, sub);
            if (i == 0) {
                commentNumText.setText(sub);
            } else {
                likedNumText.setText(sub);
            }
        }
        // The refresh check is posted to run after the current UI pass.
        bottomLayer.post(new NoteRefreshIfNeededRunnable(this));
    }

    public boolean isNestedScrollable() {
        return linkageView.getOutRecyclerView().canNestedScroll();
    }

    public List<LinkageRecyclerViewPagerTab> getTabs() {
        return tabs;
    }

    /**
     * Only a null entry is handled; an index outside the tab list throws, so callers must pass 0
     * or 1 while both tabs exist.
     */
    public LinkageInnerRecyclerView getTabRecyclerView(int index) {
        if (tabs == null || tabs.get(index) == null) {
            return null;
        } else {
            return tabs.get(index).getRecyclerView();
        }
    }

    /**
     * Both the start and end helpers forward to the tab at that index and have the same index rule
     * as getTabRecyclerView.
     */
    public void startTabLoading(int position, int actionType) {
        if (tabs == null || tabs.get(position) == null) {
            return;
        } else {
            tabs.get(position).onLoadingStart(actionType);
        }
    }

    /**
     * Status values used in this file: 0 more pages, 1 no more, 2 empty, 3 sent by the
     * load-finished setters.
     */
    public void endTabLoading(int position, int actionType, int nextStatus) {
        if (tabs == null || tabs.get(position) == null) {
            return;
        } else {
            tabs.get(position).onLoadingEnd(actionType, nextStatus);
        }
    }

    public void showTabEmpty(int position) {
        if (tabs == null || tabs.get(position) == null) {
            return;
        } else {
            tabs.get(position).showEmptyView();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only on the annotation editor's OK result with data; a missing no-change flag counts as
     * a change.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8465 && resultCode == Activity.RESULT_OK && data != null) {
            boolean isModify = !data.getBooleanExtra("publisherNoChange",
                    false);
            if (isModify) {
                String id = data.getStringExtra("publisherId");
                String content = data.getStringExtra("publisherContent");
                boolean isOpen = data.getBooleanExtra("isPublicNote", false);
                // The public flag is forced to false when NetworkInfoUtil reports an unknown
                // device.
                updateNote(id, content, !NetworkInfoUtil.isUnknownDevice() ? isOpen : false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The id argument is not used; the cached note gets the new remark, its plain-text form (empty
     * for empty content), a type of 3 if open or 2 if not, and the open flag, before the presenter
     * saves it.
     */
    public void updateNote(String id, String content, boolean isOpen) {
        if (note == null || mPresenter == null) {
            return;
        }
        note.remark = content;
        note.remarkSimpleFormat = StringUtil.isEmpty(note.remark) ?
                "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(content);
        note.notesType = isOpen ? 3 : 2;
        note.isOpen = isOpen;
        mPresenter.saveHighLight(note, isOpen);
        mPresenter.noteDetail.noteInfo.note = content;
        // Row 0 of the outer list is the note header, so only that row is redrawn.
        outerAdapter.notifyItemChanged(0);
        setModifiedResult();
    }

    /**
     * Redraws the current page's list; it needs both the pager field and the tab list to be set.
     */
    private void refreshCurrentTab() { // 刷新当前tab的inner recyclerview
        if (viewPager == null || tabs == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        RecyclerView view = tabs.get(position).getRecyclerView();
        view.getAdapter().notifyDataSetChanged();
    }


    /**
     * Appends below the existing items and reports only the new range. For example, with 20 items
     * and 10 more, positions 20 to 29 are announced.
     */
    public void appendLikes(List<NoteDetailLikeBean> data, boolean hasMore) {
        if (likeAdapter != null) {
            MultiTypeAdapter tmp = (MultiTypeAdapter) likeAdapter.getInnerAdapter();
            List<Object> items = tmp.getItems();
            int cSize = items.size();
            items.addAll(data);
            likeAdapter.notifyItemRangeInserted(cSize, data.size());
        }
        endTabLoading(1, 1, hasMore ? 0 : 1);
    }

    public void setLikeLoadFinished() {
        endTabLoading(1, 1, 3);
    }

    /**
     * Changes the like count by one and then edits the list: an unlike removes the current user's
     * entry, and a like inserts the presenter-built entry at the top.
     */
    public void onLikeChanged(boolean add) {
        // update 标签文字数量
        // update 数据 更新列表数据，单条更新,添加删除
        mPresenter.likeCount = mPresenter.likeCount + (add ? 1 : -1);
        if (likeAdapter != null) {
            MultiTypeAdapter tmp = (MultiTypeAdapter) likeAdapter.getInnerAdapter();
            List<Object> items = tmp.getItems();
            if (!add) { // 取消喜欢
                String userId = Account.getInstance().getUserName();
                int pos = 0;
                for (int i = 0; i < items.size(); i++) {
                    NoteDetailLikeBean bean = (NoteDetailLikeBean) items.get(i);
                    // An empty user name matches no entry.
                    if (!TextUtils.isEmpty(userId) && userId.equals(bean.id)) {
                        pos = i;
                        break;
                    }
                }
                if (items.size() > pos) {
                    items.remove(pos);
                    if (items.size() == 0) {
                        // Removing the last like switches the tab to the empty status 2.
                        endTabLoading(1, 0, 2);
                    }
                    likeAdapter.notifyItemRemoved(pos);
                }
            } else {
                items.add(0, mPresenter.buildLike());
                // Going from empty to one item brings the list back from the empty status to
                // status 1.
                if (items.size() == 1) { // 恢复之前内容
                    endTabLoading(1, 1, 1);
                }
                likeAdapter.notifyItemInserted(0);
            }
        }
        List<NoteSection> tabsData = mPresenter.getTabs();
        if (tabsData == null) {
            return;
        }
        String title = tabsData.get(1).title;
        // A count of zero or less gives an empty label. For example, unliking at a count of 1
        // leaves 0, and both the tab subtitle and the bottom number go blank.
        String sub = mPresenter.likeCount > 0 ? Util.getFormatNum(mPresenter.likeCount) : "";
        tabsData.get(1).label = sub;
        setTabTitles(1, title, sub);
        likeAdapter.notifyDataSetChanged();
        likedNumText.setText(sub);
    }

    /**
     * Same as appendLikes, for the comment tab at index 0.
     */
    public void appendComments(List<NoteDetailCommentBean> data, boolean hasMore) {
        if (commentAdapter != null) {
            MultiTypeAdapter tmp = (MultiTypeAdapter) commentAdapter.getInnerAdapter();
            List<Object> items = tmp.getItems();
            int cSize = items.size();
            items.addAll(data);
            commentAdapter.notifyItemRangeInserted(cSize, data.size());
        }
        endTabLoading(0, 1, hasMore ? 0 : 1);
    }

    public void setCommentLoadFinished() {
        endTabLoading(0, 1, 3);
    }

    /**
     * Changes the comment count by one; a new comment is inserted at pos and the comment list
     * scrolls to its first row; a removal happens only when pos is inside the list.
     */
    public void onCommentChanged(boolean add, int pos) {
        // update 标签文字数量
        // update 数据 更新列表数据，单条更新,添加删除
        mPresenter.commentCount = mPresenter.commentCount + (add ? 1 : -1);
        if (commentAdapter != null) {
            MultiTypeAdapter tmp = (MultiTypeAdapter) commentAdapter.getInnerAdapter();
            List<Object> items = tmp.getItems();
            if (add) {
                items.add(pos, mPresenter.buildComment());
                if (items.size() == 1) { // 恢复之前内容
                    endTabLoading(0, 1, 1);
                }
                commentAdapter.notifyDataSetChanged();
                // 切换到到最上面
                LinearLayoutManager layoutManager = (LinearLayoutManager) tabs.get(TAB_COMMENT).getRecyclerView().getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                if (items.size() > pos) {
                    items.remove(pos);
                    if (items.size() == 0) {
                        // Removing the last comment switches the tab to the empty status 2.
                        endTabLoading(0, 0, 2);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
        List<NoteSection> tabsData = mPresenter.getTabs();
        if (tabsData == null) {
            return;
        }
        String title = tabsData.get(0).title;
        String sub = mPresenter.commentCount > 0 ? Util.getFormatNum(mPresenter.commentCount) : "";
        tabsData.get(0).label = sub;
        setTabTitles(0, title, sub);
        commentNumText.setText(sub);
    }

    /**
     * Page key for events; empty when there is no presenter.
     */
    @Override
    public String getEventPageKey() {
        if (mPresenter == null) {
            return "";
        }
        return "id=" + mPresenter.noteId;
    }

    @Override
    public String getEventPageName() {
        return getResources().getString(R.string.note_detail_page_event_name);
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    /**
     * Each call flips the scroll-to-top state, and reset forces it on; every inner list is first
     * stopped and scrolled back to its first row.
     */
    final void toggleScrollToTop(boolean reset) { // 置顶/选中
        isScrollToTop = !isScrollToTop;
        if (reset) {
            isScrollToTop = true;
        }
        linkageView.getOutRecyclerView().stopScroll();
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                LinkageInnerRecyclerView recyclerView = tabs.get(i).getRecyclerView();
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        }
        updateScrollIcon(isScrollToTop);
        // 第一个数据item的postition 为1
        LinearLayoutManager layoutManager = (LinearLayoutManager) linkageView.getOutRecyclerView().getLayoutManager();
        // Going to the top records the header's top only when the header is the first visible row,
        // then puts outer position 1, the pager row, at the top. For example, a header top of -300
        // is saved as -300.
        if (isScrollToTop) {
            int offset = 0;
            scrollOffset = 0;
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    View view = layoutManager.findViewByPosition(firstVisiblePosition);
                    if (view != null) {
                        offset = view.getTop();
                    }
                }
                scrollOffset = offset;
                layoutManager.scrollToPositionWithOffset(1, 0);
            }
        } else {
            // Going back restores position 0 with the saved offset, but a header no taller than
            // the screen below the toolbar is restored fully with offset 0.
            if (!isScrolledPastToolbar()) {
                scrollOffset = 0;
            }
            stickyHeaderLayout.setVisibility(View.GONE);
            layoutManager.scrollToPositionWithOffset(0, scrollOffset);
        }
    }

    public boolean isScrolledPastToolbar() {
        // Example: a header of 2000px on a 1920px display with a 168px toolbar gives 2000 > 1752,
        // so this returns true.
        // The note header is the first row of the outer list.
        View header = linkageView.getOutRecyclerView().getLayoutManager().findViewByPosition(0);
        int headerHeight = header == null ? 0 : header.getHeight();
        return headerHeight > PluginRely.getDisplayHeight() - mToolbar.getMeasuredHeight();
    }


    /**
     * True while the bottom comment icon shows the scroll-to-top image; updateScrollIcon keeps the
     * two in step.
     */
    boolean isScrollToTop = false;
    boolean isDataLoaded = false;

    /**
     * The comment icon is swapped by resource here, which replaces the drawable tinted in
     * initViews.
     */
    final void updateScrollIcon(boolean selected) {
        if (selected) {
            commentIcon.setImageResource(R.drawable.icon_scroll_top);
        } else {
            commentIcon.setImageResource(R.drawable.icon_comment);
        }
    }

    /**
     * Forces the scroll-to-top state, then after 20 ms scrolls to the given view and position; the
     * type argument is not used.
     */
    public void scrollToTop(View view, int position, int type) {
        toggleScrollToTop(true);
        linkageView.postDelayed(new NoteScrollToHeaderRunnable(this, view, position), 20);
    }

    /**
     * 恢复评论列表记录的位置，空状态时重置view高度
     */
    public void adjustTabHeight(View view) {
        // Reads the position and state tags from the comment list (tab 0) and then sets both to 0,
        // so a saved position is restored only once.
        RecyclerView tmp = tabs.get(0).getRecyclerView();
        int position = tmp.getTag(TAG_POSITION_KEY) == null ? 0 : (int) tmp.getTag(TAG_POSITION_KEY);
        int state = tmp.getTag(TAG_STATE_KEY) == null ? 0 : (int) tmp.getTag(TAG_STATE_KEY);
        tmp.setTag(TAG_POSITION_KEY, 0);
        tmp.setTag(TAG_STATE_KEY, 0);
        if (STATE_EMPTY == state) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
        // The scroll restore is posted so it runs after the list lays out with the new height.
        tmp.post(new ReverseScrollRunnable(this, tmp, position));
    }

    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2; 536870911 is 0x1FFFFFFF and
     * 536870912 is 0x20000000, so both keys are accepted.
     */
    private static final int TAG_POSITION_KEY = 536870911;
    private static final int TAG_STATE_KEY = 536870912;

    /**
     * Returns the book position together with this fragment's original arguments under the jump
     * result code, then closes without animation.
     */
    public void jumpToBookPosition(String position) {
        Intent intent = new Intent();
        intent.putExtra("noteJumpToBookPosition", position);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_NOTE_INFO, getArguments());
        setResult(CODE.CODE_RESULT_SHOW_NOTE_JUMP_TO_POSITION, intent);
        finishWithoutAnimation();
    }


}
