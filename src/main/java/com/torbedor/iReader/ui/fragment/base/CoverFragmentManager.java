package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentController;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import statusbar.StatusBarHelper;

/**
 * Keeps an activity's pages as a stack of {@link BaseFragment}s. Each fragment is added headless
 * to the activity's fragment manager, which runs its lifecycle, and its view is put into the
 * container it was started in: a given view group, or a layer over the activity's content. Back,
 * keys, results and the swipe-back gesture go to the top fragment.
 */
public class CoverFragmentManager {

    /** Implemented by activities that host a cover fragment manager. */
    public interface CoverFragmentManagerDelegate {
        CoverFragmentManager getCoverFragmentManager();
    }

    /** At most this many pages are stacked before new pages open in place. */
    private static final int MAX_LAYER = 10;
    private static final long ANIM_DURATION = 250;

    private final FragmentActivity mActivity;
    private final ArrayList<BaseFragment> mStack = new ArrayList<BaseFragment>();
    private final HashMap<BaseFragment, ViewGroup> mContainers = new HashMap<BaseFragment, ViewGroup>();
    /** Fragments started for a result, which goes to the fragment below them when they finish. */
    private final HashSet<BaseFragment> mForResult = new HashSet<BaseFragment>();
    /** Fragments that started an activity for a result, by request code. */
    private final SparseArray<BaseFragment> mActivityRequests = new SparseArray<BaseFragment>();
    private FragmentViewContainer mCoverLayer;
    private View mNightView;
    private boolean mGestureEnable = true;
    private boolean mCallbacksRegistered = false;
    private boolean mStopped = true;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    private final FragmentManager.FragmentLifecycleCallbacks mCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            ViewGroup container = mContainers.get(f);
            if (container != null && v.getParent() == null) {
                container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                startEnterAnimation((BaseFragment) f, v);
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            // A page whose view goes away while it is still stacked keeps no stale view on screen.
            if (mContainers.containsKey(f)) {
                removeView(f.getView());
            }
        }
    };

    public CoverFragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    // ---------------------------------------------------------------- stack

    public BaseFragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /** The view group the fragment's page was started in. */
    public ViewGroup getContainer(BaseFragment fragment) {
        return mContainers.get(fragment);
    }

    public BaseFragment getFragmentByIndex(int index) {
        return index >= 0 && index < mStack.size() ? mStack.get(index) : null;
    }

    /** 0 is the top fragment, 1 the one below it, and so on. */
    public BaseFragment getFragmentByLastIndex(int index) {
        return getFragmentByIndex(mStack.size() - 1 - index);
    }

    public int getFragmentCount() {
        return mStack.size();
    }

    public int indexOfFragment(BaseFragment fragment) {
        return mStack.indexOf(fragment);
    }

    /** Whether a page is shown on the layer over the activity's content. */
    public boolean isCoverViewShow() {
        return mCoverLayer != null && mCoverLayer.getChildCount() > 0;
    }

    public boolean isEnableAddLayer() {
        return mStack.size() < MAX_LAYER;
    }

    // ---------------------------------------------------------------- starting

    /** Starts the fragment on the layer over the activity's content. */
    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, ensureCoverLayer());
    }

    public void startFragment(BaseFragment fragment, Bundle arguments) {
        if (fragment != null && arguments != null) {
            fragment.setArguments(arguments);
        }
        startFragment(fragment);
    }

    /** Starts the fragment as the activity's page, in the activity's content view. */
    public void startFragment(BaseFragment fragment, Activity activity) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup container = content;
        if (content.getChildCount() == 1 && content.getChildAt(0) instanceof ViewGroup
                && !(content.getChildAt(0) instanceof FragmentViewContainer)) {
            container = (ViewGroup) content.getChildAt(0);
        }
        startFragment(fragment, container);
    }

    /** Starts the fragment with its view in the given container. */
    public void startFragment(BaseFragment fragment, ViewGroup container) {
        if (fragment == null || container == null) {
            return;
        }
        ensureCallbacks();
        fragment.setCoverFragmentManager(this);
        // The page it covers pauses, and resumes when the new one finishes (finishFragment).
        BaseFragment below = getTopFragment();
        if (below != null && below.isResumed()) {
            below.onPause();
        }
        mStack.add(fragment);
        mContainers.put(fragment, container);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, fragment.getClass().getName() + "@" + System.identityHashCode(fragment));
        commit(transaction);
        if (mStopped && fragment.isAdded() && fragment.getView() == null) {
            // In the activity's onCreate the page's views are made now, as its callers expect them.
            ((FragmentController) Util.getField(mActivity, "mFragments")).dispatchActivityCreated();
        }
        if (mNightView != null) {
            mNightView.invalidate();
        }
    }

    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        if (fragment == null) {
            return;
        }
        fragment.setRequestCode(requestCode);
        mForResult.add(fragment);
        startFragment(fragment);
    }

    /** Starts the fragment on the cover layer; its result comes back under requestCode. */
    public void startFragment(BaseFragment fragment, int requestCode) {
        startFragmentForResult(fragment, requestCode);
    }

    /** Starts a fragment created from a plugin, for a result. */
    public void startDyncFragmentForResult(BaseFragment fragment, int requestCode) {
        startFragmentForResult(fragment, requestCode);
    }

    /** With isCollectLaunch false the fragment is started without expecting a result. */
    public void startDyncFragmentForResult(boolean isCollectLaunch, BaseFragment fragment, int requestCode) {
        if (isCollectLaunch) {
            startFragmentForResult(fragment, requestCode);
        } else {
            startFragment(fragment);
        }
    }

    /** Puts the new fragment in the old one's place, in the same container. */
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        int index = mStack.indexOf(oldFragment);
        if (index < 0 || newFragment == null) {
            startFragment(newFragment);
            return;
        }
        ViewGroup container = mContainers.get(oldFragment);
        boolean forResult = mForResult.remove(oldFragment);
        removeFragment(oldFragment);
        if (forResult) {
            newFragment.setRequestCode(oldFragment.getRequestCode());
            mForResult.add(newFragment);
        }
        startFragment(newFragment, container);
        // Keep the new page where the old one stood in the stack.
        mStack.remove(newFragment);
        mStack.add(Math.min(index, mStack.size()), newFragment);
    }

    // ---------------------------------------------------------------- finishing

    /**
     * Closes the fragment at once. A fragment started for a result hands its result to the one
     * below it; when the last page closes, the activity finishes.
     */
    public void finishFragment(BaseFragment fragment) {
        int index = mStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean forResult = mForResult.remove(fragment);
        removeFragment(fragment);
        if (forResult && index > 0) {
            BaseFragment below = mStack.get(index - 1);
            below.onFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultData());
        }
        if (index == mStack.size() && index > 0 && getTopFragment().isResumed()) {
            getTopFragment().onResume();
        }
        if (mStack.isEmpty() && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /** Closes the fragment, with its exit animation or at once. */
    public void finishFragment(BaseFragment fragment, boolean withAnimation) {
        if (withAnimation) {
            finishFragmentWithAnimation(fragment);
        } else {
            finishFragment(fragment);
        }
    }

    /** Runs the fragment's exit animation, or a slide to the right, then closes it. */
    public void finishFragmentWithAnimation(final BaseFragment fragment) {
        if (fragment == null || !mStack.contains(fragment)) {
            return;
        }
        View view = fragment.getView();
        Animation animation = loadAnimation(fragment, false);
        if (view == null || animation == null || mStack.size() <= 1) {
            finishFragment(fragment);
            return;
        }
        fragment.setIsFinishing(true);
        animation.setAnimationListener(new AnimationEnd(fragment, view) {
            @Override
            public void onAnimationEnd(Animation a) {
                super.onAnimationEnd(a);
                finishFragment(fragment);
            }
        });
        view.startAnimation(animation);
    }

    /** Whether the top page covers the whole screen. */
    public boolean isFullScreen() {
        BaseFragment top = getTopFragment();
        return top != null && top.isFullScreen();
    }

    /** Closes the detail page on top, if there is a page under it. */
    public void closeDetail() {
        if (mStack.size() > 1) {
            finishFragmentWithAnimation(getTopFragment());
        }
    }

    /** A web operation on the top page finished: the page closes and the one under it is told. */
    public void onLoadingFinish(String action, String data) {
        finishTopWithEvent(action, data);
    }

    /** Going back to a circle's comments: the top page closes and the list under it is told. */
    public void refreshCircleInfo(String action, String data) {
        finishTopWithEvent(action, data);
    }

    private void finishTopWithEvent(String action, String data) {
        if (mStack.size() <= 1) {
            return;
        }
        BaseFragment top = getTopFragment();
        BaseFragment below = mStack.get(mStack.size() - 2);
        mForResult.remove(top);
        removeFragment(top);
        Intent event = new Intent();
        event.putExtra("action", action);
        event.putExtra("data", data);
        below.onFragmentResult(top.getRequestCode(), Activity.RESULT_OK, event);
        if (below == getTopFragment() && below.isResumed()) {
            below.onResume();
        }
    }

    /** Closes every page above the first one. */
    public void clearTop() {
        while (mStack.size() > 1) {
            BaseFragment top = getTopFragment();
            mForResult.remove(top);
            removeFragment(top);
        }
    }

    private void removeFragment(BaseFragment fragment) {
        mStack.remove(fragment);
        mContainers.remove(fragment);
        removeView(fragment.getView());
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fragment.isAdded() || fm.getFragments().contains(fragment)) {
            commit(fm.beginTransaction().remove(fragment));
        }
    }

    private void removeView(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        ViewParent parent = view.getParent();
        if (parent instanceof FragmentViewContainer && ((View) parent).isInLayout()) {
            // Removing a view while its parent lays out is deferred to after the pass.
            ((View) parent).post(new DeferredViewRemoval((FragmentViewContainer) parent, view));
        } else if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---------------------------------------------------------------- results

    /** Starts an activity whose result comes back to the given fragment. */
    public void startActivityForResult(BaseFragment fragment, Intent intent, int requestCode) {
        if (requestCode >= 0) {
            mActivityRequests.put(requestCode, fragment);
        }
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment fragment = mActivityRequests.get(requestCode);
        mActivityRequests.remove(requestCode);
        if (fragment == null || !mStack.contains(fragment)) {
            fragment = getTopFragment();
        }
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------------------------------------------------------------- events

    /** Back goes to the top page first; otherwise a page above the first one is closed. */
    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPress()) {
            return true;
        }
        if (mStack.size() > 1) {
            finishFragmentWithAnimation(top);
            return true;
        }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.onKeyUp(keyCode, event);
    }

    /**
     * The top page sees each touch first (true when it takes it). Swipe back: a drag from the left
     * edge across a third of the width closes the top page, when the gesture is enabled and the
     * page allows it. Returns true only for the closing swipe.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseFragment top = getTopFragment();
        if (top != null && top.dispatchTouchEvent(ev)) {
            return true;
        }
        if (!mGestureEnable || top == null || mStack.size() <= 1 || !top.enableGesture() || top.getView() == null) {
            mSwiping = false;
            return false;
        }
        int edge = ViewConfiguration.get(mActivity).getScaledEdgeSlop() * 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = mDownX <= Math.max(edge, 1);
                return false;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > top.getView().getWidth() / 3f && dx > dy * 2) {
                        finishFragmentWithAnimation(top);
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                return false;
            default:
                return false;
        }
    }

    public void setGuestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    // ---------------------------------------------------------------- activity state

    /** The fragment manager runs the fragments' lifecycle; these keep the state for commits. */
    public void onStart() {
        mStopped = false;
    }

    public void onResume() {
        mStopped = false;
    }

    public void onPause() {
    }

    public void onStop() {
        mStopped = true;
    }

    public void onDestroy() {
        mStack.clear();
        mContainers.clear();
        mForResult.clear();
        mActivityRequests.clear();
        if (mCallbacksRegistered) {
            mActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mCallbacks);
            mCallbacksRegistered = false;
        }
    }

    /** The content view is set by now: the cover layer goes back over it if it was replaced. */
    public void onPostCreate() {
        if (mCoverLayer != null) {
            ensureCoverLayer().bringToFront();
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (BaseFragment fragment : new ArrayList<BaseFragment>(mStack)) {
            fragment.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /** With a cover under the status bar its icons stay light; otherwise they turn dark. */
    public void setStatusBarMode(boolean needCover) {
        StatusBarHelper.setStatusBarMode(mActivity, !needCover);
    }

    /** Sets the status bar for a page only while it is the top one. */
    public void setStatusBarMode(BaseFragment fragment, boolean dark) {
        if (fragment != null && fragment == getTopFragment()) {
            StatusBarHelper.setStatusBarMode(mActivity, dark);
        }
    }

    public void setNightView(View nightView) {
        mNightView = nightView;
    }

    // ---------------------------------------------------------------- helpers

    private FragmentViewContainer ensureCoverLayer() {
        ViewGroup content = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mCoverLayer == null) {
            mCoverLayer = new FragmentViewContainer(mActivity);
        }
        if (mCoverLayer.getParent() != content) {
            if (mCoverLayer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCoverLayer.getParent()).removeView(mCoverLayer);
            }
            content.addView(mCoverLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mCoverLayer;
    }

    private void ensureCallbacks() {
        if (!mCallbacksRegistered) {
            mActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(mCallbacks, false);
            mCallbacksRegistered = true;
        }
    }

    private void commit(FragmentTransaction transaction) {
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Already inside a transaction (e.g. started from a fragment's own lifecycle call).
            transaction.commitAllowingStateLoss();
        }
    }

    private void startEnterAnimation(BaseFragment fragment, View view) {
        // The first page of a screen appears without animation.
        if (mStack.size() <= 1 || mStopped) {
            return;
        }
        Animation animation = loadAnimation(fragment, true);
        if (animation != null) {
            animation.setAnimationListener(new AnimationEnd(fragment, view));
            view.startAnimation(animation);
        }
    }

    /** The fragment's own animation, else a slide from or to the right for pages with swipe back. */
    private Animation loadAnimation(BaseFragment fragment, boolean enter) {
        int res = fragment.onCreateAnimation(enter);
        if (res != 0) {
            return AnimationUtils.loadAnimation(mActivity, res);
        }
        if (!fragment.enableGesture()) {
            return null;
        }
        Animation animation = enter
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, 0, 0, 0, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, 0, 0, 0, 0);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /** Marks the fragment and its frame as animating while the animation runs. */
    private static class AnimationEnd implements Animation.AnimationListener {
        final BaseFragment fragment;
        final View view;

        AnimationEnd(BaseFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            fragment.setIsAnimating(true);
            if (view instanceof AnimatingListener) {
                ((AnimatingListener) view).onAnimating(true);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fragment.setIsAnimating(false);
            if (view instanceof AnimatingListener) {
                ((AnimatingListener) view).onAnimating(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
