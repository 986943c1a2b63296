/*
 * Presents the main tab screen. It registers an account-change callback on creation and decides
 * which tabs are shown: tab 2 follows the community state from PluginRely, and every other tab is
 * always visible.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

public class MainTabPresenter extends FragmentPresenter<MainTabFragment> {
    /**
     * Registered with Account in onCreate.
     */
    private IAccountChangeCallback accountCallback = new AccountChangeListener(this);

    public MainTabPresenter(MainTabFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account.getInstance().addAccountChangeCallback(accountCallback);
    }

    public boolean isTabVisible(int tab) {
        // the community tab depends on the community switch
        if (tab == 2) {
            return PluginRely.getCommunityState();
        }
        return true;
    }

}
