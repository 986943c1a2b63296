/*
 * Wraps an inflated EditText with a clear button, a phone prefix and a password eye switch, and
 * adapts them to the input type given to setInputMode. In phone mode (3, the same value as
 * InputType.TYPE_CLASS_PHONE) the inner watcher regroups digits as 3-4-4 with spaces while typing,
 * and getText strips the spaces again; the length cap is 13 there and 16 otherwise. For the
 * password types 129 and 144 the clear button is dropped and the eye switch flips between hidden
 * and visible text. The clear button shows only while the field is clearable, focused and
 * non-empty.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;

public class LoginEditText extends RelativeLayout {
    private View clearButton;
    EditText editText;
    private View phonePrefix;
    /**
     * Last text written by formatPhoneText; getTextLength reads it, so it stays null (length 0)
     * until a phone number has been regrouped.
     */
    private String formattedText;
    /**
     * Only the attribute constructor sets this to true, so a view built with the context-only
     * constructor starts with its clear button hidden.
     */
    private boolean clearable;
    private ImageView pwdSwitch;

    public LoginEditText(Context context) {
        super(context);
        initViews();
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearable = true;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.edittext_layout, this);
        clearButton = findViewById(R.id.clear);
        updateClearButton();
        pwdSwitch = findViewById(R.id.pwd_switch);
        editText = findViewById(R.id.editText);
        phonePrefix = findViewById(R.id.phone_pre);
        // Registered first, this internal watcher runs before any watcher added later through
        // addTextWatcher.
        editText.addTextChangedListener(new PhoneTextWatcher());
        editText.setOnFocusChangeListener(new EditFocusListener());
    }

    /**
     * 当输入电话时，中间有空格。
     */
    private void formatPhoneText(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0) {
            return;
        }
        StringBuilder sb1 = new StringBuilder();
        // Rebuilds from the bare digits. The space at 7 is inserted before the one at 3 so that
        // index 7 still counts digits only: 13812345678 becomes 1381234 5678 and then 138 1234
        // 5678, 13 characters.
        sb1.append(s.toString().replace(" ", ""));
        if (sb1.length() > 7 && sb1.charAt(7) != ' ') {
            sb1.insert(7, ' ');
        }
        if (sb1.length() > 3 && sb1.charAt(3) != ' ') {
            sb1.insert(3, ' ');
        }
        // Only text that differs from its grouped form is rewritten; the setText below re-enters
        // this method through onTextChanged, finds the text already grouped and stops, so the
        // rewrite does not loop.
        if (!sb1.toString().equals(s.toString())) {
            if (sb1.length() == 0) {//添加空内容
                return;
            }
            // index is the caret just after the inserted characters. Spaces before it are
            // subtracted to get a digit count, then one space is added past 3 digits and two past
            // 7. Typing the fourth digit after 138: s is 1381, start 3, count 1, index 4, no
            // spaces, position 4, which is over 3, so the caret lands at 5, the end of 138 1.
            int index = start + count;
            int position = 0;
            try {
                String s1 = s.toString().substring(0, index);
                String s2 = s1.replace(" ", "");
                position = s1.length() - s2.length();
                position = index - position;

                if (position > 7) {
                    position += 2;
                } else if (position > 3) {
                    position += 1;
                }
                //自动加空格的自定义字符串
                formattedText = sb1.toString();
                editText.setText(formattedText);
                editText.setSelection(position);
            } catch (Exception e) {
                String msg = e.toString();
            }
        } else if (sb1.length() > 13) {
            formattedText = sb1.substring(0, 13);
            editText.setText(formattedText);
            editText.setSelection(13);
        }
    }

    private void updateClearButton() {
        // With clearable false the button is hidden; setting it true again only attaches the click
        // listener, and visibility is then left to the focus and text listeners.
        if (!clearable) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setOnClickListener(new ClearClickListener(this));
        }
    }

    /**
     * Mode 3 shows the phone prefix; the password types 129 and 144 turn off the clear button and
     * arm the eye toggle, whose icon matches the starting mode. The type is applied before
     * updateMaxLength because that method reads it back from the EditText.
     */
    public void setInputMode(int mode) {
        phonePrefix.setVisibility(3 == mode ? View.VISIBLE : View.GONE);
        setInputTypeSafely(mode);
        updateMaxLength();
        if (isPasswordInputType()) {
            setClearable(false);
            pwdSwitch.setImageResource(144 == mode ? R.drawable.ic_eye_close : R.drawable.ic_eye_open);
            pwdSwitch.setOnClickListener(new PasswordToggleListener(this));
        }
    }

    private void setInputTypeSafely(int mode) {
        try {
            editText.setInputType(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMaxLength() {
        // In phone mode 13 fits 11 digits plus the two grouping spaces; every other type gets 16.
        int maxLength = 16;
        if (3 == editText.getInputType()) {
            maxLength = 13;
        }
        setMaxLength(maxLength);
    }

    public void setMaxLength(final int maxLength) {
        // Replaces all existing filters on the EditText with this single length filter.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(inputFilters);
    }

    /**
     * 若当前输入为手机号码，则去掉中间空格后返回，否则，返回于原输入字符串。
     */
    public String getText() {
        String text = editText.getText().toString();
        if (3 == editText.getInputType() && !TextUtils.isEmpty(text)) {
            text = text.replaceAll(" ", "");
        }
        return text;
    }

    public void setSingleLineMode(boolean sbgleLine) {
        editText.setSingleLine(sbgleLine);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelectionSafely(int selectionPos) {
        try {
            editText.setSelection(selectionPos);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setHint(CharSequence text) {
        editText.setHint(text);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Length of the last regrouped phone text, not of the current contents; setPhone uses it to
     * place the caret after setText.
     */
    public int getTextLength() {
        return TextUtils.isEmpty(formattedText) ? 0 : formattedText.length();
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
        updateClearButton();
    }

    private boolean isPasswordInputType() {
        // 129 and 144 are Android's text input types with the hidden and the visible password
        // variation.
        return 129 == editText.getInputType() || 144 == editText.getInputType();
    }

    final void togglePasswordVisible() {
        // 144 (visible) goes back to 129 (hidden), and any other type becomes 144; the icon is
        // swapped to match and the caret is then put at the end of the text.
        if (editText.getInputType() == 144) {
            pwdSwitch.setImageResource(R.drawable.ic_eye_open);
            setInputTypeSafely(129);
        } else {
            pwdSwitch.setImageResource(R.drawable.ic_eye_close);
            setInputTypeSafely(144);
        }
        editText.setSelection(editText.length());
    }

    private class EditFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the clear button; gaining focus shows it only if the field
            // holds text.
            if (clearable && clearButton != null) {
                if (hasFocus) {
                    clearButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

        }

    }

    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including the setText calls made by formatPhoneText itself.
            if (clearable && editText.isFocused() && clearButton != null) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            // Phone formatting and the eye switch never both apply; the switch is shown only while
            // a password field holds text.
            if (editText.getInputType() == InputType.TYPE_CLASS_PHONE) {
                formatPhoneText(s, start, before, count);
            } else if (isPasswordInputType()) {
                pwdSwitch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
