/*
 * Settings screen built from a preference XML resource. It creates its presenter, looks up each
 * row by key and sends clicks and switch changes to the presenter, which calls back into the
 * public methods here to update rows. The library switch is not in the XML: it is created on
 * demand once the presenter reports it visible. The logout row is added or removed on each resume,
 * following whether the account has credentials. A show event carrying this page's URL is reported
 * once, in onCreate.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

/**
 * component description: 设置中心页面
 */
public class FragmentSetting extends AbsFragmentSetting<SettingPresenter>
    implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, IAddThemeView,
    OnThemeChangedListener, IToolbar {

    private PreferenceItem accountSafety;
    private PreferenceSwitch fullscreenNextPage;
    private PreferenceSwitch personRecommend;

    private PreferenceItem shelfBackupRestore;
    private PreferenceItem cacheClear;
    private PreferenceItem checkUpdate;
    private PreferenceItem about;
    /**
     * Reassigned on each resume to whatever addExitLoginPreference returns, so it may point at a
     * row created at runtime rather than the XML one.
     */
    private Preference exitLogin;

    /**
     * 切换书源开关
     */
    private PreferenceSwitch librarySwitch;
    private String startAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_my);

        // The presenter must exist before initPreferences, which asks it for the stored
        // full-screen value, the settings sync and the cache size.
        presenter = new SettingPresenter(this);
        bindPresenter(presenter);

        // initPreferences has to run before bindListeners, because binding dereferences the fields
        // it fills.
        initPreferences();
        bindListeners();
        reportShowEvent();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            startAnimator = getArguments().getString("startAnimator", "");
        }
    }

    private void initPreferences() {
        accountSafety = (PreferenceItem) findPreference(this.getString(R.string.setting_key_my_account_safety));
        fullscreenNextPage = (PreferenceSwitch) findPreference(this.getString(R.string.setting_key_read_fullscreen_nextpage));
        personRecommend = (PreferenceSwitch) findPreference(this.getString(R.string.setting_key_my_person_recommend));
        shelfBackupRestore = (PreferenceItem) findPreference(this.getString(R.string.setting_key_my_shelf_backup_restore));
        cacheClear = (PreferenceItem) findPreference(this.getString(R.string.setting_key_my_cache_clear));
        checkUpdate = (PreferenceItem) findPreference(this.getString(R.string.setting_key_my_check_update));
        about = (PreferenceItem) findPreference(this.getString(R.string.setting_key_my_about));
        exitLogin = findPreference(this.getString(R.string.setting_key_setting_exit_login));

        fullscreenNextPage.setChecked(presenter.isFullScreenNextPage());

        // 默认换成“开启”
        personRecommend.setChecked(true);
        // Called after the checked default is set, so that default is what shows until the
        // presenter changes it.
        presenter.syncSettings();

        cacheClear.setRightDescText(presenter.getCacheSize());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the logout row follows the login state after returning from
        // other screens. With credentials, the row is looked up or re-created and its click
        // listener is bound again. Removing a row that is not on the screen has no effect in the
        // platform preference API.
        if (!Account.getInstance().hasCredentials()) {
            removeExitLogin();
        } else {
            exitLogin = addExitLoginPreference(this.getString(R.string.setting_key_setting_exit_login), this.getString(R.string.setting_exit_login));
            exitLogin.setOnPreferenceClickListener(this);
        }
    }

    protected void bindListeners() {
        accountSafety.setOnPreferenceClickListener(this);
        fullscreenNextPage.setOnPreferenceChangeListener(this);
        personRecommend.setOnPreferenceChangeListener(this);
        shelfBackupRestore.setOnPreferenceClickListener(this);
        cacheClear.setOnPreferenceClickListener(this);
        about.setOnPreferenceClickListener(this);
        exitLogin.setOnPreferenceClickListener(this);
        checkUpdate.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A click inside the quick-click window is consumed by returning true without acting, so a
        // double tap does not start the same action twice.
        if (Util.inQuickClick(200)) {
            return true;
        }
        if (preference == accountSafety) {
            presenter.login();
        } else if (preference == shelfBackupRestore) {
            presenter.showBackupMenu();
        } else if (preference == cacheClear) {
            presenter.clearCache();
        } else if (preference == checkUpdate) {
            presenter.checkUpdate();
        } else if (preference == about) {
            presenter.openAboutUs();
        } else if (preference == exitLogin) {
            presenter.showLogoutDialog();
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only switch rows register this listener (fullscreenNextPage, personRecommend and
        // librarySwitch), so newValue arrives as a Boolean.
        boolean value = (boolean) newValue;
        if (preference == fullscreenNextPage) {
            // The presenter's answer is returned as-is. False rejects the change, so the switch
            // keeps its old state and nothing is persisted.
            return presenter.setFullScreenNextPage(value);
        } else if (preference == personRecommend) {
            return presenter.setPersonRecommend(value);
        } else if (preference == librarySwitch) {
            return presenter.setLibrarySwitch(value);
        }
        return true;
    }

    @Override
    public void assembleToolbar() {
        toolbar.setTitle(R.string.dialog_menu_setting);
    }

    public void onSyncStateChanged(boolean on) {

    }

    public void removeExitLogin() {
        getPreferenceScreen().removePreference(exitLogin);
    }

    /**
     * Reuses the row if the key is already on the screen, so repeated resumes do not add duplicate
     * logout rows. Otherwise it builds a PreferenceCenterHoriz with this key and title and appends
     * it.
     */
    protected Preference addExitLoginPreference(String key, String title) {
        Preference mPref = findPreference(key);
        if (mPref == null) {
            mPref = new PreferenceCenterHoriz(getActivity());
            mPref.setTitle(title);
            mPref.setKey(key);
            getPreferenceScreen().addPreference(mPref);
        }
        return mPref;
    }

    public void setRecommendChecked(boolean checked) {
        personRecommend.setOnPreferenceClickListener(null);
        personRecommend.setChecked(checked);
        personRecommend.setOnPreferenceClickListener(this);
    }

    public void onCacheCleared() {
    }

    /**
     * 刷新缓存大小
     */
    public void refreshCacheSize() {
        cacheClear.setRightDescText(presenter.getCacheSize());
    }

    public String getPageName() {
        return "设置页";
    }

    public String getPageParams() {
        return "id=-1";
    }

    public String getPageUrl() {
        // With the values above this gives
        // "/com.torbedor.iReader.setting.ui.FragmentSetting/?name=设置页&id=-1".
        return "/" + getClass().getName() + "/?name=" + getPageName() + "&" + getPageParams();
    }

    private void reportShowEvent() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "show";
        eventInfo.page = getPageUrl();
        Bundle arg = getArguments();
        // refer is the previous page's URL taken from the arguments. Without arguments it is an
        // empty string, and with arguments that lack the key it is null.
        eventInfo.refer = (arg != null) ? arg.getString("eventPrePageUrl") : "";
        EventManager.send(eventInfo);
    }

    /**
     * 设置切源页面是否可见
     */
    public void setLibrarySwitchVisible(boolean visible, boolean switchOpen) {
        // A false visible only returns. A switch that was already added stays on the screen with
        // its checked state.
        if (!visible) {
            return;
        }
        // Created on the first visible call and kept in the field, so later calls only update its
        // checked state.
        if (librarySwitch == null) {
            librarySwitch = new PreferenceSwitch(getActivity());
            librarySwitch.setTitleText(getString(R.string.setting_open_library));
            librarySwitch.setSummaryText(getString(R.string.setting_open_library_summary));
            librarySwitch.setKey(getString(R.string.setting_key_library));
            // Placed right after the recommendation switch by taking its order plus one; for
            // example, order 5 gives 6.
            librarySwitch.setOrder(personRecommend.getOrder() + 1);
            getPreferenceScreen().addPreference(librarySwitch);
            librarySwitch.setOnPreferenceChangeListener(this);
        }
        librarySwitch.setChecked(switchOpen);
    }

    public void onUpdateChecked() {

    }
}
