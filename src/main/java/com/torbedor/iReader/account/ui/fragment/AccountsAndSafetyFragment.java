/*
 * Shows the account and security page. The presenter is created in onAttach. onCreateView inflates
 * the layout, caches the arrow drawable, the selectable background and the white color, and binds
 * the organization, password, phone, wx and logout rows. updateSafetyItems then fills each row's
 * description from the account state. Clicks on the bound rows go to AccountsClickListener.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.ListItemLineView;

import account.login.AccountSafetyPresenter;

public class AccountsAndSafetyFragment extends BaseFragment<AccountSafetyPresenter> {
    private View mRootView;

    ListItemLineView orgItem;
    ListItemLineView pwdItem;
    ListItemLineView phoneItem;
    ListItemLineView wxItem;
    ListItemLineView logoutItem;

    private String noPwdText;
    private String noBindPhoneText;
    private String noBindWxText;
    private Drawable arrowDrawable;
    private Drawable selectBgDrawable;
    private int whiteColor;

    /**
     * A single listener instance is shared by the rows bound in initViews, and by the organization
     * row while it is editable.
     */
    private View.OnClickListener clickListener = new AccountsClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new AccountSafetyPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.account_safety, null);

        // Loaded before initViews so that updateSafetyItems can switch the organization row's icon
        // and background without loading resources again.
        arrowDrawable = getResources().getDrawable(R.drawable.icon_arrow_gray);
        selectBgDrawable = getResources().getDrawable(R.drawable.select_bg_listitem_line);
        whiteColor = getResources().getColor(R.color.white);

        initViews();

        return mRootView;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.account_safety_title);
    }

    private void initViews() {
        noPwdText = APP.getString(R.string.account_safety_no_pwd);
        noBindPhoneText = APP.getString(R.string.account_safety_no_bind_phone);
        noBindWxText = APP.getString(R.string.account_safety_no_bind_wx);

        orgItem = (ListItemLineView) mRootView.findViewById(R.id.safety_org);
        pwdItem = (ListItemLineView) mRootView.findViewById(R.id.safety_pwd);
        phoneItem = (ListItemLineView) mRootView.findViewById(R.id.safety_phone);
        wxItem = (ListItemLineView) mRootView.findViewById(R.id.safety_wx);
        logoutItem = (ListItemLineView) mRootView.findViewById(R.id.safety_logout);

        orgItem.setOnClickListener(clickListener);
        pwdItem.setOnClickListener(clickListener);
        phoneItem.setOnClickListener(clickListener);
        logoutItem.setOnClickListener(clickListener);
    }

    /**
     * 更新帐号和安全页的显示内容
     *
     * @param pwdExist           是否存在密码
     * @param phonenum           手机号码
     * @param wxName             微信昵称
     * @param organizationName   机构名称
     * @param organizationEdited 是否可编辑机构
     */
    public void updateSafetyItems(boolean pwdExist, String phonenum, String wxName,
                                  String organizationName, boolean organizationEdited) {
        // A missing value shows the placeholder text with true as the second argument; a present
        // value shows the real text with false. The password row shows an empty description when a
        // password exists.
        if (pwdExist) {
            pwdItem.setDesc("", false);
        } else {
            pwdItem.setDesc(noPwdText, true);
        }
        if (StringUtil.isEmpty(phonenum)) {
            phoneItem.setDesc(noBindPhoneText, true);
        } else {
            // Only the masked form of the phone number is displayed.
            phoneItem.setDesc(Util.getPhoneWithMask(phonenum), false);
        }
        if (StringUtil.isEmpty(wxName)) {
            wxItem.setDesc(noBindWxText, true);
        } else {
            wxItem.setDesc(wxName, false);
        }
        // Cleared on every update, so after this call the wx row has no right-hand icon.
        wxItem.setRightIcon(null);

        // 关联机构项是否显示
        if (PluginRely.isCompanyUser() && !TextUtils.isEmpty(organizationName)) {
            orgItem.setVisibility(View.VISIBLE);

            orgItem.setRightIcon(organizationEdited ? arrowDrawable : null);
            // An editable organization gets the arrow, the selectable background drawable and the
            // click listener. A read-only one gets a plain white background and loses its
            // listener, so taps on it do nothing.
            if (organizationEdited) {
                orgItem.setBackgroundDrawable(selectBgDrawable);
                orgItem.setDesc(organizationName, false);
                orgItem.setOnClickListener(clickListener);
            } else {
                orgItem.setDesc(organizationName, true);
                orgItem.setBackgroundColor(whiteColor);
                orgItem.setOnClickListener(null);
            }
        } else {
            orgItem.setVisibility(View.GONE);
        }
    }

    @Override
    public String getEventPageName() {
        return "\u8d26\u53f7\u4e0e\u5b89\u5168\u9875";
    }
}
