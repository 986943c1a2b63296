/*
 * Registration screen made of a phone-and-code view, a password field, a submit button and an
 * agreement link; the button's enabled state follows the code view and the password check.
 * onAttach creates the presenter before onCreateView builds the views, so the wired callbacks can
 * reach mPresenter. A soft keyboard listener moves the submit area: below the title with no
 * keyboard, or pinned above the keyboard when the content overflows. Submitting hands phone, code
 * and password to the presenter's register call.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.Login.ui.CodeCallback;
import com.torbedor.iReader.account.Login.ui.LoginEditText;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.ViewSoftKeyboard;

import account.login.LoginRegisterPresenter;

public class LoginRegisterFragment extends BaseFragment<LoginRegisterPresenter> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the XML root's layout params are not
        // applied.
        rootView = inflater.inflate(R.layout.account_register, null);
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is set here, before onCreateView runs, so the listeners wired in initViews
        // find mPresenter ready.
        setPresenter(new LoginRegisterPresenter(this));
    }

    private void initViews() {
        rootView.requestFocus();
        softKeyboard = rootView.findViewById(R.id.reg_view_softkeyboard);
        softKeyboard.setUiListener(keyboardListener);
        submitLayout = rootView.findViewById(R.id.reg_submit_layout);
        // The initial layout assumes no keyboard, which places the submit area below the title.
        scrollForKeyboard(0);
        pcodeView = rootView.findViewById(R.id.reg_view_pcode);
        // The code view's own submit is hidden because this screen submits through its own button.
        pcodeView.hideSubmit();
        pcodeView.setEnableListener(new LoginViewPcode.PcodeEnableListener() {
            @Override
            public void onEnableChanged(boolean enable) {
                // With setPwdFromPcode false, the button enables only when the code view reports
                // enabled and the password also passes validation.
                updateSubmitEnabled(false, enable);
            }
        });
        pcodeView.setPcodeRequestListener(pcodeStateListener);
        pcodeView.setErrorListener(pcodeListener);
        pwdEdit = rootView.findViewById(R.id.reg_pwd);
        // Password variation combined with the text class makes the field mask its input.
        pwdEdit.setInputMode(InputType.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        pwdEdit.setHint(APP.getString(R.string.login_tip_phone_pwd));
        submitButton = rootView.findViewById(R.id.reg_submit);
        pwdEdit.addTextWatcher(pwdWatcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone, code and password are read at click time, not when the listener was set.
                mPresenter.register(pcodeView.getPhone(), pcodeView.getPcode(), pwdEdit.getText());
            }
        });
        TextView v = rootView.findViewById(R.id.register_useAgreement);
        // setFlags replaces all paint flags, including anti-alias, so anti-alias must be set again
        // afterwards.
        v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v.getPaint().setAntiAlias(true);  //抗锯齿
        v.setOnClickListener(new AgreementClickListener(this));
    }

    // 根据pcode的完成状态, 刷新提交按钮的状态
    final void updateSubmitEnabled(boolean setPwdFromPcode, boolean pcodeEnabled) {
        boolean enabled;
        if (pcodeEnabled) {
            if (setPwdFromPcode) {
                enabled = pcodeView.isFormValid();
            } else {
                enabled = isPasswordValid();
            }
        } else {
            enabled = false;
        }
        submitButton.setEnabled(enabled);
    }

    final boolean isPasswordValid() {
        return LoginManager.isValidPassword(pwdEdit.getText());
    }

    /**
     * Called with 0 at start and on keyboard hide, and with the keyboard height on show. The work
     * is posted so it runs after layout, when getHeight returns measured sizes.
     */
    private void scrollForKeyboard(final int keyboardHeight) {
        if (keyboardHeight == 0) {
            final View view = rootView.findViewById(R.id.reg_layout_main);
            view.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) submitLayout.getLayoutParams();
                    // Drops bottom alignment and anchors the submit area below the title, with a
                    // top margin equal to the main layout's height. For example, a 600px main
                    // layout puts the submit area 600px under the title.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lp.addRule(RelativeLayout.BELOW, R.id.reg_title);
                    lp.topMargin = view.getHeight();
                    lp.bottomMargin = 0;
                    submitLayout.requestLayout();
                }
            });
        } else {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    ScrollView sv = rootView.findViewById(R.id.reg_scrollview);
                    // The layout changes only when the scroll content is taller than the viewport;
                    // otherwise a keyboard show keeps the placement from the last call.
                    if (sv.getHeight() < sv.getChildAt(0).getHeight()) {
                        // 内容超出屏幕高度
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) submitLayout.getLayoutParams();
                        // Passing ALIGN_PARENT_BOTTOM as the value works because RelativeLayout
                        // treats any nonzero value as true for this rule.
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.BELOW, 0);
                        lp.topMargin = 0;
                        // A bottom margin equal to the keyboard height keeps the submit area above
                        // the keyboard.
                        lp.bottomMargin = keyboardHeight;
                        if (pwdEdit.hasFocus()) {
                            // With the password field focused, the view scrolls by the overflow so
                            // the content's bottom shows. For example, content 900 and viewport
                            // 700 scrolls 200.
                            sv.scrollBy(0, sv.getChildAt(0).getHeight() - sv.getHeight());
                        }
                        submitLayout.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Only returns the code view's pcodeCallback; no view or fragment state changes.
     */
    public LoginManager.CodeListener closeFragment() {
        return pcodeView.pcodeCallback;
    }

    /**
     * Both setPcode and getPcode act on the code view's phone number, not on a code.
     */
    public void setPcode(String phone) {
        pcodeView.setPhone(phone);
    }

    public String getPcode() {
        return pcodeView.getPhone();
    }

    @Override
    public String getEventPageName() {
        return "注册页";
    }

    /**
     * These fields are set in onCreateView and stay null before it runs.
     */
    View rootView, submitLayout;
    private View submitButton;
    LoginViewPcode pcodeView;
    LoginEditText pwdEdit;
    private ViewSoftKeyboard softKeyboard;
    private TextWatcher pwdWatcher = new PwdTextWatcher(this);
    private CodeCallback pcodeStateListener = new LoginPresenterCallback(this);
    private LoginViewPcode.PcodeErrorListener pcodeListener = new LoginViewPcode.PcodeErrorListener() {
        @Override
        public void onError(int errorCode, String msg) {
            // Code view errors on this screen go to the presenter's register error handler, not
            // the login one.
            mPresenter.onRegisterError(errorCode, msg);
        }
    };

    /**
     * show passes the keyboard height and hide passes 0, which selects scrollForKeyboard's
     * no-keyboard branch.
     */
    private ViewSoftKeyboard.IUIListener keyboardListener = new ViewSoftKeyboard.IUIListener() {
        @Override
        public void show(int height) {
            scrollForKeyboard(height);
        }

        @Override
        public void hide() {
            scrollForKeyboard(0);
        }
    };
}
