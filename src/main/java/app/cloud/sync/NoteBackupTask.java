/*
 * Backs up a single idea for one book. performRequest assembles the book JSON by hand: a bookbase
 * object, an empty bookmarks array, then either a one-item booknotes array for a highlight or a
 * one-item bookScaleNotes array for a percent idea. That book is wrapped with the user name and
 * token under a books array, compressed, and posted to the backup URL with NoteBackupListener
 * attached.
 */
package app.cloud.sync;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import org.json.JSONObject;

public class NoteBackupTask extends FolderNameClickListener {

    /**
     * The idea to send; its runtime type decides which array is written.
     */
    private IdeaItem idea;
    private NoteBookInfo bookInfo;
    private String deviceName;

    public NoteBackupTask(NoteBookInfo bookInfo, IdeaItem idea, String url, String name, String rights, String deviceName) {
        super(null, url, name, rights, deviceName);
        this.idea = idea;
        this.bookInfo = bookInfo;
        this.deviceName = deviceName;
    }

    @Override
    protected void performRequest() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        // Keys are written with explicit quotes because the parts are joined as raw text rather
        // than through JSONObject.
        builder.append("\"").append("bookbase").append("\"");
        builder.append(":");
        builder.append(buildBookbaseJson());
        builder.append(",");
        builder.append("\"").append("bookmarks").append("\"");
        builder.append(":");
        builder.append('[');
        builder.append(']');
        builder.append(",");

        // buildNotesJson casts idea to BookHighLight throughout, so it is called only inside this
        // branch.
        if (idea instanceof BookHighLight) {
            builder.append("\"").append("booknotes").append("\"");
            builder.append(":");
            builder.append('[');
            builder.append(buildNotesJson());
            builder.append(']');
            builder.append('}');
        } else if (idea instanceof PercentIdea) {
            PercentIdea pIdea = (PercentIdea) idea;
            builder.append("\"").append("bookScaleNotes").append("\"");
            builder.append(":");
            builder.append('[');
            // A percent idea serializes itself through its own getJSONObject.
            builder.append(pIdea.getJSONObject().toString());
            builder.append(']');
            builder.append('}');
        }
        try {
            String bookJson = builder.toString();
            // Result shape:
            // {"usr":"<name>","rgt":"<token>","books":[{"bookbase":{...},"bookmarks":[],"booknotes":[{...}]}]}.
            String jsonStr = "{\"usr\":\"" + userName + "\"," +
                    "\"rgt\":\"" + token + "\"," +
                    "\"books\":[" + bookJson + "]}";
            // Any exception while encoding, compressing or posting is swallowed.
            byte[] data = jsonStr.getBytes("UTF-8");
            byte[] bytes = ZipUtil.compress(data);
            httpClient.setListener(new NoteBackupListener(this));
            httpClient.postDownloadIdentity(url, bytes);
        } catch (Exception e) {
        }
    }

    /**
     * Collects the name, type, book id and device name. If bookInfo is null, the first put throws,
     * the catch swallows it, and the result is "{}".
     */
    private String buildBookbaseJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("name", bookInfo.name);
            jObj.put("type", bookInfo.type);
            jObj.put("bookid", bookInfo.bookId);
            jObj.put("deviceName", deviceName);
        } catch (Exception e) {
        }
        return jObj.toString();
    }

    /**
     * Writes one highlight as a JSON object, field by field. Positions, chapter indices and
     * percents go out as quoted strings, while openLabel, style, color and the line positions are
     * bare numbers.
     */
    private String buildNotesJson() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        builder.append("\"").append("uniquecheck").append("\"");
        builder.append(":");
        builder.append("\"").append(idea.unique).append("\",");
        builder.append("\"").append("openLabel").append("\"");
        builder.append(":");
        // openLabel is 2 when notesType is 2 and 1 for every other value; for example, 0 and 3
        // both give 1.
        builder.append(idea.notesType == 2 ? 2 : 1);
        builder.append(",");
        builder.append("\"").append("style").append("\"");
        builder.append(":");
        builder.append(idea.style);
        builder.append(",");
        builder.append("\"").append("color").append("\"");
        builder.append(":");
        builder.append(((BookHighLight) idea).color);
        builder.append(",");
        builder.append("\"").append("summary").append("\"");
        builder.append(":");
        builder.append("\"");
        // An empty summary is written as "".
        if (StringUtil.isEmpty(idea.summary))
            builder.append("");
        else
            builder.append(idea.summary);
        builder.append("\",");
        // A null remark is replaced by a fixed placeholder string, so the remark field is always
        // present.
        if (idea.remark != null) {
            builder.append("\"").append("remark").append("\"");
            builder.append(":");
            builder.append("\"").append(idea.remark).append("\",");
        } else {
            builder.append("\"").append("remark").append("\"");
            builder.append(":");
            builder.append("\"").append("1234@5678&0000").append("\",");
        }
        builder.append("\"").append("positionstart").append("\"");
        builder.append(":");
        builder.append("\"").append(idea.positionS).append("\",");
        builder.append("\"").append("notesType").append("\"");
        builder.append(":");
        // notesType 3 is sent as 2; any other value is sent unchanged, so 1 stays 1.
        builder.append("\"").append(((BookHighLight) idea).notesType == 3 ? 2 : ((BookHighLight) idea).notesType).append("\",");
        builder.append("\"").append("positionend").append("\"");
        builder.append(":");
        builder.append("\"").append(idea.positionE).append("\",");
        builder.append("\"").append("positionstartl").append("\"");
        builder.append(":");
        builder.append(((BookHighLight) idea).positionSL);
        builder.append(",");
        builder.append("\"").append("positionendl").append("\"");
        builder.append(":");
        builder.append(((BookHighLight) idea).positionEL);
        builder.append(",");
        builder.append("\"").append("chaptername").append("\"");
        builder.append(":");
        builder.append("\"").append(((BookHighLight) idea).chapterName).append("\",");
        // The chapter id, paragraph text and paragraph offset are written only when the highlight
        // has an mIdea attached.
        if (((BookHighLight) idea).mIdea != null) {
            builder.append("\"").append("chapterId").append("\"");
            builder.append(":");
            builder.append("\"").append(((BookHighLight) idea).mIdea.chapterId).append("\",");
            builder.append("\"").append("paragraphId").append("\"");
            builder.append(":");
            builder.append("\"").append(((BookHighLight) idea).mIdea.text).append("\",");
            builder.append("\"").append("paragraphOffset").append("\"");
            builder.append(":");
            builder.append("\"").append(((BookHighLight) idea).mIdea.percent).append("\",");
        }
        builder.append("\"").append("startChapterIndex").append("\"");
        builder.append(":");
        builder.append("\"").append(((BookHighLight) idea).startChapterIndex).append("\",");
        builder.append("\"").append("endChapterIndex").append("\"");
        builder.append(":");
        builder.append("\"").append(((BookHighLight) idea).endChapterIndex).append("\",");
        builder.append("\"").append("startPercentInChapter").append("\"");
        builder.append(":");
        builder.append("\"").append(((BookHighLight) idea).startPercentInChapter).append("\",");
        builder.append("\"").append("endPercentInChapter").append("\"");
        builder.append(":");
        builder.append("\"").append(((BookHighLight) idea).endPercentInChapter).append("\",");

        // The last field has no trailing comma, so the closing brace that follows gives a
        // well-formed object.
        builder.append("\"").append("marktime").append("\"");
        builder.append(":");
        builder.append(idea.style);

        builder.append('}');
        return builder.toString();
    }
}
