/*
 * Template for the company login pages. onCreateView inflates a shared layout with a title, a
 * content slot and a submit button, then asks the subclass for the content view, the title and the
 * button text. Clicks on the submit button go to AbsCompanyClickListener, and the subclass's
 * onSubmit holds the page's action. The two start methods push the next company page onto the
 * cover fragment stack and pass their values in a Bundle under the KEY_ constants.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public abstract class AbsLoginCompanyFragment<P extends FragmentPresenter> extends BaseFragment<P> {
    public static final String KEY_ACCOUNT = "BUNDLE_COMPANY_ACCOUNT";
    public static final String KEY_JSON_ARRAY = "BUNDLE_COMPANY_JSONARRAY";
    public static final String KEY_COMPANY_ID = "BUNDLE_COMPANY_ID";
    public static final String KEY_COMPANY_NAME = "BUNDLE_COMPANY_NAME";
    public static final String KEY_COMPANY_LOGO = "BUNDLE_COMPANY_LOGO";

    public static final String JSON_COMPANY_ID = "companyId";
    public static final String JSON_DISPLAY_NAME = "displayName";
    public static final String JSON_LOGO = "logo";

    private View mRootView;
    private TextView mTitleView;

    /**
     * Null until onCreateView runs; setSubmitEnabled uses it directly, so calls to it must come
     * after view creation.
     */
    TextView mSubmitView;

    protected void setSubmitEnabled(boolean enabled) {
        mSubmitView.setEnabled(enabled);
    }

    /**
     * Opens the company selection page; a blank account or an empty JSON array string makes it
     * return without navigating.
     */
    public void startSelectCompany(String account, String jsonArray) {
        if (StringUtil.isBlank(account) || StringUtil.isEmpty(jsonArray)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT, account);
        bundle.putString(KEY_JSON_ARRAY, jsonArray);
        LoginCompanySelectCompanyFragment fragment = new LoginCompanySelectCompanyFragment();
        getCoverFragmentManager().startFragment(fragment, bundle);
    }

    /**
     * Opens the password page for the chosen company. The name and logo are passed as given and
     * may be null, but a blank account or an empty company id stops navigation.
     */
    public void startInputPwd(String account, String companyId, String name, String logo) {
        if (StringUtil.isBlank(account) || StringUtil.isEmpty(companyId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT, account);
        bundle.putString(KEY_COMPANY_ID, companyId);
        bundle.putString(KEY_COMPANY_NAME, name);
        bundle.putString(KEY_COMPANY_LOGO, logo);

        LoginCompanyInputPwdFragment fragment = new LoginCompanyInputPwdFragment();
        getCoverFragmentManager().startFragment(fragment, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root XML element are not applied;
        // initViews must run before the view is returned.
        mRootView = inflater.inflate(R.layout.account_login_company_main, null);
        initViews();
        return mRootView;
    }

    @Override
    public void onNavigationClick(View v) {
        finish();
    }

    @Override
    public String getTitle() {
        return APP.getString(R.string.login_company_page_title);
    }

    @Override
    public String getEventPageName() {
        return getTitle() + " - " + getContentTitle();
    }

    private void initViews() {
        mTitleView = (TextView) mRootView.findViewById(R.id.tv_login_company_title);
        mSubmitView = (TextView) mRootView.findViewById(R.id.tv_login_company_submit);

        ViewGroup contentView = (ViewGroup) mRootView.findViewById(R.id.layout_login_company_content);
        // createContentView is called here, during onCreateView, so any subclass state it reads
        // must already be set, for example in onAttach.
        contentView.addView(createContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        mTitleView.setText(getContentTitle());
        mSubmitView.setText(getSubmitText());
        mSubmitView.setOnClickListener(new AbsCompanyClickListener(this));
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    /**
     * 子类实现：
     * 为内容区域提供子视图
     *
     * @return 子视图
     */
    protected abstract View createContentView();

    /**
     * 子类实现：内容区域上方的标题
     */
    protected abstract String getContentTitle();

    /**
     * 子类实现：提交按钮的文本
     */
    protected abstract String getSubmitText();

    /**
     * 子类实现：点击提交按钮时调用
     */
    protected abstract void onSubmit();
}
