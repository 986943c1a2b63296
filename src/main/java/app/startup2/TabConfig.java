/*
 * Defines the main screen's four tabs and tracks which one is selected. getTabs builds a cached
 * list once: shelf, store, community and mine, each with icon and title resources. The static
 * initializer fixes tabCount from that list. currentTab, written by other code, drives isReady and
 * the is*Tab checks. createTabFragment maps a tab type to a plugin page URL, and falls back to
 * built-in fragments when the plugin router returns null.
 */
package app.startup2;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfAllFragment;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 配置类
 */
public class TabConfig {

    /**
     * Set once from getTabs in the static initializer, so it is 4 with the list built here.
     */
    public static final int tabCount;
    /**
     * Starts at TAB_NONE, so isReady stays false until some code stores a selected tab.
     */
    public static int currentTab = -1;

    public static final int TAB_START = 0;

    //书架
    public static final int TAB_SHELF = 0;
    //图书
    public static final int TAB_STORE = 1;
    //论坛
    public static final int TAB_COMMUNITY = 2;
    //我的
    public static final int TAB_MINE = 3;

    //无
    public static final int TAB_NONE = -1;
    /** tab the app opens on */
    public static final int DEFAULT_TAB = TAB_SHELF;

    /**
     * Built on first use and then shared. Changes callers make to an item's fields, such as
     * visible, are seen by every later getTabs call.
     */
    private static List<TabItem> tabItems;

    static {
        tabCount = getTabs().size();
    }

    /**
     * Not synchronized: the cache is checked for null and then filled, and the list's order
     * matches the TAB_* values 0 to 3.
     */
    public static List<TabItem> getTabs() {
        if (tabItems != null) return tabItems;

        tabItems = new ArrayList<>();

        TabItem shelf = new TabItem();
        shelf.iconNormalRes = R.drawable.ic_main_tab_shelf_n;
        shelf.iconSelectedRes = R.drawable.ic_main_tab_shelf_p;
        shelf.titleRes = R.string.tab_bookshelf;
        shelf.tabType = TAB_SHELF;
        // Every tab here starts with visible false, so isEnabled returns false until some code
        // sets a visible flag.
        shelf.visible = false;
        tabItems.add(shelf);

        TabItem store = new TabItem();
        store.iconNormalRes = R.drawable.ic_main_tab_store_n;
        store.iconSelectedRes = R.drawable.ic_main_tab_store_p;
        store.titleRes = R.string.tab_bookstore;
        store.tabType = TAB_STORE;
        store.visible = false;
        tabItems.add(store);

        TabItem community = new TabItem();
        community.iconNormalRes = R.drawable.ic_main_tab_community_n;
        community.iconSelectedRes = R.drawable.ic_main_tab_community_p;
        community.titleRes = R.string.tab_community;
        community.tabType = TAB_COMMUNITY;
        community.visible = false;
        tabItems.add(community);

        TabItem mine = new TabItem();
        mine.iconNormalRes = R.drawable.ic_main_tab_mine_n;
        mine.iconSelectedRes = R.drawable.ic_main_tab_mine_p;
        mine.titleRes = R.string.tab_me;
        mine.tabType = TAB_MINE;
        mine.visible = false;
        tabItems.add(mine);

        return tabItems;
    }

    /** Whether the main screen shows its tab bar: some tab is visible. */
    public static boolean isEnabled() {
        for (TabItem item : getTabs()) {
            if (item.visible) {
                return true;
            }
        }
        return false;
    }

    /** Whether a tab has been selected, so the main screen is up. */
    public static boolean isReady() {
        // tabCount is always positive with these four items, so the result depends only on whether
        // currentTab has been set.
        return tabCount > 0 && currentTab != TAB_NONE;
    }

    /** The book-opening animation plays from the shelf: with no tab bar, or on the shelf tab. */
    public static boolean isOpenAnimEnabled() {
        return !isEnabled() || isShelfTab();
    }

    public static boolean isShelfTab() {
        return currentTab == TAB_SHELF;
    }

    public static boolean isStoreTab() {
        return currentTab == TAB_STORE;
    }

    public static boolean isMineTab() {
        return currentTab == TAB_MINE;
    }

    /**
     * TAB_MINE and any unknown type both open the mine plugin page. The store page gets isMainPage
     * true, and the community page gets the account's company id.
     */
    public static BaseFragment createTabFragment(int tabType) {
        String url = null;
        Bundle arguments = null;
        switch (tabType) {
            case TAB_SHELF:
                url = PluginRouter.buildPageUrl(BookShelfAllFragment.class.getName());
                break;
            case TAB_STORE:
                url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore", "BookHomeFragment");
                arguments = new Bundle();
                arguments.putBoolean("isMainPage", true);
                break;
            case TAB_COMMUNITY:
                arguments = new Bundle();
                arguments.putString("id", Account.getInstance().getCompanyId());
                url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2", "CommunityNewFragment");
                break;
            case TAB_MINE:
            default:
                url = PluginUtil.makePluginUrl("pluginweb_pub_mine", "MineFragment");
                break;
        }

        BaseFragment fragment = PluginRouter.createPluginFragment(url, arguments);
        if (fragment != null) {
            return fragment;
        }

        // If the plugin route gives no fragment, the shelf gets a built-in BookShelfAllFragment
        // and every other type gets a plain WebFragment.
        switch (tabType) {
            case TAB_SHELF:
                return new BookShelfAllFragment();
            case TAB_STORE:
                return new WebFragment();
        }

        return new WebFragment();
    }


    /**
     * Serializable, so an item can be stored in a Bundle. tag is not set by getTabs.
     */
    public static class TabItem implements Serializable {
        //图标
        public int iconNormalRes;
        public int iconSelectedRes;
        //显示的文字
        public int titleRes;
        //tab 的类型
        public int tabType;
        //tab的标签
        public String tag;
        //tab显示的条件
        public boolean visible;
    }

}
