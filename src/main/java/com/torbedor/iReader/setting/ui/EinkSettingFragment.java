/*
 * E-ink settings page that builds eight EinkSettingItem rows and a logout view, gives each the
 * same SettingClickListener, and takes the starting values from its EinkSettingPresenter. The
 * presenter is created on attach, before the view exists, so bindViews can read from it. Each
 * resume checks the account's credentials again to show or hide logout. The public setters let
 * other code change the recommend and library switches or refresh the cache text later.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.ResUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class EinkSettingFragment extends BaseFragment<EinkSettingPresenter> {
    EinkSettingItem accountSafeItem, readFullscreenItem, personRecommendItem, openLibraryItem, shelfBackupItem, cacheClearItem, checkUpdateItem, aboutAppItem;
    View logoutView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here rather than in onCreateView so mPresenter exists by the time bindViews
        // runs.
        setPresenter(new EinkSettingPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eink_setting,container,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLogoutVisibility();
    }

    @Override
    public String getTitle() {
        return ResUtil.getResString(R.string.dialog_menu_setting);
    }

    @Override
    public String getEventPageName() {
        return getTitle();
    }

    /**
     * Expects every id to exist in the eink_setting layout; a missing one throws
     * NullPointerException at its setOnClickListener call.
     */
    private void bindViews(View view){
        accountSafeItem = view.findViewById(R.id.setting_account_safe);
        accountSafeItem.setOnClickListener(clickListener);
        readFullscreenItem = view.findViewById(R.id.setting_read_fullscreen);
        readFullscreenItem.setOnClickListener(clickListener);
        personRecommendItem = view.findViewById(R.id.setting_person_recommend);
        personRecommendItem.setOnClickListener(clickListener);
        openLibraryItem = view.findViewById(R.id.setting_open_library);
        openLibraryItem.setOnClickListener(clickListener);
        shelfBackupItem = view.findViewById(R.id.setting_shelf_backup_restore);
        shelfBackupItem.setOnClickListener(clickListener);
        cacheClearItem = view.findViewById(R.id.setting_cache_clear);
        cacheClearItem.setOnClickListener(clickListener);
        checkUpdateItem = view.findViewById(R.id.setting_check_update);
        checkUpdateItem.setOnClickListener(clickListener);
        aboutAppItem = view.findViewById(R.id.setting_about_app);
        aboutAppItem.setOnClickListener(clickListener);
        logoutView = view.findViewById(R.id.setting_logout);
        logoutView.setOnClickListener(clickListener);

        readFullscreenItem.setSwitchChecked(mPresenter.isFullScreenNextPage());
        // The recommend switch starts unchecked, before syncSettings is called.
        setRecommendChecked(false);
        mPresenter.syncSettings();
        closeFragment();
    }

    public void closeFragment(){
        // Shows the presenter's cache-size text as the row's description in place of an arrow or
        // switch; an empty string brings the arrow back.
        cacheClearItem.setDesc(mPresenter.getCacheSize());
    }

    public void updateLogoutVisibility(){
        if (!Account.getInstance().hasCredentials()){//未登录
            logoutView.setVisibility(View.GONE);
        }else {
            logoutView.setVisibility(View.VISIBLE);
        }
    }

    public void setRecommendChecked(boolean checked){
        personRecommendItem.setSwitchChecked(checked);
    }

    public void setOpenLibraryChecked(boolean showLibrary,boolean checked){
        // When showLibrary is false, the row is left as it is: neither shown nor changed.
        if (!showLibrary){
            return;
        }
        openLibraryItem.setVisibility(View.VISIBLE);
        openLibraryItem.setSwitchChecked(checked);
    }

    /**
     * Initialised when the instance is built, before onCreateView, so bindViews never sees it
     * null.
     */
    private View.OnClickListener clickListener = new SettingClickListener(this);

}
