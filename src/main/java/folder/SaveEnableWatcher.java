package folder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Enables the save button only while the folder name has something other than spaces.
 */
final class SaveEnableWatcher implements TextWatcher {
    final View save;

    SaveEnableWatcher(View save) {
        this.save = save;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        save.setEnabled(s.toString().trim().length() > 0);
    }
}
