/*
 * Asks UiUtil to raise the virtual keyboard for the focus listener's edit text, using that
 * listener's context.
 */
package folder;

import com.torbedor.iReader.tools.UiUtil;

class ShowKeyboardTask implements Runnable {
    final FocusShowKeyboardListener focusListener;

    ShowKeyboardTask(FocusShowKeyboardListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void run() {
        UiUtil.requestVirtualKeyboard(focusListener.context, focusListener.editText);
    }
}
