/*
 * Screen for setting or resetting a password. The set-password view's submit sends the entered
 * password to the presenter, and setStep restyles the heading for the forgot-password or
 * set-password case. onAttach creates the presenter, and setStep needs onCreateView to have run
 * first because it uses titleView.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import account.login.SetPasswordPresenter;

public class LoginSetpwdFragment extends BaseFragment<SetPasswordPresenter> {
    private TextView titleView;
    /**
     * Built at field initialisation and registered on the view in onCreateView; it reads
     * mPresenter only when submit fires.
     */
    private LoginViewSetPwd.SetPwdSubmitListener setpwdListener = new LoginViewSetPwd.SetPwdSubmitListener() {
        @Override
        public void onSubmit(String pwd) {
            mPresenter.submitPassword(pwd);
        }
    };
    public static final int STEP_FORGET_PWD = 1;
    public static final int STEP_SET_PWD = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new SetPasswordPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.account_main_setpwd, null);
        titleView = rootView.findViewById(R.id.setpwd_title);
        LoginViewSetPwd layout = rootView.findViewById(R.id.setpwd_view);
        layout.setSubmitListener(setpwdListener);
        return rootView;
    }

    @Override
    public void onNavigationClick(View v) {
        mPresenter.goBack();
    }

    /**
     * Step 1 uses a 20dp bold heading with 24dp spacing below. Step 2 also sets the toolbar title
     * and uses a 16dp heading with 20dp spacing, but it does not clear fake bold. Any other value
     * changes nothing.
     */
    public void setStep(int step) {
        switch (step) {
            case STEP_FORGET_PWD:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_20);
                ((ViewGroup.MarginLayoutParams)titleView.getLayoutParams()).bottomMargin = CONSTANT.DP_24;
                titleView.getPaint().setFakeBoldText(true);
                titleView.setText(APP.getString(R.string.account_title_setpwd_forget));
                break;
            case STEP_SET_PWD:
                mToolbar.setTitle(APP.getString(R.string.account_safety_pwd));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_16);
                ((ViewGroup.MarginLayoutParams)titleView.getLayoutParams()).bottomMargin = CONSTANT.DP_20;
                titleView.setText(APP.getString(R.string.account_title_setpwd_set));
                break;
        }
    }
}
