/*
 * Builds the phone-and-verification-code login form and keeps its get-code and submit buttons
 * consistent with the typed values and the state of a code request. AccountTextWatcher and
 * PcodeTextWatcher re-check validity after each edit, PcodeClickListener starts a request through
 * pcodeRequestListener, and pcodeCallback receives the outcome from LoginManager. The shared
 * pcodeRequested flag is set when a request starts or a callback updates the button, and cleared
 * by resetPcodeButton; while it is set, phone edits leave the buttons alone. The phone field is a
 * LoginEditText in phone mode, while the code field is a plain EditText.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class LoginViewPcode extends LinearLayout {
    TextView submitButton;
    EditText pcodeEditText;
    TextView pcodeButton;
    LoginEditText phoneEditText;
    LoginResultCallback submitListener;
    CodeCallback pcodeRequestListener;
    PcodeEnableListener enableListener;
    PcodeErrorListener errorListener;
    private TextWatcher phoneWatcher = new AccountTextWatcher(this);
    private TextWatcher pcodeWatcher = new PcodeTextWatcher(this);

    private OnClickListener pcodeClickListener = new PcodeClickListener(this);
    private OnClickListener submitClickListener = new PcodeSubmitClickListener(this);
    /**
     * Public so it can be handed to LoginManager as the CodeListener: a sent code is filled in,
     * countdown ticks update the button, and an error resets the button and reaches errorListener.
     */
    public LoginManager.CodeListener pcodeCallback = new PcodeRequestCallback(this);
    private String pcodeLabel;
    /**
     * True from a code request until resetPcodeButton; AccountTextWatcher returns early while it
     * is set.
     */
    boolean pcodeRequested = false;
    public LoginViewPcode(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Kept so resetPcodeButton can restore the label after countdown text has replaced it.
        pcodeLabel = APP.getString(R.string.login_get_pcode);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_login_pcode, this);

        phoneEditText = (LoginEditText) findViewById(R.id.account_block_phonenum_login_name);
        phoneEditText.setHint(getResources().getString(R.string.login_tip_phone_number));
        phoneEditText.setInputMode(3);

        pcodeEditText = (EditText) findViewById(R.id.account_block_phonenum_login_password);

        submitButton = (TextView) findViewById(R.id.account_block_phonenum_login_submit);
        pcodeButton = (TextView) findViewById(R.id.account_block_phonenum_login_getPcd);
        pcodeButton.setOnClickListener(pcodeClickListener);
        submitButton.setOnClickListener(submitClickListener);
        phoneEditText.addTextWatcher(phoneWatcher);
        pcodeEditText.addTextChangedListener(pcodeWatcher);

        pcodeButton.setText(pcodeLabel);
    }

    public void setSubmitListener(LoginResultCallback submitListener) {
        this.submitListener = submitListener;
    }

    public void setPcodeRequestListener(CodeCallback pcodeRequestListener) {
        this.pcodeRequestListener = pcodeRequestListener;
    }

    public void setEnableListener(PcodeEnableListener enableListener) {
        this.enableListener = enableListener;
    }

    public void setErrorListener(PcodeErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface PcodeErrorListener {
        void onError(int errorCode, String msg);
    }

    public interface PcodeEnableListener {
        void onEnableChanged(boolean enabled);
    }

    /**
     * Marks a request as active and sets the button's enabled state; an empty pcodeText keeps the
     * current label, which onCodeSent relies on by passing an empty string.
     */
    public void updatePcodeButton(boolean needCount, boolean enabled, String pcodeText) {
        pcodeRequested = true;
        pcodeButton.setEnabled(enabled);
        if (!TextUtils.isEmpty(pcodeText)) {
            pcodeButton.setText(pcodeText);
        }
    }

    public void setPcode(String pcode) {
        if (!TextUtils.isEmpty(pcode)) {
            pcodeEditText.setText(pcode);
            pcodeEditText.setSelection(pcode.length());
        }
    }

    /**
     * Removes every +86 occurrence, then lets the LoginEditText regroup the digits; getTextLength
     * then gives the grouped length, so 13812345678 ends with the caret at 13.
     */
    public void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.contains("+86")) {
                phone = phone.replace("+86", "");
            }
            phoneEditText.setText(phone);
            phoneEditText.setSelectionSafely(phoneEditText.getTextLength());
        }
    }

    public String getPhone() {
        // getText strips the grouping spaces, so callers get bare digits.
        return phoneEditText != null ? phoneEditText.getText() : "";
    }

    public String getPcode() {
        return pcodeEditText != null ? pcodeEditText.getText().toString() : "";
    }

    public void submit() {
        if (submitListener != null) {
            // Passes false as the first argument, as PcodeSubmitClickListener does, whereas the
            // password form passes true.
            submitListener.onLoginResult(false, phoneEditText.getText().toString(), pcodeEditText.getText().toString());
        }
    }

    public void disablePhone() {
        // Disables the LoginEditText wrapper and deselects and disables its parent container; the
        // inner EditText is left as it is here, unlike in lockPhoneInput.
        phoneEditText.setEnabled(false);
        ViewGroup vewGroup = ((ViewGroup) phoneEditText.getParent());
        vewGroup.setSelected(false);
        vewGroup.setEnabled(false);
    }

    public void lockPhoneInput(boolean lock) {
        // Each call locks the inner EditText whatever lock holds: focus is cleared and refused,
        // input is disabled, the text is greyed, and the clear button is turned off.
        EditText editText = phoneEditText.getEditText();
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setTextColor(getResources().getColor(R.color.color_common_text_disable));
        phoneEditText.setClearable(false);
    }

    public boolean isFormValid() {
        return isPhoneValid() && isPcodeValid();
    }

    final boolean isPhoneValid() {
        return LoginManager.isValidPhone(phoneEditText.getText());
    }

    final boolean isPcodeValid() {
        // The code field is checked with LoginManager.isValidUsername.
        return LoginManager.isValidUsername(pcodeEditText.getText().toString());
    }

    public void setPhoneText(String phone) {
        phoneEditText.setText(phone);
    }

    /**
     * Clears the request flag and restores the original label; the button is enabled again only if
     * the current phone number is valid.
     */
    public void resetPcodeButton(int waitSeconds) {
        pcodeRequested = false;
        pcodeButton.setEnabled(isPhoneValid());
        pcodeButton.setText(pcodeLabel);
    }

    public void setSubmitText(String text) {
        submitButton.setText(text);
    }

    public void focusPhone() {
        phoneEditText.requestFocus();
    }

    public void hideSubmit() {
        submitButton.setVisibility(View.GONE);
    }

    public void showFixedPhone(String phoneText) {
        // Does nothing unless Util.isPhoneNumber accepts the text; otherwise the number is filled
        // in, the phone row is hidden, and the code row's top margin is zeroed so it moves up.
        if (!Util.isPhoneNumber(phoneText)) return;

        setPhone(phoneText);
        phoneEditText.setVisibility(View.GONE);
        // 验证码框上边距置零
        ((LinearLayout.LayoutParams) findViewById(R.id.login_pcode_layout).getLayoutParams()).topMargin = 0;
    }

    public void showDisconnectHint() {
        View hint = findViewById(R.id.login_pcode_phone_disconnect);
        hint.setVisibility(View.VISIBLE);
        // A tap opens Util's phone-customer dialog with the disconnect message.
        hint.setOnClickListener(new PhoneDisconnectClickListener(this));
    }

}
