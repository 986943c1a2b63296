package com.torbedor.iReader.account.ui.fragment;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginEditText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import java.util.regex.Pattern;

import account.login.CompanyInputPresenter;

public class LoginCompanyInputAccountFragment extends AbsLoginCompanyFragment<CompanyInputPresenter> {
    LoginEditText mAccountInput;

    private TextWatcher mTextWatcher = new AccountTextWatcher(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new CompanyInputPresenter(this));
    }

    @Override
    protected String getContentTitle() {
        return APP.getString(R.string.login_company_title_input_account);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.account_login_company_input_account, null);
        mAccountInput = (LoginEditText) contentView;
        mAccountInput.setHint((CharSequence) APP.getString(R.string.login_company_title_input_account));
        mAccountInput.setSingleLineMode(true);
        // 拒绝含空白、汉字或补充平面字符的输入
        mAccountInput.getEditText().setFilters(new InputFilter[]{
                new RegexInputFilter(".*([\\s\\u4e00-\\u9fa5]+|[^\\u0000-\\uFFFF]+).*")
        });
        mAccountInput.addTextWatcher(mTextWatcher);
        return mAccountInput;
    }

    @Override
    protected void onSubmit() {
        String account = mAccountInput.getText();
        mPresenter.queryCompanies(account);
    }

    @Override
    protected String getSubmitText() {
        return APP.getString(R.string.next_step);
    }

    public String getAccount() {
        return mAccountInput.getText();
    }

    private class RegexInputFilter implements InputFilter {
        private Pattern mPattern;

        public RegexInputFilter(String regex) {
            if (!StringUtil.isBlank(regex)) {
                mPattern = Pattern.compile(regex);
            } else {
                mPattern = null;
            }
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (mPattern != null && source != null && mPattern.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    }
}
