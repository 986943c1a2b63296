/*
 * Shows a paged list of chapters that the user selects for batch download, with a select-all box,
 * a storage line, a buy/download button and a collapsible panel of chapter range tabs. The
 * SelectionsPresenter created in the constructor loads pages, feeds them to setData and owns the
 * selection state. After every list refresh, syncFromPresenter pulls the checked status, counts
 * and byte total back into the header and footer. The listener classes in this package read and
 * write the package-private fields, such as chapterIndex, touchDownY and the panel views. Views
 * exist only after onViewCreated, so the update methods either check for null or rely on that
 * order.
 */
package com.torbedor.iReader.batch.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.adapter.ChapterListAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.BubbleView;
import com.torbedor.iReader.batch.ui.view.ButtonBorderView;
import com.torbedor.iReader.batch.ui.view.ChapterLayout;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;

import java.util.List;

import app.batch.selection.SelectionsPresenter;
import reader.helper.ThemeColorHelper;

/**
 * 选择章节批量下载页面
 */
public class SelectionsFragment<T extends DownloadData> extends BaseFragment<SelectionsPresenter> implements
								OverallRefreshView.OnRefreshLoadMoreListener {

	public static final String TAG = "SelectionsFragment";
	private CommonEmptyView         emptyView;
	private OverallRefreshView      refreshView;
	ThreeStateCheckBox selectAllCheckBox;
	private TextView   selectAllText, totalChapterText, selectionCountText;
	ButtonBorderView buyButton;
	TextView freeSpaceText, chapterRangeText;
	private BubbleView       bubbleView;
	ChapterLayout    chapterLayout;
	private ImageView         chapterArrow;
	ScrollView        chapterScrollView;
	private LinearLayout      chapterTabContainer, chapterToggleContainer;
	public ChapterListAdapter adapter;
	/**
	 * Zero means the first range, which is paged and appended; any other value replaces the list
	 * with that range alone (see setData).
	 */
	int chapterIndex = 0; // 当前选中的章节范围标签索引
	/**
	 * Set by updateSelectionInfo when the selected bytes reach the free space; while true it
	 * forces the button disabled.
	 */
	private boolean outOfSpace     = false;
	/**
	 * Lets buildChapterTabs highlight the tab at chapterIndex only on its first build.
	 */
	private boolean firstLoad      = true;
	/**
	 * Holds 10 dp in pixels, used as the top and bottom padding of each range tab.
	 */
	private int     padding;
	private LinearLayoutManager layoutManager;
	/**
	 * Y of the last ACTION_DOWN on the chapter panel, written by ChapterTouchListener.
	 */
	float touchDownY;
	/**
	 * Platform-scaled touch slop in pixels; a move beyond it is not taken as a tap.
	 */
	int touchSlop;

	/**
	 * Creating the presenter here means mPresenter is set before any lifecycle callback runs.
	 */
	public SelectionsFragment() {
		setPresenter(new SelectionsPresenter(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_selections, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPresenter != null && mPresenter.isViewAttached()){
			// Saves only when the recycler holds more children than its header and footer, that
			// is, at least one real row. The row's adapter position and its top offset in pixels
			// go under SAVE_POSITION and SAVE_SCROLLY.
			if(refreshView != null && refreshView.getSuperRecycleView() != null
					&& refreshView.getSuperRecycleView().getChildCount() > refreshView.getSuperRecycleView()
					.getFooterAndHeadCount()){
				int topPosition = getLayoutManager2()
						.findLastVisibleItemPosition();
				View view = getLayoutManager2().findViewByPosition(topPosition);
				int scrollY = view.getTop();
				outState.putInt("SAVE_SCROLLY", scrollY);
				outState.putInt("SAVE_POSITION", topPosition);
			}
		}
	}




	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState == null){
			return;
		}
		if (savedInstanceState != null) {
			int y = savedInstanceState.getInt("SAVE_SCROLLY");
			int position = savedInstanceState.getInt("SAVE_POSITION");
			if (mPresenter != null && mPresenter.isViewAttached()) {
				// Scrolls back so the saved row sits at the saved pixel offset; missing keys read
				// as 0.
				getLayoutManager2().scrollToPositionWithOffset(position, y);
			}
		}
	}

	@Override
	public void assembleToolbar() {
		super.assembleToolbar();
		mToolbar.setImmersive(getIsImmersive());
		mToolbar.setTitle(getString(R.string.selections_title));
		// The bubble is created here, so updateBubble and onLoadResult depend on the toolbar being
		// assembled first.
		bubbleView = new BubbleView(getActivity());
		bubbleView.setOnClickListener(new SelectionsActionClickListener(this));
		mToolbar.addCustomView(bubbleView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		padding = Util.dipToPixel(10);
		selectAllCheckBox = (ThreeStateCheckBox) findViewById(R.id.cb_selections_select_all);
		selectAllCheckBox.setState(0);
		selectAllText = (TextView) findViewById(R.id.tv_select_all);
		refreshView = (OverallRefreshView) findViewById(R.id.content_recycler_view);
		emptyView = (CommonEmptyView) findViewById(R.id.download_empty_layout);
		selectionCountText = (TextView) findViewById(R.id.tv_selections_count);
		buyButton = (ButtonBorderView) findViewById(R.id.tv_selections_buy_for_download);
		freeSpaceText = (TextView) findViewById(R.id.tv_selections_free_space);
		totalChapterText = (TextView) findViewById(R.id.tv_total_chapter_num);
		chapterToggleContainer = (LinearLayout) findViewById(R.id.rl_chapter_layout);
		chapterArrow = (ImageView) findViewById(R.id.iv_chapter_down);
		chapterRangeText = (TextView) findViewById(R.id.tv_chapter_range);
		chapterLayout = (ChapterLayout) findViewById(R.id.chapter_layout);
		chapterScrollView = (ScrollView) findViewById(R.id.chapter_parent_layout);
		chapterTabContainer = (LinearLayout) findViewById(R.id.rl_chapter_layout);
		// Starting transparent lets showChapterPanel fade in from 0. It also makes
		// hideChapterPanel return early until the panel has been shown.
		chapterScrollView.setAlpha(0f);
		// Removing any inflated children keeps child i of chapterLayout equal to range i, which
		// ChapterTabClickListener depends on.
		if (chapterLayout != null && chapterLayout.getChildCount() != 0) {
			chapterLayout.removeAllViews();
		}
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		int normalColor = getResources().getColor(R.color.color_FF808080);
		// Label colors are built from the normal color, that color at half alpha and the common
		// disabled text color, passed to Util.createColorStateList.
		ColorStateList textColor = Util.createColorStateList(normalColor,
			   ThemeColorHelper.withAlpha(normalColor, 0.5f), getResources().getColor(R.color.color_common_text_disable));
		selectAllText.setTextColor(textColor);
		setupRecyclerView();
		bindListeners();
		// Starts with nothing selected: the button is disabled and the storage line begins hiding
		// until the presenter reports.
		updateSelectionInfo(0, 0, 0);
	}

	private void setupRecyclerView() {
		refreshView.initView(getIsImmersive(), false, true);
		refreshView.setRefreshListener(this);
		adapter = new ChapterListAdapter();
		// Pull-to-refresh is turned off, so paging goes through onLoadMore.
		refreshView.getSwipeLayout().setEnabled(false);
		refreshView.setAdapter(adapter);
	}

	/**
	 * count and count1 are the two values from presenter.getSelectCounts(), and bytes is the
	 * selected total. The method returns before touching views when freeSpaceText is not bound
	 * yet.
	 */
	public void updateSelectionInfo(int count, int count1, long bytes) {
		long cardSpace = StorageUtils.getSDAvailableBytes();
		String available = StorageUtils.formatSize(cardSpace);
		String selection = StorageUtils.formatSize(bytes);
		if(freeSpaceText == null){
			return;
		}
		// The device is out of space when the selection needs at least the free card space. For
		// example, 500 MB selected with 400 MB free shows the red warning, and the check further
		// down then disables the button whatever the counts.
		if (bytes >= cardSpace) {
			outOfSpace = true;
			String formatText = String.format(getString(R.string.warn_out_of_space), selection);
			freeSpaceText.setText(formatText);
			freeSpaceText.setTextColor(getResources().getColor(R.color
				   .color_ffD12E33));
		} else {
			outOfSpace = false;
			String formatText = String.format(getString(R.string.warn_storage_space), selection, available);
			freeSpaceText.setText(formatText);
			freeSpaceText.setTextColor(getResources().getColor(R.color
				   .color_FF808080));
		}
		buyButton.setEnabled(true);
		// The count text shrinks to size 12 once either count passes 999.
		if (count > 999 || count1 > 999) {
			selectionCountText.setTextSize(12);
		}
		// A positive count1 switches the button to the download-and-buy label and the count line
		// to the two-number string. Otherwise a positive count gives the plain download label, and
		// zero for both clears the line and disables the button.
		if (count1 > 0) {
			String charTitle = String.format(getString(R.string
					   .warn_download_selection_count_not_asset), count, count1);
			buyButton.setText(getString(R.string.warn_download_and_buy));
			selectionCountText.setText(Html.fromHtml(charTitle));
			animateFreeSpace(true);
			postButtonState(1);
		} else {
			if (count > 0) {
				String charTitle = String.format(getString(R.string
					   .warn_download_selection_count), count);
				buyButton.setText(getString(R.string.download));
				selectionCountText.setText(Html.fromHtml(charTitle));
				animateFreeSpace(true);
				postButtonState(1);
			} else {
				postButtonState(2);
				buyButton.setText(getString(R.string.download));
				buyButton.setEnabled(false);
				animateFreeSpace(false);
				selectionCountText.setText("");
			}
		}
		// Applied last so it overrides the branches above. State 1 may already be queued, but the
		// 2 posted later runs after it.
		if (outOfSpace) {
			postButtonState(2);
			buyButton.setEnabled(false);
		}
	}

	/**
	 * Posting runs setTheme on the button's queue in post order, after the current pass, so the
	 * last state posted is the one that sticks.
	 */
	private void postButtonState(int state) {
		buyButton.post(new ButtonStateRunnable(this, state));
	}

	private void animateFreeSpace(boolean showFreeSpace) {
		int height = Util.dipToPixel(getActivity(), 24);
		AnimatorSet animatorSet = new AnimatorSet();
		if (showFreeSpace) {
			if (freeSpaceText.getVisibility() == View.VISIBLE) {
				return;
			}
			freeSpaceText.setVisibility(View.VISIBLE);
			// 平移动画处理
			if (freeSpaceText.getTranslationY() != 0 && !animatorSet.isRunning()) {
				ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(freeSpaceText, "alpha", 0f, 1f);
				ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(freeSpaceText, "translationY",
				       height, 0);
				animatorSet.play(alphaAnimator).with(translationAnimator);
				animatorSet.setDuration(200);
				animatorSet.start();
			}
		} else {
			// 空间容量区隐藏逻辑处理
			if (freeSpaceText.getVisibility() == View.GONE) {
				return;
			}
			if (freeSpaceText.getTranslationY() != height && !animatorSet.isRunning()) {
				ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(freeSpaceText, "alpha", 1f, 0f);
				ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(freeSpaceText, "translationY",
				       0, height);
				animatorSet.play(alphaAnimator).with(translationAnimator);
				animatorSet.setDuration(200);
				animatorSet.addListener(new FreeSpaceHideListener(this));
				animatorSet.start();
			}
		}
	}

	private void bindListeners() {
		selectAllCheckBox.setListener(new SelectAllCheckListener(this));
		selectAllText.setOnClickListener(new SelectAllClickListener(this));
		buyButton.setOnClickListener(new BuyClickListener(this));
		chapterToggleContainer.setOnClickListener(new ChapterToggleClickListener(this));
		chapterScrollView.setOnTouchListener(new ChapterTouchListener(this));
		// The empty view shows loading until onLoadResult reports success or failure.
		emptyView.loading();
	}

	/**
	 * Ignores null or empty pages. For range 0, showMax appends the page and the footer follows
	 * page.hasNextPage(); for any other range the page replaces the list and no further loading is
	 * offered. Tabs are rebuilt only when the presenter flags totalChanged.
	 */
	public void setData(List<T> datas, boolean showMax) {
		if(datas == null || datas.isEmpty()){
			return;
		}
		if (datas != null) {
			if(chapterIndex == 0){
				if(showMax){
					adapter.appendItems((List<DownloadData>) datas);
				}else{
					adapter.setChapters((List<DownloadData>) datas);
				}
				refreshView.loadDataDone(mPresenter.page == null ? false : mPresenter.page.hasNextPage());
				refreshView.mFooterLoadingLayout.setVisibility(View.INVISIBLE);
			}else{
				adapter.setChapters((List<DownloadData>) datas);
				refreshView.loadDataDone(false);
				refreshView.mFooterLoadingLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			refreshView.loadError(0,"");
		}
		refreshList();
		if (mPresenter != null && mPresenter.totalChanged && mPresenter.getPage() != null) {
			totalChapterText.setText(getResources().getString(R.string
				   .chapter_info_total_chapter, "" + mPresenter.getPage().mTotalRecord));
			buildChapterTabs();
		}
	}

	private void buildChapterTabs() {
		// 构建章节范围标签，首次加载时设置选中的范围
		if (mPresenter == null || mPresenter.pageRanges == null || mPresenter.pageRanges.size() == 0) {
			chapterTabContainer.setVisibility(View.GONE);
			return;
		}
		chapterTabContainer.setVisibility(View.VISIBLE);
		for (int i = 0; i < mPresenter.pageRanges.size(); i++) {
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setTextColor(0xFF808080);
			textView.setPadding(0, padding, 0, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setText(mPresenter.pageRanges.get(i).toString());
			// The tag is the index plus one; ChapterTabClickListener subtracts one to get back the
			// child and range index.
			textView.setTag(i + 1);
			textView.setOnClickListener(new ChapterTabClickListener(this));
			chapterLayout.addView(textView);
		}
		// Only the first build highlights the tab at chapterIndex; after that,
		// ChapterTabClickListener sets the highlight.
		if(firstLoad){
			TextView textView = (TextView) chapterLayout.getChildAt(chapterIndex);
			chapterRangeText.setText(textView.getText());
			textView.setTextColor(0xFFDFC190);
			firstLoad = false;
		}
		chapterScrollView.setOnClickListener(new SelectionsToggleClickListener(this));
	}

	public void setDownloadData(List<DownloadData> datas) {

	}

	/**
	 * Same steps as refreshList: redraw the list, then copy presenter state into the header and
	 * footer.
	 */
	public void closeFragment() {
		refreshView.notifyDataSetChanged();
		syncFromPresenter();
	}

	public void refreshList() {
		refreshView.notifyDataSetChanged();
		syncFromPresenter();
	}

	/**
	 * The select-all state is read for chapterIndex, so callers that switch ranges set
	 * chapterIndex first, as ChapterTabClickListener does before loadData.
	 */
	public void syncFromPresenter() {
		updateSelectAllState(mPresenter.getCheckedStatus(chapterIndex));
		int[] selectCounts = mPresenter.getSelectCounts();
		updateSelectionInfo(selectCounts[0], selectCounts[1], mPresenter.getSelectStorageSpace());
	}

	public void updateBubble(int count) {
		// Skips while the fragment is stopped or before assembleToolbar has created the bubble.
		if(isStoped()){
			return;
		}
		if (bubbleView == null) {
			return;
		}
		bubbleView.setCount(count);
	}

	public void updateSelectAllState(int state) {
		if (selectAllCheckBox != null) {
			selectAllCheckBox.setState(state);
		}
	}

	/**
	 * On success, the select-all box and the bubble are enabled only for a non-empty result. On
	 * failure, the list shows its error, the box takes state 2 and the bubble stays enabled. The
	 * empty view is hidden in both cases.
	 */
	public void onLoadResult(boolean empty, boolean failed) {
		if (!failed) {
			emptyView.loadSuccess();
			selectAllCheckBox.setEnabled(!empty);
			bubbleView.setEnabled(!empty);
		} else {
			emptyView.loadError();
			refreshView.loadError(0, "");
			selectAllCheckBox.setState(2);
			bubbleView.setEnabled(true);
		}
		emptyView.setVisibility(View.GONE);
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/**
	 * Reaches the same end state as updateSelectionInfo with nothing selected, but sets the theme
	 * directly instead of posting it.
	 */
	public void resetBuyButton(){
		buyButton.setText(getString(R.string.download));
		buyButton.setTheme(2);
		buyButton.setEnabled(false);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		if (mPresenter == null) {
			return;
		}
		// Without a network a toast is shown, yet loadData still runs.
		if (PluginRely.isNetInvalid()) {
			PluginRely.showToast(getResources().getString(R.string.tip_no_Net));
		}
		mPresenter.loadData();
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		if (mPresenter == null) {
			return;
		}
		mPresenter.loadData();
	}

	public RecyclerView getRecyclerView(){
		return refreshView.getSuperRecycleView();
	}

	/**
	 * Returns when the panel is already opaque or visible. Otherwise it fades the scroll view in
	 * and slides the range layout back to 0, with SelectionsShowAnimListener attached. With
	 * animator false both durations are 0, so the change is immediate.
	 */
	void showChapterPanel(boolean animator) {
		if (chapterScrollView.getAlpha() == 1 || chapterScrollView.getVisibility() == View.VISIBLE) {
			return;
		}
		cancelChapterAnimations();
		chapterScrollView
			   .animate()
			   .alpha(1f)
			   .setDuration(animator ? 200 : 0)
			   .setListener(new SelectionsShowAnimListener(this))
			   .start();
		chapterLayout
			   .animate()
			   .translationY(0)
			   .setDuration(animator ? 200 : 0)
			   .start();
	}

	/**
	 * Mirrors showChapterPanel: it fades to 0 and slides the layout up by its own height.
	 * ChapterPanelAnimatorListener flips the arrow at the start and sets GONE at the end, which
	 * lets the toggles open the panel next time.
	 */
	void hideChapterPanel(boolean animator) {
		if (chapterScrollView.getAlpha() == 0 || chapterScrollView.getVisibility() == View.GONE) {
			return;
		}
		cancelChapterAnimations();
		chapterScrollView
			   .animate()
			   .alpha(0f)
			   .setDuration(animator ? 200 : 0)
			   .setListener(new ChapterPanelAnimatorListener(this))
			   .start();
		chapterLayout.animate()
			   .translationY(-chapterLayout.getHeight())
			   .setDuration(animator ? 200 : 0)
			   .start();
	}

	/**
	 * Clears an unfinished view Animation on either view before a new property animation starts.
	 */
	private void cancelChapterAnimations() {
		if (chapterScrollView.getAnimation() != null && !chapterScrollView.getAnimation().hasEnded()) {
			chapterScrollView.clearAnimation();
		}
		if (chapterLayout.getAnimation() != null && !chapterLayout.getAnimation().hasEnded()) {
			chapterLayout.clearAnimation();
		}
	}

	/**
	 * Flips the arrow about its center while it is visible: 180 degrees goes to 0, and any other
	 * angle goes to 180.
	 */
	final void rotateChapterArrow() {
		if (chapterArrow.getVisibility() == View.VISIBLE) {
			chapterArrow.setPivotX(chapterArrow.getWidth() / 2);
			chapterArrow.setPivotY(chapterArrow.getHeight() / 2);
			if (chapterArrow.getRotation() == 180) {
				chapterArrow.setRotation(0);
			} else {
				chapterArrow.setRotation(180);
			}
		}
	}
	/**
	 * Caches the recycler's LinearLayoutManager on first use; the cast throws if the recycler uses
	 * another manager type.
	 */
	public LinearLayoutManager getLayoutManager2() {
		if (layoutManager == null) {
			layoutManager = (LinearLayoutManager) refreshView.getSuperRecycleView().getLayoutManager();
		}
		return layoutManager;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Drops the tab views so that a later build starts from an empty layout.
		if (chapterLayout != null && chapterLayout.getChildCount() != 0) {
			chapterLayout.removeAllViews();
		}
	}
}
