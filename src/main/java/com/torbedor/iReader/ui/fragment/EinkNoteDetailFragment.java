/*
 * Shows one note's detail on an e-ink screen: a list with the note's header row at index 0 and the
 * comments below it, paged with load-more. The presenter fetches the data and calls back into
 * updateNoteList or showLoadState, and the fragment only renders. A like button and a comment
 * button are added only when the presenter reports isOpenedNote. Outcomes go back to the opener
 * through setResult: deletion, edit, or a jump to a book position. Editing goes through the
 * publisher annotation screen with request code 8465, and its result returns through
 * handlePublisherResult into updateRemark, which depends on noteBean having been set by
 * jumpToPublisherAnnotation.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.presenter.EinkNoteDetailPresenter;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.LoadFooterStateLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import statusbar.StatusBarHelper;

/**
 * EINK学习笔记详情页 <br>
 */
public class EinkNoteDetailFragment extends BaseFragment<EinkNoteDetailPresenter> implements SuperRecycleView.LoadMoreListener {

    private SuperRecycleView contentList;
    private LoadFooterStateLayout loadFooter;
    private MultiTypeAdapter<StyleNamed> adapter;
    CommonEmptyView emptyView;

    private PlayTrendsView trendsView;

    /**
     * Set only in jumpToPublisherAnnotation; updateRemark does nothing while it is null, so an
     * edit result is applied only after that jump has run in this instance.
     */
    private IdeaItem noteBean;
    private TextView likeView;
    /**
     * likeIcon is tinted with likedColor (white) and used in the liked state on the dark
     * background; likedIcon is tinted with normalColor and used in the not-liked state.
     */
    private int likedColor;
    private int normalColor;
    private Drawable likeIcon;
    private Drawable likedIcon;

    /**
     * The presenter is set here, before any lifecycle callback, because onAttach, initViews and
     * the adapter all read mPresenter.
     */
    public EinkNoteDetailFragment() {
        setPresenter(new EinkNoteDetailPresenter(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        // The reply data is stored on the presenter first, then a local comment row is inserted at
        // index 1, right after the header row at index 0; other messages fall through to the base
        // handler.
        if (msg.what == MSG.MSG_ZYEDITOR_REPLY_SUBMIT_SUCCESS) {
            mPresenter.submitArgs = msg.getData();
            addOrRemoveItem(true, 1);
            result = true;
        }
        return result || super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eink_public_note_detail, container, false);
        initViews(view);

        // mutate() gives each drawable its own constant state, separate from other drawables
        // loaded from the same resource. Bounds must be set because setCompoundDrawables, unlike
        // the intrinsic-bounds variant, draws with the drawable's current bounds.
        int iconSize = PluginRely.getDimen(R.dimen.dp_16);
        likedColor = PluginRely.getColor(R.color.white);
        normalColor = PluginRely.getColor(R.color.eink_dark);
        likeIcon = BM.getVectorDrawable(R.drawable.svg_like, likedColor, iconSize).mutate();
        likedIcon = BM.getVectorDrawable(R.drawable.svg_like, normalColor, iconSize).mutate();
        likeIcon.setBounds(0, 0, iconSize, iconSize);
        likedIcon.setBounds(0, 0, iconSize, iconSize);

        return view;
    }

    private void initViews(View view) {
        EinkScrollContainer scrollContainer = view.findViewById(R.id.view_scroll_container);

        contentList = view.findViewById(R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both auto load-more on scroll and the footer report to this fragment, so both reach
        // onLoadMore and its canLoadMoreComments check.
        contentList.setLoadMoreListener(this);
        contentList.setAutoLoadMoreEnable(true);
        loadFooter = new LoadFooterStateLayout(getActivity());
        loadFooter.setLoadMoreListener(this);
        contentList.addFooterView(loadFooter);

        adapter = new MultiTypeAdapter<>(getActivity(), mPresenter);
        adapter.setCreateWithoutGroup(true);
        setAdapterListener();
        contentList.setAdapter(adapter);

        // Both items exist only for an opened note; otherwise getItemOne and getItemTwo may return
        // null, which is why both are null-checked. The like label starts with an empty count
        // until updateLikeView fills it.
        scrollContainer.initStyle(1);
        if(mPresenter.isOpenedNote()){
            scrollContainer.addItem(getResources().getString(R.string.read_like_count, ""), new EinkNoteLoginRunnable(this),
                    getResources().getString(R.string.note_detail_tab_comment), new NoteDetailLoadTask(this));
        }

        likeView = scrollContainer.getItemOne();
        if(likeView != null) {
            likeView.setCompoundDrawablePadding(PluginRely.getDimen(R.dimen.dp_2));
        }

        TextView commentView = scrollContainer.getItemTwo();
        if(commentView != null) {
            commentView.setCompoundDrawablePadding(PluginRely.getDimen(R.dimen.dp_2));
            int iconSize = PluginRely.getDimen(R.dimen.dp_20);
            Drawable drawable = BM.getVectorDrawable(R.drawable.svg_comment, PluginRely.getColor(R.color.eink_dark), iconSize);
            drawable.setBounds(0, 0, iconSize, iconSize);
            commentView.setCompoundDrawables(drawable, null, null, null);
        }

        emptyView = view.findViewById(R.id.common_empty_view);
        // The list stays behind the loading state until updateNoteList calls loadSuccess or
        // showLoadState calls loadError.
        emptyView.loading();
        emptyView.setOnViewClickListener(new EmptyViewRetryListener(this));
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In night mode the status bar mode is switched to false while attached and set back to
        // true in onDetach.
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
        mToolbar.setNavigationIcon(BM.getVectorDrawable(R.drawable.ic_arrow_left, PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.dp_24)));
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop(), PluginRely.getDimen(R.dimen.dp_8), mToolbar.getPaddingBottom());

        // 耳朵图标
        initPlayTrends();
        // An opened note fetches its detail from the presenter; any other note only calls
        // refreshView, with no loadDetail request.
        if(mPresenter.isOpenedNote()) {
            mPresenter.loadDetail();
        } else {
            mPresenter.refreshView();
        }
    }

    private void initPlayTrends() {
        trendsView = new PlayTrendsView(getActivity());
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        params.rightMargin = PluginRely.getDimen(R.dimen.dp_16);
        // The entry is registered with addViewAudioPlayEntry below and removed again in onDestroy.
        mToolbar.addCustomView(trendsView, params);
        toggleAudioPlayEntry(false, trendsView, this);
    }

    @Override
    public void onDestroy() {
        toggleAudioPlayEntry(true, trendsView, this);
        super.onDestroy();
    }

    /**
     * Does nothing when the view is null, for example when onDestroy runs before onViewCreated
     * created it.
     */
    private void toggleAudioPlayEntry(boolean bHide, PlayTrendsView playTrendsView, BaseFragment target) {
        if (playTrendsView != null) {
            if (bHide) {
                PluginRely.removeViewAudioPlayEntry(playTrendsView);
            } else {
                PluginRely.addViewAudioPlayEntry(playTrendsView, target);
            }
        }
    }

    /**
     * likeNum is a string parsed as an int, so a non-numeric value throws NumberFormatException. A
     * count of "0" shows no number; any other count goes through Util.formatLikeNum. Liked and
     * not-liked states differ in background, icon, text colour and string.
     */
    void updateLikeView(NoteDetailHeaderBean header) {
        if (null == header || !mPresenter.isOpenedNote() || likeView == null) {
            return;
        }
        String likeNumStr = Integer.parseInt(header.likeNum) == 0 ? "" : Util.formatLikeNum(Integer.parseInt(header.likeNum));
        if (header.liked) {
            likeView.setBackgroundResource(R.drawable.eink_solid_dark);
            likeView.setCompoundDrawables(likeIcon, null, null, null);
            likeView.setTextColor(likedColor);
            likeView.setText(APP.getAppContext().getResources().getString(R.string.read_liked_count, likeNumStr));
        } else {
            likeView.setBackgroundResource(R.drawable.eink_bg_shape_rect);
            likeView.setCompoundDrawables(likedIcon, null, null, null);
            likeView.setTextColor(normalColor);
            likeView.setText(APP.getAppContext().getResources().getString(R.string.read_like_count, likeNumStr));
        }
    }

    final void postDelayedAction() {
        // Assumes the host context is an ActivityBase; any other host throws ClassCastException.
        // The presenter event task runs about 20 ms later on that activity's handler.
        ActivityBase activity = (ActivityBase) getContext();
        activity.getHandler().postDelayed(new PresenterEventTask(this), 20);
    }

    private void setAdapterListener() {
        adapter.setCallback(new NoteItemClickListener(this));
    }

    void showItemMenu(View view, Object detail, int position) {
        // LinkedHashMap keeps insertion order, so the menu lists Edit, Delete, Copy in that order,
        // each only when its condition holds. Delete appears for a note that is not opened, or for
        // one the user owns.
        Map<String, Runnable> map = new LinkedHashMap<>();
        if (mPresenter.isPrivate()) {
            map.put(APP.getString(R.string.edit), new NoteDetailRefreshTask(this));
        }
        if (!mPresenter.isOpenedNote() || mPresenter.isOwnNote()) {
            map.put(APP.getString(R.string.delete), new NoteHeaderTask(this, detail, position));
        }
        map.put(APP.getString(R.string.copy), new CopyNoteTask(this, detail));
        EinkPopMenuHelper.showMenuCenter(view, map);
    }


    void showDeleteConfirm(final NoteDetailHeaderBean detail, final int position) {
        // The user's choice is handled by NoteDeleteFooterListener; the second listener argument
        // is null.
        APP.showDialog(APP.getString(R.string.tips_confirm_delete_note), R.array.alert_btn_delete, new NoteDeleteFooterListener(this), null);
    }


    /**
     * Returns the note and its originPosition under the delete result code, so the opener can
     * remove the note at that index.
     */
    final void setDetailResult() {
        Intent intent = new Intent();
        intent.putExtra("detailData", mPresenter.note);
        intent.putExtra("originPosition", mPresenter.originPosition);
        setResult(CODE.CODE_RESULT_SHOW_NOTE_DETAIL_DELETE, intent);
    }


    final void jumpToPublisherAnnotation() {
        this.noteBean = this.mPresenter.note;
        // Only a note that is not open goes to the editor; an open or missing note leaves the call
        // with no effect beyond caching noteBean.
        if (noteBean == null || noteBean.isOpen()) return;

        String summary = noteBean.summary;
        // When the read config's mLanguage flag is set, the summary is passed through
        // core.convertStrFanJian with mode 1 before the editor shows it.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
            summary = core.convertStrFanJian(summary, 1);
        }

        PluginRely.jumpPublisherAnnotation(
                String.valueOf(noteBean.bookId),
                String.valueOf(noteBean.id),
                noteBean.getRemark(),
                summary,
                false,
                isNightMode(), 8465, true);
    }

    /**
     * Same extras as setDetailResult, but under the edit result code.
     */
    private void setUpdatedResult() {
        Intent intent = new Intent();
        intent.putExtra("detailData", mPresenter.note);
        intent.putExtra("originPosition", mPresenter.originPosition);
        setResult(CODE.CODE_RESULT_SHOW_NOTE_EDIT, intent);
    }

    // notifyData处理
    public void showLoadState(boolean deleted, boolean isLoadMore) {
        // A failed load-more only resets the footer and the list's loading flag; a failed first
        // load shows the error state. For a deleted note the tip text is replaced and the retry
        // listener removed, so tapping the error view does nothing.
        if(isLoadMore){
            loadFooter.showLoadMoreErr(false);
            contentList.setLoadingMore(false);
        } else {
            if(deleted) {
                emptyView.setErrorTips(getResources().getString(R.string.note_detail_delete));
                if(isNightMode()){
                    emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary_night));
                } else {
                    emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary));
                }
                emptyView.setOnViewClickListener(null);
            } else if(isNightMode()){
                emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary_night));
            } else {
                emptyView.mErrorView.setTipTextColor(getResources().getColor(R.color.common_text_tertiary));
            }
            emptyView.loadError();
        }
    }

    // notifyData处理
    public void updateNoteList(List<StyleNamed> list, boolean isLoadMore, boolean hasMore) {
        // On a first load list.get(0) is read, so the list must hold at least one item. Load-more
        // appends while a first load replaces. The footer is made INVISIBLE, keeping its space,
        // when the presenter reports no comments.
        if (null == mPresenter || list == null) {
            return;
        }

        if (isLoadMore) {
            adapter.addItems(list);
        } else {
            adapter.setItems(list);
        }

        contentList.notifyMoreFinish(hasMore);
        if (!hasMore) {
            loadFooter.showNoMore();
        }
        contentList.setIsNoMoreData(!hasMore);

        if(!isLoadMore) {
            emptyView.loadSuccess();
            if (list.get(0) instanceof NoteDetailHeaderBean) {
                updateLikeView((NoteDetailHeaderBean) list.get(0));
            }
        }
        if (!mPresenter.hasComments()) {
            loadFooter.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        handlePublisherResult(requestCode, resultCode, data);
    }

    /**
     * Both onFragmentResult and onActivityResult forward here. A result flagged publisherNoChange
     * is ignored, and isPublicNote is forced to false when NetworkInfoUtil.isUnknownDevice() is
     * true.
     */
    private void handlePublisherResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 8465
                && resultCode == Activity.RESULT_OK && (data != null)) {
            boolean noChange = data.getBooleanExtra("publisherNoChange", false);
            if (!noChange) {
                String noteId = data.getStringExtra("publisherId");
                String remark = data.getStringExtra("publisherContent");
                boolean isOpen = false;
                isOpen = data.getBooleanExtra("isPublicNote", isOpen);
                updateRemark(noteId, remark, !NetworkInfoUtil.isUnknownDevice() ? isOpen : false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePublisherResult(requestCode, resultCode, data);
    }

    public void updateRemark(String noteId, String content, boolean isPublic) {
        if (noteBean != null && null != mPresenter) {
            noteBean.remark = content;
            noteBean.remarkSimpleFormat = StringUtil.isEmpty(content) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(content);
            // notesType becomes 3 for a public note and 2 otherwise. Only row 0, the header, is
            // redrawn, and the edit result is then set for the opener.
            noteBean.notesType = isPublic ? 3 : 2;
            noteBean.isOpen = isPublic;
            mPresenter.updateNote(noteBean, isPublic);
            mPresenter.detail.noteInfo.note = content;
            contentList.getLoadAdapter().notifyItemChanged(0);
            setUpdatedResult();
        }
    }


    public void addOrRemoveItem(boolean add, int pos) {
        // totalCount changes even when a removal is skipped because pos is out of range. For
        // example, adding at pos 1 puts the new comment right after the header. The list returned
        // by getItems is changed in place, then the whole load adapter is refreshed.
        mPresenter.totalCount += (add ? 1 : -1);
        List<StyleNamed> list = adapter.getItems();
        if (add) {
            list.add(pos, mPresenter.createLocalComment());
        } else {
            if (list.size() > pos) {
                list.remove(pos);
            }
        }
        contentList.getLoadAdapter().notifyDataSetChanged();
    }

    // 查看原文
    public void jumpToBookPosition(String position) {
        // Passes the position and the fragment's original arguments back under the jump result
        // code, then closes without an animation.
        Intent intent = new Intent();
        intent.putExtra("noteJumpToBookPosition", position);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_NOTE_INFO, getArguments());
        setResult(CODE.CODE_RESULT_SHOW_NOTE_JUMP_TO_POSITION, intent);
        finishWithoutAnimation();
    }

    @Override
    public String getEventPageKey() {
        // For example, noteId 42 gives "id=42"; with no presenter the key is empty.
        return mPresenter == null ? "" : ("id=" + mPresenter.noteId);
    }

    @Override
    public String getEventPageName() {
        return getResources().getString(R.string.note_detail_page_event_name);
    }

    @Override
    public void onLoadMore() {
        // A load-more request starts only when the presenter allows it; otherwise the footer is
        // left unchanged.
        if(mPresenter.canLoadMoreComments()){
            loadFooter.onLoadMore();
            mPresenter.loadMoreComments();
        }
    }
}
