/*
 * Shows one verification-code view under a title and configures it for one of eight account flows.
 * onCreateView inflates the layout and wires the view's listeners through initViews. After that,
 * setMode chooses the title, toolbar title, phone display and submit text for a mode, so setMode
 * needs onCreateView to have run first. The presenter is created on attach. Both back handling and
 * gesture handling read its canGoBackToLogin result.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import account.login.LoginPcodePresenter;

public class LoginPcodeFragment extends BaseFragment<LoginPcodePresenter> {

    /**
     * Mode values read by setMode. An unknown value changes only the title's font size and margin.
     */
    public static final int MODE_CHECK_PHONE = 1;
    public static final int MODE_BIND_THIRD_LOGIN = 2;
    public static final int MODE_BIND_PHONE = 3;
    public static final int MODE_CHANGE_PHONE_FIRST = 4;
    public static final int MODE_CHANGE_PHONE_SECOND = 5;
    public static final int MODE_PASSWORD_UNBIND = 6;
    public static final int MODE_PASSWORD_CHANGE = 7;
    public static final int MODE_BIND_THIRD_LOGIN_TWO = 8;

    private View rootView;
    private TextView titleView;
    private LoginViewPcode pcodeView;

    /**
     * Listener objects created once per fragment and attached to the code view in initViews.
     */
    private com.torbedor.iReader.account.Login.ui.CodeCallback pcodeViewListener = new PcodeInputListener(this);
    private com.torbedor.iReader.account.Login.ui.LoginResultCallback pcodeInputCallback = new PcodeCallbackListener(this);
    private LoginViewPcode.PcodeErrorListener pcodeStateCallback = new PcodePcodeListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new LoginPcodePresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewGroup, savedInstanceState);
        // initViews runs right after inflation, so titleView and pcodeView exist by the time
        // onCreateView returns.
        rootView = inflater.inflate(R.layout.account_common_pcode, null);
        initViews();
        return rootView;
    }

    @Override
    public void onNavigationClick(View v) {
        mPresenter.goBack();
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.pcode_title);
        // The code view comes from the layout rather than being constructed in code.
        pcodeView = (LoginViewPcode) rootView.findViewById(R.id.pcode_view_pcode);
        pcodeView.setPcodeRequestListener(pcodeViewListener);
        pcodeView.setErrorListener(pcodeStateCallback);
        pcodeView.setSubmitListener(pcodeInputCallback);
    }

    public void setMode(int mode, String phone) {
        rootView.requestFocus();
        // Only MODE_CHECK_PHONE sets this, giving the title the larger bold style below.
        boolean isPhoneBigFont = false;
        switch (mode) {
            case MODE_CHECK_PHONE:
                titleView.setText(APP.getString(R.string.login_title_check_phone));
                pcodeView.showDisconnectHint();
                // In this mode the phone is prefilled into an editable field, while the change
                // modes below show a fixed phone instead.
                pcodeView.setPhone(phone);
                pcodeView.setSubmitText(APP.getString(R.string.next_step));
                isPhoneBigFont = true;
                break;
            case MODE_PASSWORD_CHANGE:
                mToolbar.setTitle(APP.getString(R.string.account_safety_pwd));
                // The title template is filled with the masked phone from Util.getPhoneWithMask,
                // and the full number is shown fixed in the code view.
                titleView.setText(String.format(APP.getString(R.string.account_title_change_phone_one), Util.getPhoneWithMask(phone)));
                pcodeView.showFixedPhone(phone);
                pcodeView.showDisconnectHint();
                pcodeView.setSubmitText(APP.getString(R.string.next_step));
                break;
            case MODE_CHANGE_PHONE_FIRST:
                mToolbar.setTitle(APP.getString(R.string.account_titlebar_change_phone));
                titleView.setText(String.format(APP.getString(R.string.account_title_change_phone_one), Util.getPhoneWithMask(phone)));
                pcodeView.showFixedPhone(phone);
                pcodeView.showDisconnectHint();
                pcodeView.setSubmitText(APP.getString(R.string.next_step));
                break;
            // This mode and MODE_CHANGE_PHONE_SECOND leave the phone field unfilled.
            case MODE_PASSWORD_UNBIND:
                mToolbar.setTitle(APP.getString(R.string.account_safety_pwd));
                titleView.setText(APP.getString(R.string.account_title_setpwd_unbind_phone));
                pcodeView.setSubmitText(APP.getString(R.string.next_step));
                break;
            case MODE_CHANGE_PHONE_SECOND:
                mToolbar.setTitle(APP.getString(R.string.account_titlebar_change_phone));
                titleView.setText(APP.getString(R.string.account_title_change_phone_two));
                pcodeView.setSubmitText(APP.getString(R.string.done));
                break;
            // Both third-party binding modes share this setup. Removing the navigation icon takes
            // away the toolbar back button.
            case MODE_BIND_THIRD_LOGIN:
            case MODE_BIND_THIRD_LOGIN_TWO:
                mToolbar.setNavigationIcon(null);// 隐藏返回按钮
                titleView.setText(APP.getString(R.string.account_title_bind_phone_third_login));
                pcodeView.setPhone(phone);
                pcodeView.setSubmitText(APP.getString(R.string.done));
                break;
            case MODE_BIND_PHONE:
                mToolbar.setTitle(APP.getString(R.string.account_titlebar_bind_phone));
                titleView.setText(APP.getString(R.string.account_title_bind_phone));
                pcodeView.setPhone(phone);
                pcodeView.setSubmitText(APP.getString(R.string.done));
                break;
            default:
                break;
        }
        // Assumes the title's layout params are MarginLayoutParams. Sizes are set in pixels, using
        // COMPLEX_UNIT_PX with the CONSTANT values.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        if (isPhoneBigFont) {
            // Big style: text size CONSTANT.DP_20, bottom margin CONSTANT.DP_24, fake bold.
            // Otherwise text size CONSTANT.DP_16 and bottom margin CONSTANT.DP_20.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_20);
            layoutParams.bottomMargin = CONSTANT.DP_24;
            titleView.getPaint().setFakeBoldText(true);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_16);
            layoutParams.bottomMargin = CONSTANT.DP_20;
        }
    }

    /**
     * Builds a right-aligned toolbar entry with text and an arrow. Both children share
     * entryLayoutLp, so the arrow's 4dp-equivalent left margin (padding / 2) and vertical
     * centering apply to the text as well.
     */
    private void addSkipStepEntry() {
        int padding = Util.dipToPixel(8);
        LinearLayout entryLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams entryLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        entryLayout.setOrientation(LinearLayout.HORIZONTAL);
        entryLayout.setPadding(padding, padding, padding, padding);
        TextView entryTips = new TextView(getActivity());
        entryTips.setText(APP.getString(R.string.skip_step));
        entryTips.setTextColor(Util.getSelectorColor(APP.getResources().getColor(R.color.common_text_disable)));
        entryTips.setTextSize(16);
        entryTips.setLayoutParams(entryLayoutLp);
        entryLayout.addView(entryTips);
        ImageView entryTipsArrow = new ImageView(getActivity());
        entryTipsArrow.setImageResource(R.drawable.icon_arrow_gray);
        entryLayoutLp.leftMargin = padding / 2;
        entryLayoutLp.gravity = Gravity.CENTER_VERTICAL;
        entryTipsArrow.setLayoutParams(entryLayoutLp);
        entryLayout.addView(entryTipsArrow);
        entryLayout.setOnClickListener(new PcodeRefreshClickListener(this));
        Toolbar.LayoutParams entryLp = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        entryLp.gravity = Gravity.RIGHT;
        entryLp.rightMargin = padding;
        mToolbar.addCustomView(entryLayout, entryLp);
    }

    public LoginManager.CodeListener getPcodeAccount() {
        // Reads pcodeView, which exists only after onCreateView.
        return pcodeView.pcodeCallback;
    }

    public String getPcodeText() {
        // Returns the phone field's text from the code view.
        return pcodeView.getPhone();
    }

    public void hideKeyboard() {
        Util.hideSoftKeyboard(this.pcodeView);
    }

    @Override
    public boolean onBackPress() {
        // Both methods read canGoBackToLogin, and this result is its negation, so exactly one of
        // the two returns true.
        return !enableGesture();
    }

    @Override
    protected boolean enableGesture() {
        return mPresenter.canGoBackToLogin();
    }

}
