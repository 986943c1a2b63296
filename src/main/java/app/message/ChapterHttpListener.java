/*
 * Turns HTTP channel events for one chapter request into calls on the owning ChapterLoader's
 * listener. A failed request, a response whose JSON "code" is not 0, or a body that cannot be
 * parsed as JSON all end in onError. Code 0 hands the raw text to the owner's parseChapter and
 * reports the result through onLoaded. Every callback is skipped when the owner's listener is
 * null.
 */
package app.message;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ChapterHttpListener implements HttpEventListener {
    final ChapterLoader owner;

    ChapterHttpListener(ChapterLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int msgType, Object param) {
        // There is no default branch, so any msgType other than 0 or 5 produces no callback at
        // all.
        switch (msgType) {
            // 请求失败
            case 0:
                if (owner.listener != null) {
                    owner.listener.onError();
                }
                break;
            // 请求成功
            case 5:
                String data = (String) param;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt falls back to -1, so a missing "code" field counts as failure; e.g.
                    // {"code":0} succeeds while {"msg":"x"} goes to onError.
                    if (jsonObject.optInt("code", -1) == 0) {
                        // parseChapter returns null when decoding fails, and that null is passed
                        // to onLoaded unchanged.
                        VipInfo inforBook = owner.parseChapter(data);
                        if (owner.listener != null) {
                            owner.listener.onLoaded(inforBook);
                        }
                    } else {
                        if (owner.listener != null) {
                            owner.listener.onError();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (owner.listener != null) {
                        owner.listener.onError();
                    }
                }
                break;
        }
    }
}
