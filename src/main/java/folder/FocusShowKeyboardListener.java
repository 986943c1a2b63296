/*
 * When the edit text gains focus, posts a ShowKeyboardTask to the view, so the keyboard request
 * runs on a later pass of the UI thread rather than inside the focus callback. Losing focus does
 * nothing.
 */
package folder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

final class FocusShowKeyboardListener implements View.OnFocusChangeListener {
    final EditText editText;
    final Context context;

    FocusShowKeyboardListener(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (focus) {
            editText.post(new ShowKeyboardTask(this));
        }
    }
}
