/*
 * Runs the login screen. A ViewPager holds two pages: index 0 is the verification-code view and
 * index 1 is the password view. A title names the current mode, and an underlined toggle text
 * names the other one. onCreateView inflates only a shell, and initLoginViews must be called after
 * it to inflate the login stub, build both pages and wire their listeners, because most other
 * methods dereference the views it creates. The starting page comes from the stored last login
 * type, then the "loginType" argument, saved instance state or fragment results.
 * PageChangeListener keeps currentIndex, the titles and the phone number of both pages in step.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.CodeCallback;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.SimpleCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

import account.login.LoginPresenter;

public class LoginFragment extends BaseFragment<LoginPresenter> {

    /**
     * Result codes checked in onFragmentResult. PASSWORD_LOGIN_RESULT is also matched against the
     * "loginType" argument in initLoginViews.
     */
    public static final int PCODE_LOGIN_RESULT = 1000;
    public static final int PASSWORD_LOGIN_RESULT = 1001;

    View rootView;
    ZYViewPager viewPager;

    LoginViewPassword passwordView;
    private LoginViewPcode pcodeView;
    private String passwordTabTitle;
    private String pcodeTabTitle;
    /**
     * 0 means the code page and 1 the password page. Only onPageSelected updates it, so it stays 0
     * until a page change is reported.
     */
    private int currentIndex;
    private TextView titleView;
    private TextView switchTypeView;

    /**
     * These listener objects are created once per fragment instance. loginViewCallback serves as
     * the submit listener for both pages.
     */
    private com.torbedor.iReader.account.Login.ui.LoginResultCallback loginViewCallback = new LoginCallbackListener(this);
    private SimpleCallback passwordCallback = new LoginSubmitListener(this);
    private CodeCallback pcodeCallback = new LoginInputListener(this);
    private LoginViewPcode.PcodeErrorListener pcodeStateCallback = new LoginPcodeListener(this);
    private View.OnClickListener companyEntryListener = new LoginCompanyClickListener(this);

    /**
     * Copies the caller's bundle into a new one, so later additions or removals in the caller's
     * bundle do not reach the arguments. A null bundle leaves the fragment without arguments.
     */
    public static LoginFragment newInstance(Bundle bundle) {
        LoginFragment loginFragment = new LoginFragment();
        if (bundle != null) {
            Bundle arguments = new Bundle();
            arguments.putAll(bundle);
            loginFragment.setArguments(arguments);
        }
        return loginFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is created on attach, before any view callback that calls mPresenter.
        setPresenter(new LoginPresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewGroup, savedInstanceState);
        // The titles must be loaded before initLoginViews and onPageSelected read them.
        loadTabTitles();
        // Inflated with no parent. This is only the shell holding the account_stub ViewStub, which
        // initLoginViews inflates later.
        rootView = inflater.inflate(R.layout.account_main, null);
        return rootView;
    }

    @Override
    public void assembleToolbar() {
        BitmapDrawable closeDraw = EinkUtil.getVectorDrawable(R.drawable.ic_close_svg, CONSTANT.DP_24);//关闭按钮
        mToolbar.setNavigationIcon(closeDraw);
    }

    @Override
    public void onNavigationClick(View v) {
        mPresenter.goBack();
    }

    private void loadTabTitles() {
        pcodeTabTitle = APP.getString(R.string.login_with_pcode);
        passwordTabTitle = APP.getString(R.string.login_with_pwd);
    }

    /**
     * Needs rootView from onCreateView and mToolbar. The order in which pages are added below
     * fixes the indexes that every other method relies on: 0 for the code page, 1 for the password
     * page.
     */
    public void initLoginViews() {
        TextView registerEntry = new TextView(getActivity());
        registerEntry.setText(APP.getString(R.string.login_btn_register));
        registerEntry.setOnClickListener(new LoginClickListener(this));
        Toolbar.LayoutParams registerEntryLp = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        registerEntryLp.gravity = Gravity.RIGHT;
        EinkUtil.setTitleBarMenuStyle(registerEntry, registerEntryLp);
        registerEntryLp.rightMargin = CONSTANT.DP_PAGE_MARGIN_HOR;
        mToolbar.addCustomView(registerEntry, registerEntryLp);
        ViewStub mainStub = (ViewStub) rootView.findViewById(R.id.account_stub);
        mainStub.setLayoutResource(R.layout.account_main_login);
        mainStub.inflate();
        mainStub.requestFocus();
        pcodeView = new LoginViewPcode(getActivity());
        passwordView = new LoginViewPassword(getActivity());
        viewPager = (ZYViewPager) rootView.findViewById(R.id.login_content);
        viewPager.setCanScroll(false);
        ArrayList<View> viewPagerList = new ArrayList<>();
        // The code view is added first, so it sits at index 0 and the password view at index 1.
        viewPagerList.add(pcodeView);
        viewPagerList.add(passwordView);
        viewPager.setAdapter(new LoginPagerAdapter(viewPagerList));
        rootView.findViewById(R.id.layout_login_company).setOnClickListener(companyEntryListener);
        titleView = (TextView) rootView.findViewById(R.id.account_main_title);
        switchTypeView = (TextView) rootView.findViewById(R.id.account_main_switchlogintype);
        pcodeView.setSubmitListener(loginViewCallback);
        pcodeView.setPcodeRequestListener(pcodeCallback);
        pcodeView.setErrorListener(pcodeStateCallback);
        passwordView.setSubmitListener(loginViewCallback);
        passwordView.setForgetListener(passwordCallback);
        switchTypeView.setOnClickListener(new LoginTabToggleListener(this));
        // The listener is installed before restoreLastLoginType and the argument handling, so page
        // changes they make also update currentIndex and the titles.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // The initial texts match page 0: the title names code login and the toggle offers
        // password login.
        titleView.setText(pcodeTabTitle);
        switchTypeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        switchTypeView.getPaint().setAntiAlias(true);
        switchTypeView.setText(passwordTabTitle);

        TextView userAgreement = (TextView) rootView.findViewById(R.id.useAgreement);
        userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreement.getPaint().setAntiAlias(true);
        userAgreement.setOnClickListener(new LoginActionClickListener(this));

        // Runs before the arguments are read, so an explicit "loginType" argument overrides the
        // remembered tab.
        restoreLastLoginType();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Only PASSWORD_LOGIN_RESULT selects the password tab and any other value the code tab; a
        // missing key keeps the last-used tab.
        int tabIndex = (PASSWORD_LOGIN_RESULT == bundle.getInt("loginType")) ? 1 : 0;
        if (bundle.containsKey("loginType")) {
            viewPager.setCurrentItem(tabIndex);
        }
        // The phone goes to the page chosen by tabIndex even when "loginType" is absent. For
        // example, with no loginType and a valid phoneNum, tabIndex is 0 and the code view gets
        // the phone, even if the remembered tab is the password page.
        String phone = bundle.getString("phoneNum");
        if (LoginManager.isValidPhone(phone)) {
            if (tabIndex != 0) {
                passwordView.setAccount(phone);
            } else {
                pcodeView.setPhone(phone);
            }
        }
    }

    /*同步切换界面的电话号码*/
    public void syncPhoneNumber() {
        // Both views are null until initLoginViews runs, so an earlier call does nothing.
        if (pcodeView == null || passwordView == null) {
            return;
        }
        // currentIndex is the page just shown. A valid number is copied from the other page into
        // it. For example, moving to page 1 with a valid phone in the code view fills the password
        // view's account field.
        if (currentIndex == 0 && LoginManager.isValidPhone(passwordView.getAccount())) {
            pcodeView.setPhone(passwordView.getAccount());
        } else if (currentIndex == 1 && LoginManager.isValidPhone(pcodeView.getPhone())) {
            passwordView.setAccount(pcodeView.getPhone());
        }
    }

    public LoginManager.CodeListener getPcodeAccount() {
        // pcodeView is null until initLoginViews runs.
        return pcodeView.pcodeCallback;
    }

    public String getCurrentPhone() {
        // Reads whichever field belongs to the page that currentIndex says is showing.
        return currentIndex == 0 ? pcodeView.getPhone() : passwordView.getAccount();
    }

    public void showPcodeTab() {
        viewPager.setCurrentItem(0);
    }

    private void showFirstLoginHint() {
        // Each call stores "loginNotFirst" as true before building the entry.
        SPHelperTemp.getInstance().setBoolean("loginNotFirst", true);
        mToolbar.setNavigationIcon(null);// 隐藏返回按钮
        // With an 8dp padding, the arrow's left margin is padding / 2, i.e. 4dp in pixels. The
        // text and arrow share entryTipsLp, so they share that margin and gravity.
        int padding = Util.dipToPixel(8);
        LinearLayout firstLoginEntry = new LinearLayout(getActivity());
        LinearLayout.LayoutParams entryTipsLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstLoginEntry.setOrientation(LinearLayout.HORIZONTAL);
        firstLoginEntry.setPadding(padding, padding, padding, padding);
        TextView entryTips = new TextView(getActivity());
        entryTips.setText(APP.getString(R.string.account_login_titlebar_first));
        entryTips.setTextColor(Util.getSelectorColor(APP.getResources().getColor(R.color.common_text_disable)));
        entryTips.setTextSize(16);
        entryTips.setLayoutParams(entryTipsLp);
        firstLoginEntry.addView(entryTips);
        ImageView entryTipsArrow = new ImageView(getActivity());
        entryTipsArrow.setImageResource(R.drawable.icon_arrow_gray);
        entryTipsLp.leftMargin = padding / 2;
        entryTipsLp.gravity = Gravity.CENTER_VERTICAL;
        entryTipsArrow.setLayoutParams(entryTipsLp);
        firstLoginEntry.addView(entryTipsArrow);
        firstLoginEntry.setOnClickListener(new LoginRegisterClickListener(this));
        Toolbar.LayoutParams firtLoginParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firtLoginParams.gravity = Gravity.LEFT;
        firtLoginParams.leftMargin = padding;
        // The entry is placed at the left of the toolbar, where the navigation icon was removed
        // above.
        mToolbar.addCustomView(firstLoginEntry, firtLoginParams);
    }

    @Override
    public boolean onBackPress() {
        return mPresenter.clearLoginRemind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.viewPager != null) {
            // The pager index is saved under "index" and read back in onViewStateRestored.
            outState.putInt("index", this.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && this.viewPager != null) {
            // getInt returns 0 when the key is absent, which selects the code page. Passing false
            // switches the page without animation.
            int index = savedInstanceState.getInt("index");
            this.viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The result code picks the page, and the returned "phoneNum" extra fills that page's
        // field only when LoginManager accepts it as a phone number.
        if (PCODE_LOGIN_RESULT == resultCode) {
            viewPager.setCurrentItem(0);
            String phone = data.getStringExtra("phoneNum");
            if (LoginManager.isValidPhone(phone)) {
                pcodeView.setPhone(phone);
            }
        } else if (PASSWORD_LOGIN_RESULT == resultCode) {
            viewPager.setCurrentItem(1);
            String accountName = data.getStringExtra("phoneNum");
            if (LoginManager.isValidPhone(accountName)) {
                passwordView.setAccount(accountName);
            }
        }
    }

    private void restoreLastLoginType() {
        // Stored type 1 keeps the code page and prefills it with the account's phone. Type 2 moves
        // to the password page and prefills its account field. Any other value, including the
        // default 0, changes nothing.
        int type = SPHelperTemp.getInstance().getInt("loginLastType", 0);
        String phone;
        switch (type) {
            case 1:
                phone = Account.getInstance().getUserPhone();
                if (LoginManager.isValidPhone(phone)) {
                    pcodeView.setPhone(phone);
                }
                break;
            case 2:
                viewPager.setCurrentItem(1);
                phone = Account.getInstance().getUserPhone();
                if (LoginManager.isValidPhone(phone)) {
                    passwordView.setAccount(phone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @Override
    public String getEventPageName() {
        return "登录页";
    }

    private class LoginPagerAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public LoginPagerAdapter(ArrayList<View> list) {
            pages = list;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            // Pages are the fixed views built in initLoginViews, so each position always adds the
            // same view object.
            container.addView(view);
            return view;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentIndex is set before syncPhoneNumber, because that method uses it to decide
            // which direction to copy.
            currentIndex = position;
            // 切换页卡时取另一页的的缓存电话号码来填充
            syncPhoneNumber();
            // 每次页卡切换后将标题转换成另一个状态
            switchTypeView.setText((position == 0) ? passwordTabTitle : pcodeTabTitle);
            titleView.setText((position == 0) ? pcodeTabTitle : passwordTabTitle);
            if (position == 0) {
                // Only the code page gets focus moved to its phone field.
                pcodeView.focusPhone();
            }
        }

    }

}
