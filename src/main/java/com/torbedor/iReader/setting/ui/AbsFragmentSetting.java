/*
 * Base class for preference-screen settings fragments that forwards each lifecycle callback to an
 * optional presenter and wires message handling. A message goes first to the presenter; if the
 * presenter does not consume it, it goes to the host activity when that activity implements
 * Handler.Callback, held through a weak reference. A HandlerMessageHelper created in onAttach and
 * again in onActivityCreated supplies the Handler and receives the resume, pause, stop and destroy
 * calls. View setup strips padding, selector, divider and side margins from the preference list
 * and applies an immersive toolbar. The theme and toolbar callbacks are empty so subclasses can
 * override them.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;

import java.lang.ref.WeakReference;

public abstract class AbsFragmentSetting<P extends FragmentPresenter> extends PreferenceFragment implements Handler.Callback, IAddThemeView, OnThemeChangedListener,IToolbar,BaseView {

    protected HandlerMessageHelper messageHelper = null;
    protected ListView listView;
    protected ZYToolbar toolbar;

    protected SettingHelper settingsConfig;

    protected P presenter;
    /**
     * Set only when the attached activity implements Handler.Callback; otherwise it stays null.
     */
    private WeakReference<Handler.Callback> callbackRef;

    @Override
    public void setPresenter(Object presenter) {
        // At run time the cast checks only against FragmentPresenter, the bound of P.
        bindPresenter((P) presenter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A new SettingHelper for each fragment instance, created before the presenter's onCreate
        // runs.
        settingsConfig = new SettingHelper();

        // The presenter must be bound before this point to receive onCreate.
        if (presenter != null) {
            presenter.onCreate(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the ListView in which a PreferenceFragment shows its preferences.
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
            listView.setSelector(R.drawable.transparent);
            listView.setDivider(null);
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // Margins are cleared only when the parent supplied margin-capable layout params.
            if (lp instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = 0;
            }
        }
            // getView() returns the same view passed in, since the fragment's view is set before
            // onViewCreated runs.
            initToolbar(getView()) ;

        if (presenter != null) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Always replaces the helper already created in onAttach with a new one.
        messageHelper = createMessageHelper();
        if (presenter != null) {
            presenter.onActivityCreated(bundle);
        }
    }

    protected void initToolbar(View view) {
        ToolbarManager manager = new ToolbarManager();
        toolbar = manager.findToolbar(this, view);
        // When no toolbar is found, the fragment gets neither immersive mode nor theme
        // registration.
        if (toolbar == null) {
            return ;
        }
        manager.applyImmersive(true);
        addThemeView(toolbar);


    }

    @Override
    public boolean handleMessage(Message msg) {
        // A presenter that returns true consumes the message, and the activity never sees it.
        if (presenter != null) {
            if (presenter.handleMessage(msg)) {
                return true;
            }
        }
        // If the activity was not a Handler.Callback or has been garbage-collected, the message
        // goes unhandled and false is returned.
        if (callbackRef != null && callbackRef.get() != null) {
            return callbackRef.get().handleMessage(msg);
        }
        return false;
    }

    public void bindPresenter(P p) {
        presenter = p;
    }

    protected HandlerMessageHelper createMessageHelper() {
        return new HandlerMessageHelper(getActivity(), this, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Handler.Callback) {
            callbackRef = new WeakReference<Handler.Callback>((Handler.Callback) activity);
        }
        if (presenter != null) {
            presenter.onAttach(activity);
        }

        // Runs after super.onAttach, so getActivity() is available to createMessageHelper here.
        if (messageHelper == null) {
            messageHelper = createMessageHelper();
        }

    }

    public Handler getHandler() {
        if (messageHelper != null) {
            return messageHelper.getHandler();
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expects messageHelper to have been created in onAttach.
        messageHelper.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Clears any background on the preference list on each resume.
        listView.setBackgroundDrawable(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        messageHelper.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        messageHelper.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is destroyed before the presenter, and the presenter's destroyUI follows its
        // onDestroy.
        messageHelper.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.destroyUI();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /**
     * Assumes the host is an ActivityBase; any other host throws ClassCastException, as do the two
     * progress methods below.
     */
    public void showProgress(String strMessage) {
        ((ActivityBase) getActivity()).showProgressDialog(strMessage);
    }

    public void showProgressWithCallback(String strMessage, APP.CancelListener listener, Object tag) {
        ((ActivityBase) getActivity()).showProgressDialog(strMessage, listener, tag);
    }

    public void hideProgress() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
    }

    @Override
    public void addThemeView(View view, String ids, int group) {
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onNavigationClick(View v) {
    }

    @Override
    public void assembleToolbar() {

    }

    @Override
    public void onThemeChanged(boolean dayOrNight) {
    }

    protected void removePreferenceByKey(String key) {
        // findPreference searches nested groups, but removePreference on the root screen removes
        // only its direct children.
        Preference modify_password = findPreference(key);
        if (modify_password != null)
            getPreferenceScreen().removePreference(modify_password);
    }

    /**
     * Adds a sub-screen with this key and title under the group named by rootKey, unless the key
     * already exists anywhere; rootKey must name a PreferenceGroup or the cast fails.
     */
    protected void addPreferenceScreen(String rootKey  , String key , String title){

        Preference find = findPreference(key);
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference(rootKey);
        if (find == null){
            Preference preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
            preferenceScreen.setTitle(title);
            preferenceScreen.setKey(key);
            preferenceGroup.addPreference(preferenceScreen);
        }
    }

    /**
     * Returns the existing preference for the key or appends a new PreferenceItem to the root
     * screen; a second call with the same key returns the first item and ignores the new title.
     */
    protected Preference findOrCreatePreference(String key, String title) {
        Preference find = findPreference(key);
        if (find == null){
            find = new PreferenceItem(getActivity());
            find.setTitle(title);
            find.setKey(key);
            getPreferenceScreen().addPreference(find);
        }

        return find;
    }
}
