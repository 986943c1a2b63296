/*
 * Shows the message center: a toolbar holding a sliding tab strip, a more-menu button and an audio
 * play entry, above a ZYViewPager of message pages with a loading/empty view. onCreateView shows
 * the loading state and asks MessagePresenter to load. onDataLoaded then builds one
 * MessageCommonFragment per NavTab, drives each page's lifecycle by hand, and binds the pages to
 * the pager and tab strip; onLoadFailed switches the empty view to its error state. The tab strip
 * is created in onViewCreated, after the load has been started in onCreateView, so setupPages
 * needs it to exist by the time data arrives.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.message.adapter.MessagePagerAdapter;
import com.torbedor.iReader.message.data.MessageItem;
import com.torbedor.iReader.message.data.MessageTabsResponse;
import com.torbedor.iReader.message.data.NavTab;
import com.torbedor.iReader.message.fragment.MessageCommonFragment;
import com.torbedor.iReader.message.fragment.MessageLetterFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.widget.MessageBottomNavigationLayout;
import com.torbedor.iReader.widget.MessageTopEditLayout;

import java.util.ArrayList;
import java.util.List;

import message.MessagePresenter;

public class MessageFragment extends BaseFragment<MessagePresenter> implements OnThemeChangedListener {
    private SlidingTabStrip tabStrip;

    ZYViewPager viewPager;

    private MessagePagerAdapter pagerAdapter;

    /**
     * Menu id for the "mark all read" entry built by buildMenuItems.
     */
    public static final int MENU_MARK_READ_ID = 10;

    /**
     * Menu id for the "clear list" entry built by buildMenuItems.
     */
    public static final int MENU_CLEAR_ID = 11;

    public static final String COMMON_TYPE = "common";

    public static final String MESSAGE_TYPE = "message";

    private View rootView;

    private RelativeLayout rootLayout;

    private MessageTopEditLayout topEditLayout;

    private MessageBottomNavigationLayout bottomNavLayout;

    private View headerView;

    private int pendingIndex;

    private PlayTrendsView playTrendsView;

    CommonEmptyView emptyView;

    /**
     * Pages in pager order. setupPages rebuilds this list, and closeFragment reads it by the
     * pager's current index.
     */
    private List<MessageCommonFragment> fragments = new ArrayList<>();

    private ImageView moreButton;

    public MessageFragment() {
        setPresenter(new MessagePresenter(this));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Called for the base class's side effects only; its returned view is discarded in favour
        // of the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.message_activity, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.message_root);
        headerView = rootView.findViewById(R.id.ll_header);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        viewPager = (ZYViewPager) rootView.findViewById(R.id.message_viewpager);
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.message_commonview);
        emptyView.setOnViewClickListener(new MessageRetryListener(this));
        // INVISIBLE keeps the pager in the layout while it stays hidden behind the loading view
        // until data arrives.
        viewPager.setVisibility(View.INVISIBLE);
        emptyView.loading();
        mPresenter.load();
        return rootView;
    }

    @Override
    public void onThemeChanged(boolean needRefresh) {
        super.onThemeChanged(needRefresh);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent so the toolbar can host it as a centered custom view; page
        // changes then reach MessagePageChangeListener through bindTabStrip.
        tabStrip = (SlidingTabStrip) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_msg_tabstrip, null);
        mToolbar.addCenteredCustomView(tabStrip);
        bindTabStrip();
    }

    private void addPlayTrendsView() {
        // The play entry sits right-aligned in the toolbar with an 8dp right margin. PluginRely
        // registers it here, and onDestroy removes the registration.
        int margin = Util.dipToPixel(getContext(), 8);
        playTrendsView = new PlayTrendsView(getActivity());
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = margin;
        mToolbar.addCustomView(playTrendsView,
                layoutParams);
        PluginRely.addViewAudioPlayEntry(playTrendsView, this);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.onThemeChanged(true);
        mToolbar.inflateMenu(R.menu.menu_message);
        // The first menu item's action view becomes the more button; it gets a vector icon and a
        // click listener here.
        moreButton = (ImageView) mToolbar.getMenu().getItem(0).getActionView();
        moreButton.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_more, PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.dp_20)));
        moreButton.setOnClickListener(new MessageEmptyClickListener(this));
        addPlayTrendsView();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return super.onToolMenuItemClick(item);
    }

    final void showMoreMenu() {
        // The two entries run MessageRefreshTask (mark all read) and MessageFragmentUpdateTask
        // (clear list) respectively.
        EinkPopMenuHelper.showMenuLeft(moreButton,
                getActivity().getResources().getString(R.string.marker_all_readed),
                new MessageRefreshTask(this),
                getActivity().getResources().getString(R.string.clear_list),
                new MessageFragmentUpdateTask(this));
    }


    void confirmClear(MessageCommonFragment commonFragment) {
        // The page to clear is handed to MessageFooterListener, which receives the dialog's button
        // choice.
        APP.showDialog(APP.getString(R.string.message_clear_tip),
                R.array.alert_btn_clear, new MessageFooterListener(this, commonFragment),
                null);
    }

    private void bindTabStrip() {
        tabStrip.setDelegatePageListener(new MessagePageChangeListener(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean done = false;
        switch (msg.what) {
            // Red-point change messages are consumed here and never reach super.handleMessage.
            case MSG.MSG_MESSAGE_RED_POINT_CHANGE:
                done = true;
                break;
        }

        if (done) {
            return done;
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The restored page index applies only if the adapter already exists, so it has no
        // effect before the data load finishes.
        if (savedInstanceState == null) {
            return;
        }

        // Falls back to page 0 when no index was saved.
        int index = savedInstanceState.getInt("viewpager", 0);

        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(index);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt("viewpager", viewPager.getCurrentItem());
        }
    }

    /**
     * A null response is treated as a failure with code -1 and an empty message.
     */
    public void onDataLoaded(MessageTabsResponse response) {
        if (response == null) {
            onLoadFailed(-1, "");
            return;
        }
        emptyView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        setupPages(response.navList, response.data);
    }

    public void onLoadFailed(int httpCode, String msg) {
        emptyView.loadError();
    }

    private void setupPages(List<NavTab> list, List<MessageItem> data) {
        // A null or empty tab list returns without building any pages.
        if (list == null || list.isEmpty()) return;
        int count = list.size();
        int index = 0;
        // The list is cleared first, so a second load replaces the earlier pages instead of adding
        // to them. If several tabs are active, the last one wins.
        fragments.clear();
        for (int i = 0; i < count; i++) {
            NavTab item = list.get(i);
            MessageCommonFragment fragment = createPageFragment(item);
            fragments.add(fragment);
            // Example: tabs [a, b(active), c] give index 1, and the pager is then moved to page 1.
            // An index of 0 skips setCurrentItem and leaves the pager where it is.
            if (item.active) {
                index = i;
            }

            fragment.setCoverFragmentManager(getCoverFragmentManager());

            // Each page is built with the same manual lifecycle pattern: fields injected by name,
            // a MessageHostCallback as host, no saved state, and viewPager as the inflation
            // container. The view is stored as mView without wrapping.
            Util.setField(fragment, "mParentFragment", this);
            Util.setField(fragment, "mHost", new MessageHostCallback(this, getActivity(), null, 0));
            fragment.onAttach(getActivity());

            fragment.onCreate(null);
            View view = fragment.onCreateView(LayoutInflater.from(getActivity()), viewPager, null );
            Util.setField(fragment, "mView", view);
            fragment.onViewCreated(view, null);

            fragment.onActivityCreated(null);
        }
        pagerAdapter = new MessagePagerAdapter(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set before the tab strip is bound, because the strip reads its tabs
        // from the pager.
        tabStrip.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        if (index != 0) {
            viewPager.setCurrentItem(index);
        }
    }

    public MessageCommonFragment closeFragment() {
        // Returns the visible page, or null when the pager index is beyond the list, for example
        // before any data has loaded.
        int index = viewPager.getCurrentItem();
        if (fragments == null || index >= fragments.size()) {
            return null;
        }
        return fragments.get(index);
    }

    public MessageCommonFragment createPageFragment(NavTab navTab) {
        // Only the key "message" yields a letter page; every other key, including null, yields a
        // common page.
        if (TextUtils.equals(navTab.key, MESSAGE_TYPE)) {
            return MessageLetterFragment.newLetterInstance(navTab);
        }
        return MessageCommonFragment.newInstance(navTab);
    }

    public List<com.torbedor.iReader.ui.extension.pop.item.MenuItem> buildMenuItems() {
        List<com.torbedor.iReader.ui.extension.pop.item.MenuItem> popupItems = new ArrayList<>();
        // Icon resource 0 on both items; the ids let a click handler tell the two actions apart.
        com.torbedor.iReader.ui.extension.pop.item.MenuItem menu1 = new com.torbedor.iReader.ui.extension.pop.item.MenuItem(
                getActivity().getResources().getString(R.string.marker_all_readed),
                0,
                MENU_MARK_READ_ID);
        com.torbedor.iReader.ui.extension.pop.item.MenuItem menu2 = new com.torbedor.iReader.ui.extension.pop.item.MenuItem(
                getActivity().getResources().getString(R.string.clear_list),
                0, MENU_CLEAR_ID);
        popupItems.add(menu1);
        popupItems.add(menu2);
        return popupItems;
    }

    @Override
    public void onDestroy() {
        // The play entry is unregistered before the base class is torn down; it is null if
        // assembleToolbar never ran.
        if (playTrendsView != null) {
            PluginRely.removeViewAudioPlayEntry(playTrendsView);
        }
        super.onDestroy();
    }

    @Override
    public String getEventPageName() {
        // A fixed page name for event reporting, not derived from the visible page.
        return "消息中心页";
    }
}
