/*
 * Builds the set-password screen: one hidden-password LoginEditText and a submit button.
 * SetPwdClickListener hands the typed password to submitListener through
 * SetPwdSubmitListener.onSubmit, and the package-visible isPasswordValid applies the LoginManager
 * password rule. Every constructor runs initViews, which also schedules ShowKeyboardTask to open
 * the soft keyboard on the password field 600 ms later.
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
import com.torbedor.iReader.app.IreaderApplication;

public class LoginViewSetPwd extends RelativeLayout {
    TextView submitView;
    LoginEditText passwordEditText;
    SetPwdSubmitListener submitListener;
    private TextWatcher passwordWatcher = new SetPwdPasswordWatcher(this);
    private OnClickListener submitClickListener = new SetPwdClickListener(this);
    private OnFocusChangeListener focusListener = new LoginSetPwdFocusListener(this);

    public LoginViewSetPwd(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_setpwd, this);
        passwordEditText = (LoginEditText) findViewById(R.id.account_block_phonenum_login_password);
        passwordEditText.setHint((CharSequence) APP.getString(R.string.account_setpwd_hint));
        // Type 129 is the hidden password variant, so the clear button is dropped and the eye
        // toggle is set up.
        passwordEditText.setInputMode(129);
        submitView = (TextView) findViewById(R.id.account_block_phonenum_login_submit);
        submitView.setOnClickListener(submitClickListener);
        passwordEditText.addTextWatcher(passwordWatcher);
        // This listener is attached to the LoginEditText wrapper, not its inner EditText, so the
        // inner focus listener that drives the clear button stays in place.
        passwordEditText.setOnFocusChangeListener(focusListener);
        // Posted on the application-wide handler; the task checks its fields for null before using
        // them.
        IreaderApplication.getInstance().getHandler().postDelayed(new ShowKeyboardTask(this), 600);
    }

    public interface SetPwdSubmitListener {
        void onSubmit(String pwd);
    }

    public void setSubmitListener(SetPwdSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    final boolean isPasswordValid() {
        return LoginManager.isValidPassword(passwordEditText.getText());
    }
}
