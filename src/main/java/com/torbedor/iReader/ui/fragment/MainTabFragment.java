/*
 * Runs the app's main screen as a bottom tab bar. It builds one tab view for each TabConfig entry
 * inside the NightAnimateMainTabFrameLayout. When a tab is picked, it creates that tab's child
 * BaseFragment and drives the child's lifecycle by hand (attach, create, createView, viewCreated,
 * activityCreated) rather than through a FragmentManager. Each child is cached in tabHolders by
 * position, together with a Bundle captured when the user switches away. The selected index lives
 * in the static TabConfig.currentTab, and back, menu, result, handler and event-name calls are
 * forwarded to the child at that index. A tab whose view is missing or GONE cannot be selected,
 * and the community tab at index 2 is shown or torn down according to
 * PluginRely.getCommunityState().
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.StateRecover;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.MainTabPresenter;
import com.torbedor.iReader.ui.view.BubbleController;
import com.torbedor.iReader.ui.view.widget.MainTabItemView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import app.startup2.TabConfig;
import app.startup2.TabConfig.TabItem;

public class MainTabFragment extends BaseFragment<MainTabPresenter> {
    NightAnimateMainTabFrameLayout tabLayout;

    /**
     * One slot per tab position, null until that tab is first selected. Positions at or past the
     * end are clamped to the last slot wherever the array is read.
     */
    TabHolder[] tabHolders = new TabHolder[TabConfig.tabCount];

    private BubbleController tabSwitchListener;

    public static final String SP_MAIN_TAB_KEY = "SP_MAIN_TAB";

    public static final String TAB_FOCUS_KEY = "tabFocus";
    public static final String DISCOVERY_GUIDE_KEY = "discovery_guide_red_point";

    public MainTabFragment() {
        setPresenter(new MainTabPresenter(this));
    }

    /**
     * Makes the host forward onResume or onPause to the current child only when its own state
     * actually changes, so the child is not resumed or paused twice.
     */
    private boolean resumed;

    /**
     * One listener serves every tab view; each view carries its tabType as its tag so the listener
     * can tell them apart.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Only the forwarded store-index case returns true directly; the other handled cases still
        // fall through to super.handleMessage.
        boolean isDone = false;
        switch (msg.what) {
        case MSG.MSG_JUMP_TO_BOOKSTORE:
            selectTab(1);
            break;
        case MSG.MSG_MESSAGE_RED_POINT_CHANGE:
            closeFragment();
            break;
        case MSG.MSG_JUMP_TO_BOOKSTORE_INDEX:
        	selectTab(1);
        	// forward the message to the store tab's handler
        	Message msgCataChg = getHandler().obtainMessage();
			// A new Message is obtained rather than resending msg, and only what and arg1 are
			// copied. After selectTab(1) has switched tabs, getHandler() resolves to the store
			// child's handler, so the copy goes to that child rather than to this fragment.
			msgCataChg.what = MSG.MSG_JUMP_TO_BOOKSTORE_INDEX;
			msgCataChg.arg1 = msg.arg1;
			getHandler().sendMessage(msgCataChg);
			isDone = true;
        	break;
       case MSG.MSG_SOFT_UPDATE_NAVIGATION:
            refreshCommunityTab();
            break;
        }

        if (isDone) {
            return isDone;
        }

        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LOG.time("MainTabFragment onCreateView");
        // The support FragmentManager creates the view without a container; the page's container
        // is the one it was started in.
        if (container == null && getCoverFragmentManager() != null) {
            container = getCoverFragmentManager().getContainer(this);
        }
        if(container instanceof NightAnimateMainTabFrameLayout){
			tabLayout = (NightAnimateMainTabFrameLayout) container;
		}

        // The static value outlives any earlier instance of this fragment. Resetting it to -1
        // keeps the first selectTab from being skipped as "already current", and it makes
        // saveCurrentState and setTabSelected ignore the old tab.
        TabConfig.currentTab = -1;

        // Tabs must exist before selectTab runs, because switchTo refuses any position whose tab
        // view is missing or GONE.
        addTabs(tabLayout);

        int position = getInitialPosition(savedInstanceState);
        
        LOG.time("MainTabFragment setPosition start");
        selectTab(position);
        postDelayedInit(savedInstanceState);
        // Registers the whole tab layout as a theme view, in addition to each tab view registered
        // in addTabs.
        addThemeView(tabLayout);
        return tabLayout;
    }

    /**
     * Chooses the tab from network state and the shelf's book count alone; the bundle argument is
     * not read. For example, online with 0 books gives 1, while offline gives 0 whatever the
     * count.
     */
    private int getInitialPosition(Bundle savedInstanceState) {
        // shelf by default, store when online with an empty shelf
        int position = 0;
        if (!PluginRely.isNetInvalid()) {
            if (DBAdapter.getInstance().queryALLBookCount() == 0) {
                position = 1;
            }
        }
        LOG.W("initPosition", "position = " + position);
        return position;
    }

    private void postDelayedInit(Bundle savedInstanceState) {
        // Because selectTab has already run, getHandler() here normally returns the current
        // child's handler, so the task is posted there after 1000 ms with the same bundle.
        getHandler().postDelayed(new TabFragmentsInitTask(this, savedInstanceState), 1000);
    }

    private void addTabs(NightAnimateMainTabFrameLayout tabLayout) {
        List<TabItem> tabItems = TabConfig.getTabs();

        int tabCount = tabItems.size();
        for (int i = 0; i < tabCount; i++) {
            TabItem tabItem = tabItems.get(i);
            // Writes the visible flag back into the shared TabItem. Later visibility changes keep
            // this flag in step.
            tabItem.visible = mPresenter.isTabVisible(tabItem.tabType);
            MainTabItemView tv = new MainTabItemView(getActivity(), tabItem.tabType);
            tv.setTopIconResId(tabItem.iconNormalRes, tabItem.iconSelectedRes);
            tv.setBottomText(getResources().getString(tabItem.titleRes));
            tv.setTag(tabItem.tabType);
            tv.setVisibility(tabItem.visible ? View.VISIBLE : View.GONE);
            tv.setOnClickListener(tabClickListener);
            tabLayout.addTabView(tv);
            // Clears the selected state on the view just added, so only the tab chosen later by
            // switchTo is drawn as selected.
            setTabSelected(i, false);
            addThemeView(tv);
        }

    }

    /**
     * Acts only on a real VISIBLE/GONE change. The layout is refreshed, and the matching
     * TabItem.visible is updated, only when something flipped. An unknown tabId is ignored.
     */
    private void updateTabVisibility(boolean isVisible, int tabId) {
        // tabId is used both as the layout index here and as the tabType matched below, so callers
        // treat the two numbers as the same (refreshCommunityTab passes 2 for both).
        View tabView = tabLayout.getTabView(tabId);
        if (tabView == null) {
            return;
        }
        boolean isNeedFresh = false;
        if (isVisible && tabView.getVisibility() == View.GONE) {
            tabView.setVisibility(View.VISIBLE);
            isNeedFresh = true;
        } else if (!isVisible && tabView.getVisibility() == View.VISIBLE) {
            tabView.setVisibility(View.GONE);
            isNeedFresh = true;
        }
        if (isNeedFresh) {
            tabLayout.refeshTabView();
            List<TabItem> tabItems = TabConfig.getTabs();
            int tabCount = tabItems.size();
            for (int i = 0; i < tabCount; i++) {
                TabItem tabItem = tabItems.get(i);
                if(tabItem.tabType == tabId) {
                    // Only the first TabItem with a matching tabType is updated; the loop returns
                    // right after it.
                    tabItem.visible = tabView.getVisibility() != View.GONE;
                    return;
                }
            }
        }
    }

    /**
     * 进行点击事件统计 <br/>
     *
     * @param index
     */
    final void reportTabClick(int index) {
        // Only positions 0, 1 and 3 set a recover state and report a click labelled with that
        // tab's title string; position 2 and any other value do nothing. getEventPageName()
        // forwards to whichever child is current at call time.
        switch (index) {
            case 0:// bookshelf
                StateRecover.setRecoverState(1);
                EventManager.reportClick(getEventPageName(), "", "a_click_name",
                        getResources().getString(R.string.tab_bookshelf));
                break;
            case 1:// 书城
                StateRecover.setRecoverState(5);
                EventManager.reportClick(getEventPageName(), "", "a_click_name",
                        getResources().getString(R.string.tab_bookstore));
                break;
            case 3://个人中心
                StateRecover.setRecoverState(4);
                EventManager.reportClick(getEventPageName(), "", "a_click_name",
                        getResources().getString(R.string.tab_me));
                break;
            default:
                break;
        }
    }

    @Override
    public Handler getHandler() {
        // Once a tab is selected, messages go to that child's handler; before the first selection
        // (currentTab is -1) this fragment's own handler is used.
        TabHolder tabHolder = getCurrentHolder();
        if(tabHolder!=null) {
            return tabHolder.fragment.getHandler();
        }
        return super.getHandler();
    }

    private TabHolder getCurrentHolder() {
        if (TabConfig.currentTab < 0) return null;
        // Example: with 4 tabs, a currentTab of 7 maps to slot 3.
        int tabPos = TabConfig.currentTab >= tabHolders.length ? tabHolders.length - 1 : TabConfig.currentTab;
        return tabHolders[tabPos];
    }

    public void closeFragment() {
    }

    public void selectTab(int position) {
        // Passes no bundle, so a child created here starts without saved state. The status bar is
        // updated even when switchTo returns early, and the cast requires the host activity to be
        // an ActivityBookShelf.
        switchTo(position, null);
        ((ActivityBookShelf) getActivity()).updateStatusBar(position);
    }

    private void switchTo(int position, Bundle savedInstanceState) {
        // Re-selecting the current tab or selecting a hidden one is a no-op, before any state is
        // saved or any view is touched.
        if (position == TabConfig.currentTab) {
            return;
        }
        if(!isTabVisible(position)){
            return;
        }

        if (tabSwitchListener != null) {
            tabSwitchListener.fetchBubbleInfo();
        }

        // Must run while currentTab still names the outgoing tab, because saveCurrentState pauses
        // that child, captures its state and hides its view.
        saveCurrentState();

        BaseFragment fragment = createFragment(position, savedInstanceState);

        View view = fragment.getView();
        // A cached child's view is still attached, only hidden by saveCurrentState, so it just
        // becomes visible. A new view is added at index 0, making it the first child of tabLayout.
        if (view.getParent() != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            if (view.getLayoutParams() == null)
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabLayout.addView(view, 0);
        }
        LOG.time("Maintab addView");

        // The old index is deselected before currentTab changes; when it is -1, setTabSelected
        // ignores it.
        setTabSelected(TabConfig.currentTab, false);
        setTabSelected(position, true);

        TabConfig.currentTab = position;
        // The chosen position is written to SPHelperTemp under SP_MAIN_TAB_KEY on every successful
        // switch.
        SPHelperTemp.getInstance().setInt(SP_MAIN_TAB_KEY, position);

        // Start and resume are delivered only while the host is showing. Otherwise the host's own
        // onStart and onResume deliver them later through getCurrentHolder.
        if (isShowing()) {
        	LOG.time("fragment.onStart");
            fragment.onStart();
            LOG.time("fragment.onStart2");
            fragment.onResume();
            LOG.time("fragment.onResume");
        }

    }

    private void saveCurrentState() {
        if (TabConfig.currentTab == -1) {
            return;
        }
        // The same clamping as getCurrentHolder, so the outgoing slot matches the one that
        // getHandler and the lifecycle forwarding used.
        int tabPos = TabConfig.currentTab >= tabHolders.length ? tabHolders.length - 1 : TabConfig.currentTab;
        TabHolder tabHolder = tabHolders[tabPos];
        if (tabHolder != null) {
            BaseFragment curFragment = tabHolder.fragment;
            // Pause and stop are delivered only while showing, mirroring the start and resume
            // calls in switchTo.
            if (isShowing()) {
            	curFragment.onPause();
            	curFragment.onStop();
            }

            Bundle savedState;
            // An existing bundle is reused but cleared first, so keys left from an earlier save
            // cannot survive into the new snapshot.
            if (tabHolder.savedState == null) {
                savedState = new Bundle();
            } else {
                savedState = tabHolder.savedState;
                savedState.clear();
            }
            curFragment.onSaveInstanceState(savedState);
            tabHolder.savedState = savedState;
            if (curFragment.getView() != null)
                curFragment.getView().setVisibility(View.GONE);
        }
    }

    private BaseFragment createFragment(int position, Bundle savedInstanceState) {
        // Positions past the end reuse the last slot, matching the clamping used elsewhere in this
        // class.
        if (position >= tabHolders.length) {
            position = tabHolders.length - 1;
        }
        BaseFragment fragment;
        if (position == -1 || tabHolders[position] == null) {
            TabHolder tabHolder = new TabHolder();
            fragment = TabConfig.createTabFragment(position);
            fragment.setCoverFragmentManager(getCoverFragmentManager());
            
            // The parent and host fields are injected by name before onAttach, so the child sees
            // this fragment as its parent and a MainTabHostCallback as its host during its own
            // lifecycle calls.
            Util.setField(fragment, "mParentFragment", this);
            Util.setField(fragment, "mHost", new MainTabHostCallback(this, getActivity(), null, 0));

            fragment.onAttach(getActivity());
            fragment.onCreate(savedInstanceState);

            LOG.time("Maintab onCreateView");
            View view = fragment.onCreateView(
                    fragment.getLayoutInflater(),
                    tabLayout, savedInstanceState);
            // A view returned without a parent is wrapped in an AnimatingFrameLayout. The stored
            // mView is that wrapper, so getView() returns what switchTo attaches, shows and hides.
            if (view.getParent() == null) {
                view = AnimatingFrameLayout.wrapInFrame(view);
            }
            Util.setField(fragment, "mView", view);
            
            fragment.onViewCreated(view, savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
            fragment.setParentCallbak(this);

            tabHolder.fragment = fragment;
            // Caching happens only after the whole creation sequence, so a slot never holds a
            // partly built child.
            tabHolders[position] = tabHolder;
        } else {
            fragment = tabHolders[position].fragment;
        }

        return fragment;
    }

    private void setTabSelected(int position, boolean selected) {
        if (position < 0)
            return;
        // Negative positions and missing views are ignored; positions past the end are clamped to
        // the last tab view.
        int tabPos = position >= tabHolders.length ? tabHolders.length - 1 : position;
        MainTabItemView View = (MainTabItemView) tabLayout.getTabView(tabPos);
        if(View == null){
            return;
        }
        View.setSelected(selected);
    }

    final boolean isTabVisible(int tabPostion) {
        // Unlike the other lookups, no clamping is done here, so an out-of-range position depends
        // on what getTabView returns for it.
        return tabLayout.getTabView(tabPostion) != null
                        && tabLayout.getTabView(tabPostion).getVisibility() != View.GONE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child's onResume is forwarded only on the change from paused to resumed; the flag is
        // reset in onPause.
        if (!resumed) {
            TabHolder tabHolder = getCurrentHolder();
            if (tabHolder != null && tabHolder.fragment != null) {
                tabHolder.fragment.onResume();
            }
            closeFragment();
        }
        resumed = true;
        if (tabSwitchListener != null) {
            tabSwitchListener.resume();
        }
        // Runs on every resume, so a change in community state made elsewhere shows up when the
        // user returns.
        refreshCommunityTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            TabHolder tabHolder = getCurrentHolder();
            if (tabHolder != null && tabHolder.fragment != null) {
                tabHolder.fragment.onPause();
            }
        }
        resumed = false;
        if (tabSwitchListener != null) {
            tabSwitchListener.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TabHolder tabHolder = getCurrentHolder();
        if (tabHolder != null && tabHolder.fragment != null) {
            tabHolder.fragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TabHolder tabHolder = getCurrentHolder();
        if(tabHolder != null && tabHolder.fragment != null) {
            tabHolder.fragment.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every cached child is destroyed, not only the current one.
        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null && tabHolders[i].fragment != null) {
                tabHolders[i].fragment.onDestroy();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the clamped current position (-1 stays -1) under TAB_FOCUS_KEY. Each non-empty
        // snapshot is saved under its index as a string, such as "2". The current tab's snapshot
        // is the one taken the last time it was switched away from.
        int tabPos = TabConfig.currentTab >= tabHolders.length ? tabHolders.length - 1 : TabConfig.currentTab;
        outState.putInt(TAB_FOCUS_KEY, tabPos);
        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null
                    && tabHolders[i].savedState != null
                    && !tabHolders[i].savedState.isEmpty()) {
                outState.putBundle(String.valueOf(i), tabHolders[i].savedState);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        TabHolder tabHolder = getCurrentHolder();
        // The current child may consume back first; if it does not, the host's own handling runs.
        if (tabHolder != null && tabHolder.fragment != null
                && tabHolder.fragment.onBackPress()) {
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Every cached child is notified, including hidden ones, before the host's own handling.
        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null && tabHolders[i].fragment != null) {
                tabHolders[i].fragment.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to every cached child, not only the current one; each child must ignore
        // request codes it did not issue.
        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null && tabHolders[i].fragment != null) {
                tabHolders[i].fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent intent) {
        // onFragmentResult is protected in BaseFragment, so it is looked up by name through
        // Util.getMethod and invoked on the current child. Reflection errors are printed, and
        // super still runs.
        Method method =Util.getMethod(BaseFragment.class, "onFragmentResult", int.class,int.class,Intent.class);
        try {
            if(getCurrentHolder()!=null && getCurrentHolder().fragment!=null) {
                method.invoke(getCurrentHolder().fragment, requestCode, resultCode, intent);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        super.onFragmentResult(requestCode, resultCode, intent);
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    private MainTabItemView getMeTabView() {
        // Returns null unless all TabConfig.tabCount tabs are in the layout, because position 3 is
        // only reliable then.
        if(tabLayout.getTabCount()!=TabConfig.tabCount) {
            return null;
        }
        return (MainTabItemView) tabLayout.getTabView(3);
    }

    @Override
    public boolean onMenuOpened() {
        if(getCurrentHolder()!=null && getCurrentHolder().fragment!=null) {
            return getCurrentHolder().fragment.onMenuOpened();
        }
        return super.onMenuOpened();
    }

    @Override
    protected boolean isUseToolbar() {
        return false;
    }

    @Override
    public boolean hasWebView() {
        // Only the store tab at position 1 counts as holding a web view.
        return TabConfig.currentTab == 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        // If oldFragment is the current child, it is torn down and newFragment is built into the
        // same slot. The build follows createFragment's manual sequence, but with no saved state
        // and a MainTabPagerHostCallback as host.
        if(getCurrentHolder()!=null && getCurrentHolder().fragment == oldFragment) {
            if (isShowing()) {
                oldFragment.onPause();
                oldFragment.onStop();
            }
            oldFragment.onDestroy();
            getCurrentHolder().fragment = newFragment;
            newFragment.setCoverFragmentManager(getCoverFragmentManager());

            Util.setField(newFragment, "mParentFragment", this);
            Util.setField(newFragment, "mHost", new MainTabPagerHostCallback(this, getActivity(), null, 0));
            newFragment.onAttach(getActivity());

            Bundle savedInstanceState = null;
            newFragment.onCreate(savedInstanceState);
            View view = newFragment.onCreateView(
                    newFragment.getLayoutInflater(),
                    tabLayout, savedInstanceState);
            if (view.getParent() == null) {
                view = AnimatingFrameLayout.wrapInFrame(view);
            }
            Util.setField(newFragment, "mView", view);
            newFragment.onViewCreated(view, savedInstanceState);
            newFragment.onActivityCreated(savedInstanceState);
            newFragment.setParentCallbak(this);

            // The old view is removed only when the new view needs attaching; if the new view
            // already has a parent, the old view stays in tabLayout.
            if (view.getParent() != null) {
                view.setVisibility(View.VISIBLE);
            } else {
                if (view.getLayoutParams() == null)
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tabLayout.removeView(oldFragment.getView());
                tabLayout.addView(view, 0);
            }
            if (isShowing()) {
                newFragment.onStart();
                newFragment.onResume();
            }

        }else {
            // When oldFragment is not current, every slot holding it is emptied without lifecycle
            // calls or view removal, so the next selection of that tab goes through createFragment
            // again.
            for (int i = 0; i <tabHolders.length; i++) {
                if (tabHolders[i] != null && tabHolders[i].fragment == oldFragment) {
                    tabHolders[i] = null;
                }
            }
        }
    }

   public void refreshCommunityTab() {
        boolean isVisible = PluginRely.getCommunityState();
        // community tab
        View communityView = tabLayout.getTabView(2);
        if (communityView == null) {
            return;
        }
        // Acts only when the tab's current visibility disagrees with the community state. Showing
        // the tab schedules the deferred init task again; hiding it destroys any cached child at
        // index 2.
        if (communityView.getVisibility() == View.GONE && isVisible
                || communityView.getVisibility() == View.VISIBLE && !isVisible) {
            updateTabVisibility(isVisible, 2);
            if(isVisible){
                postDelayedInit(null);
            }else{
                destroyFragmentAt(2);
            }
        }
    }    
   
    /**
     * Pause, stop and destroy are called whether or not the host is showing; the child's view is
     * then detached and the slot cleared. The index is not clamped.
     */
    public void destroyFragmentAt(int index){
        if (tabHolders[index]!= null && tabHolders[index].fragment != null) {
        	tabHolders[index].fragment.onPause();
        	tabHolders[index].fragment.onStop();
        	tabHolders[index].fragment.onDestroy();
        	if (tabHolders[index].fragment.getView() != null) {
        		tabLayout.removeView(tabHolders[index].fragment.getView());
        	}
        	tabHolders[index] = null;
        }        
    }

    @Override
    public String getEventPageName() {
        // Event names come from the current child, and from the base class only before any tab is
        // selected.
        TabHolder tabHolder = getCurrentHolder();
        if(tabHolder!= null) {
            return tabHolder.fragment.getEventPageName();
        }
        return super.getEventPageName();
    }

    @Override
    public String getEventPageKey() {
        TabHolder tabHolder = getCurrentHolder();
        if(tabHolder!= null) {
            return tabHolder.fragment.getEventPageKey();
        }
        return super.getEventPageKey();
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    public void setBottomTabVisible(boolean visible) {
        tabLayout.setBottomTabVisible(visible);
    }

    /**
     * Pairs a created child with the state snapshot taken the last time its tab was left;
     * savedState is null until then.
     */
    static class TabHolder {
        BaseFragment fragment;
        Bundle savedState;
    }

}
