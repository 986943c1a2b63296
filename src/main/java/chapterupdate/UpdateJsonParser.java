/*
 * Turns the update request's response text into a JSONObject for requestUpdates, and invalid JSON
 * makes parseResponse throw JSONException. parseJson is a separate protected step that a subclass
 * can override.
 */
package chapterupdate;

import com.torbedor.iReader.idea.BaseIdeaParser;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateJsonParser extends BaseIdeaParser<JSONObject> {

    final ChapterUpdateChecker owner;

    UpdateJsonParser(ChapterUpdateChecker checker) {
        owner = checker;
    }

    @Override
    protected JSONObject parseResponse(String responseText) throws JSONException {
        return parseJson(responseText);
    }

    protected JSONObject parseJson(String responseText) throws JSONException {
        return new JSONObject(responseText);
    }
}
