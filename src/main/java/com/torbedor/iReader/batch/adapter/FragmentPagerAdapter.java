/*
 * Pager adapter that hosts BaseFragments without a FragmentManager, driving each fragment's
 * lifecycle by hand and keeping one FragmentRecord per position in fragmentInfos. instantiateItem
 * reuses a live fragment or makes one through createFragment, injects its host and view by
 * reflection and runs the attach, create and view callbacks. destroyItem saves the fragment's
 * state into its record, runs the teardown callbacks and drops the fragment while keeping the
 * record. saveState and restoreState carry those per-position bundles through the activity's
 * Bundle, so after recreation instantiateItem builds new fragments that start from their saved
 * state.
 */
package com.torbedor.iReader.batch.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentRecord;

/**
 * 用于创建Fragment对应的View
 * <p>
 * <p>
 * 退出后再次重建Activity会根据PagerAdapter再次创建Fragment
 */

public abstract class FragmentPagerAdapter extends PagerAdapter {
    /**
     * Keyed by page position; a record may hold only a saved Bundle, either after destroyItem or
     * after restoreState.
     */
    protected SparseArray<FragmentRecord> fragmentInfos = new SparseArray<>();

    /**
     * 创建Fragment
     *
     * @param position fragment index
     * @return BaseFragment
     */
    public abstract BaseFragment createFragment(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = null;
        Bundle savedInstanceState = null;
        // A record whose fragment is null contributes only its saved Bundle, which the new
        // fragment's callbacks receive.
        FragmentRecord fragmentInfo = fragmentInfos.get(position);
        if (fragmentInfo != null) {
            fragment = fragmentInfo.getFragment();
            savedInstanceState = fragmentInfo.getSavedState();
        }

        // 初始化Fragment方法
        if (fragment == null) {
            fragment = createFragment(position);
            fragmentInfo = new FragmentRecord(fragment);
            fragmentInfos.put(position, fragmentInfo);

            // Sets the fragment's mHost field by reflection because no FragmentManager does it
            // here; getActivity() on the next lines reads the activity through that host.
            Util.setField(fragment, "mHost", new PagerHostCallback(this, container.getContext(), null, 0));
            fragment.onAttach(fragment.getActivity());
            fragment.onCreate(savedInstanceState);

            View view = fragment.onCreateView(LayoutInflater.from(fragment.getActivity()), container, null);
            view.setBackgroundDrawable(null);
            // A returned view that is still attached elsewhere is detached first, since a view can
            // have only one parent.
            if (view.getParent() != null) {
                ViewGroup parentView = (ViewGroup) view.getParent();
                parentView.removeView(view);
            }
            // Injected by reflection so that getView() returns this view for the rest of the
            // adapter.
            Util.setField(fragment, "mView", view);

            // Callbacks run in the usual lifecycle order: attach, create, create view, view
            // created, activity created.
            fragment.onViewCreated(view, savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
        }
        // A reused fragment's view may still sit in an old container, so it is detached before
        // being added again.
        if (fragment.getView().getParent() != null) {
            ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
        }
        container.addView(fragment.getView());

        // Runs for both new and reused fragments and receives the saved Bundle or null.
        fragment.onViewStateRestored(savedInstanceState);

        // The page key is the fragment's view itself, which isViewFromObject compares by identity.
        return fragment != null ? fragment.getView() : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentRecord fragmentInfo = fragmentInfos.get(position);
        if (fragmentInfo != null && fragmentInfo.getFragment() != null) {
            BaseFragment fragment = fragmentInfo.getFragment();
            // State is captured before the teardown callbacks run, while the fragment still has
            // its view.
            fragmentInfo.saveState(fragment);

            fragment.onDetach();
            fragment.onPause();
            fragment.onStop();
            fragment.onDestroyView();
            fragment.onDestroy();

            // Only the fragment is dropped; the record keeps the saved state, so the next
            // instantiateItem for this position creates a new fragment from it.
            fragmentInfo.setFragment(null);
        }
        View view = (View) object;

        // Clears any focus the page view holds in the container before the view is removed.
        container.clearChildFocus(view);
        container.removeView(view);
    }

    /**
     * 保存Fragment的savedInstanceState
     * 用于调用restoreState恢复Fragment
     * <p>
     * activity 退出后 再次恢复 Activity 此部分数据持久化到savedInstanceState中 作为Bundle数据
     *
     * @param savedInstanceState Bundle
     */
    public void saveState(Bundle savedInstanceState) {
        // Live fragments are asked for fresh state, destroyed ones contribute the Bundle saved in
        // destroyItem, and null records store null under their key.
        SparseArray<Bundle> infoList = new SparseArray<>();
        for (int i = 0; i < fragmentInfos.size(); i++) {
            Bundle bundle = null;
            int key = fragmentInfos.keyAt(i);
            FragmentRecord info = fragmentInfos.get(key);
            if (info != null && info.getFragment() != null) {
                bundle = new Bundle();
                info.getFragment().onSaveInstanceState(bundle);
            } else if (info != null) {
                bundle = info.getSavedState();
            }
            infoList.put(key, bundle);
        }
        // Stored under the key infoList, which restoreState reads back.
        savedInstanceState.putSparseParcelableArray("infoList", infoList);
    }

    /**
     * 从savedInstanceState恢复Fragment的保存状态
     *
     * @param savedInstanceState Bundle
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        SparseArray<Parcelable> infoList = savedInstanceState.getSparseParcelableArray("infoList");
        if (infoList == null) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            // Restored records carry only state; instantiateItem creates their fragments later. A
            // restored position overwrites any existing record at the same key.
            FragmentRecord info = new FragmentRecord();
            info.setSavedState((Bundle) infoList.valueAt(i));
            fragmentInfos.put(infoList.keyAt(i), info);
        }
    }

}
