/*
 * Routes the outcome of the update request back to the checker. A successful result's data goes to
 * handleUpdateResponse before the base class handling, an error posts MSG_ONLINE_CHAP_HAVE_NEW
 * with -1, and onFinish does nothing.
 */
package chapterupdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.idea.IdeaCallback;
import com.torbedor.iReader.idea.TaskResult;

import org.json.JSONObject;

class UpdateCallback extends IdeaCallback<JSONObject> {

    final ChapterUpdateChecker owner;

    UpdateCallback(ChapterUpdateChecker checker) {
        owner = checker;
    }

    @Override
    public TaskResult onResult(TaskResult<JSONObject> result) {
        owner.handleUpdateResponse(result.data);
        return super.onResult(result);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        APP.sendMessage(MSG.MSG_ONLINE_CHAP_HAVE_NEW, Integer.valueOf(-1));
    }

    @Override
    public void onFinish(TaskResult<JSONObject> result) {
    }
}
