/*
 * Listener handed to the reply editor by ReplyEditRunnable. Its show and hide bodies are empty, so
 * the editor's show and hide events trigger nothing here.
 */
package app.notes;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class ReplyEditListener implements ZyEditorHelper.IUIListener{

    final ReplyEditRunnable runnable;

    ReplyEditListener(ReplyEditRunnable runnable){
        this.runnable = runnable;
    }


    @Override
    public void show(int pageIndex, int type) {

    }

    @Override
    public void hide() {

    }
}
