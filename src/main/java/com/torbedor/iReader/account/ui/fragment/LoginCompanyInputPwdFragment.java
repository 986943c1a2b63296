/*
 * Password page of the company login. It shows the chosen company's logo and name taken from its
 * presenter, and on submit it forwards the typed password to the presenter.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginEditText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

import account.login.CompanyPasswordPresenter;

public class LoginCompanyInputPwdFragment extends AbsLoginCompanyFragment<CompanyPasswordPresenter> {
    LoginEditText mPwdInput;

    private ImageView mLogoView;
    private TextView mNameView;

    private TextWatcher mTextWatcher = new PasswordTextWatcher(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter must exist here, before onCreateView, because createContentView reads its
        // companyLogo and companyName.
        setPresenter(new CompanyPasswordPresenter(this));
    }

    @Override
    protected String getContentTitle() {
        return APP.getString(R.string.login_company_title_input_pwd);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.account_login_company_input_pwd, null);

        mLogoView = (ImageView) contentView.findViewById(R.id.iv_input_pwd_company_logo);
        mNameView = (TextView) contentView.findViewById(R.id.tv_input_pwd_company_name);
        mPwdInput = (LoginEditText) contentView.findViewById(R.id.loginEditText_pwd);

        // The logo is requested as a square, dp_24 pixels wide and high, and decoded as ARGB_8888.
        int w = APP.getResources().getDimensionPixelSize(R.dimen.dp_24);
        int h = w;
        PluginRely.loadImage(mLogoView, mPresenter.companyLogo, w, h, Bitmap.Config.ARGB_8888);
        mNameView.setText(mPresenter.companyName);

        mPwdInput.setHint((CharSequence) APP.getString(R.string.login_password_tip));
        // Combining the text class with the password variation makes the field a masked text
        // password input.
        mPwdInput.setInputMode(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mPwdInput.addTextWatcher(mTextWatcher);

        return contentView;
    }

    @Override
    protected void onSubmit() {
        String password = mPwdInput.getText();
        mPresenter.submitPassword(password);
    }

    @Override
    protected String getSubmitText() {
        return APP.getString(R.string.login);
    }
}
