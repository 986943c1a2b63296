/*
 * Builds the child fragment for each visible tab that has none yet and stores it in the main tab
 * fragment's tabHolders. It does not use a FragmentManager transaction: it sets the child's
 * parent, host and view fields by reflection, then calls the lifecycle callbacks in order (attach,
 * create, create view, view created, activity created). The same saved-state bundle goes to each
 * callback.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.startup2.TabConfig;

class TabFragmentsInitTask implements Runnable {

    final MainTabFragment fragment;
    final Bundle bundle;

    TabFragmentsInitTask(MainTabFragment mainTabFragment, Bundle b) {
        fragment = mainTabFragment;
        bundle = b;
    }

    @Override
    public void run() {
        for (int i = 0; i < fragment.tabHolders.length; i++) {
            // Slots that already hold a fragment are kept, so running the task again builds only
            // the missing tabs.
            if (fragment.tabHolders[i] != null && fragment.tabHolders[i].fragment != null) {
                continue;
            }
            // Tabs that are not visible leave their slot as it was.
            if (fragment.isTabVisible(i)) {
                MainTabFragment.TabHolder holder = new MainTabFragment.TabHolder();
                BaseFragment subFragment = TabConfig.createTabFragment(i);
                subFragment.setCoverFragmentManager(fragment.getCoverFragmentManager());
                // drive the child fragment's lifecycle by hand instead of through a FragmentManager
                Util.setField(subFragment, "mParentFragment", fragment);
                // The host callback gets a null handler, so its constructor falls back to a
                // main-thread handler.
                Util.setField(subFragment, "mHost", new TabFragmentHostCallback(this, fragment.getContext(), null, 0));
                subFragment.onAttach(fragment.getActivity());
                subFragment.onCreate(bundle);
                View rootView = subFragment.onCreateView(subFragment.getLayoutInflater(), fragment.tabLayout, bundle);
                // A root view without a parent is wrapped in an AnimatingFrameLayout, while one
                // that already has a parent is used as is.
                if (rootView.getParent() == null) {
                    rootView = AnimatingFrameLayout.wrapInFrame(rootView);
                }
                // mView is set before onViewCreated and onActivityCreated, so getView returns this
                // root during those calls.
                Util.setField(subFragment, "mView", rootView);
                subFragment.onViewCreated(rootView, bundle);
                subFragment.onActivityCreated(bundle);
                subFragment.setParentCallbak(fragment);
                holder.fragment = subFragment;
                // The slot is filled only after every callback has returned, so an exception
                // partway through leaves it unset.
                fragment.tabHolders[i] = holder;
            }
        }
    }
}
