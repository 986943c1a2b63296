/*
 * Builds the account-and-password login form: a phone-mode LoginEditText for the account, a
 * hidden-password LoginEditText, a forgot link and a submit button. The listener fields are
 * package-visible so the click listeners in this package can reach them; ForgetClickListener calls
 * forgetListener, and SubmitClickListener passes both fields to submitListener. updateSubmitState
 * enables submit only when LoginManager accepts the account as a phone number and accepts the
 * password.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

public class LoginViewPassword extends RelativeLayout {
    LoginEditText accountEditText;
    LoginEditText passwordEditText;
    SimpleCallback forgetListener;
    LoginResultCallback submitListener;
    private TextView forgetView;
    private TextView submitView;
    /**
     * Field initialisers run before the constructor body, so these watchers and listeners already
     * exist when initViews registers them.
     */
    private TextWatcher accountWatcher = new LoginAccountWatcher(this);
    private TextWatcher passwordWatcher = new LoginPasswordWatcher(this);
    private OnClickListener forgetClickListener = new ForgetClickListener(this);
    private OnClickListener submitClickListener = new SubmitClickListener(this);

    public LoginViewPassword(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_login_pwd, this);
        accountEditText = (LoginEditText) findViewById(R.id.account_block_phonenum_login_name);
        accountEditText.setHint((CharSequence) APP.getString(R.string.login_tip_phone_number));
        // Phone mode groups the digits with spaces and caps input at 13 characters; getAccount and
        // the validity check read the field through LoginEditText.getText, which strips the
        // spaces.
        accountEditText.setInputMode(3);
        passwordEditText = (LoginEditText) findViewById(R.id.account_block_phonenum_login_password);
        passwordEditText.setHint((CharSequence) APP.getString(R.string.login_password_tip));
        // Hidden-password type: the clear button is removed and the eye toggle is set up.
        passwordEditText.setInputMode(129);
        forgetView = (TextView) findViewById(R.id.account_block_phonenum_login_forget);
        submitView = (TextView) findViewById(R.id.account_block_phonenum_login_submit);
        accountEditText.addTextWatcher(accountWatcher);
        passwordEditText.addTextWatcher(passwordWatcher);
        forgetView.setOnClickListener(forgetClickListener);
        submitView.setOnClickListener(submitClickListener);
    }

    public void setSubmitListener(LoginResultCallback submitListener) {
        this.submitListener = submitListener;
    }

    public void setForgetListener(SimpleCallback forgetListener) {
        this.forgetListener = forgetListener;
    }

    public String getAccount() {
        // Yields an empty string rather than null if the field was never found.
        return accountEditText != null ? accountEditText.getText() : "";
    }

    private boolean isAccountValid() {
        return LoginManager.isValidPhone(accountEditText.getText());
    }

    private boolean isPasswordValid() {
        return LoginManager.isValidPassword(passwordEditText.getText());
    }

    final void updateSubmitState() {
        boolean hasName = isAccountValid();
        boolean hasPwd = isPasswordValid();
        submitView.setEnabled(hasName && hasPwd);
    }

    /**
     * 输入框填入帐号后，密码框获得焦点；
     * 若帐号为空，帐号框获得焦点。两种情况都将密码框内容清空。
     */
    public void setAccount(String account) {
        if (!StringUtil.isEmpty(account)) {
            accountEditText.setText(account);
            accountEditText.setSelectionSafely(account.length());
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        } else {
            accountEditText.setText("");
            accountEditText.requestFocus();
            passwordEditText.setText("");
        }
    }

}
