/*
 * Part of the content server stand-in (see ContentServer): the uploads it accepts and keeps.
 * Reading time and words read (per user, book type and book), the launch datapoints, the event
 * logs (/ndlog/report) and avatars: an avatar is stored per user under files/upload/ and served
 * from there; the answer names its address.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.InflaterInputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class UploadApi implements Api {
    /** The avatar upload address that a page hands the app ("upfile" action's uploadUrl). */
    public static final String AVATAR = "/zyuc/api/user/avatar";
    private final ContentServer server;
    private final File folder;
    /** Seconds read and words read, by "user type bookId". */
    private final Map<String, Integer> seconds = new ConcurrentHashMap<>();
    private final Map<String, Integer> words = new ConcurrentHashMap<>();
    /** Launch datapoints and event log uploads received, by user. */
    private final Map<String, Integer> launches = new ConcurrentHashMap<>();
    private final Map<String, Integer> logs = new ConcurrentHashMap<>();

    UploadApi(ContentServer server) {
        this.server = server;
        folder = new File(server.files, "upload");
        folder.mkdirs();
    }

    @Override
    public Response answer(Request request) throws Exception {
        String user = server.accounts.userOf(request);
        switch (request.path) {
            case "/nd_cloud/out/rt/report":
                return user == null ? AccountApi.fail("not signed in") : report(user, request, seconds, "time");
            case "/nd_cloud/out/rw/report":
                return user == null ? AccountApi.fail("not signed in") : report(user, request, words, "words");
            case "/zyapi/datapoint/launchreport":
                return request.param("datapoint") == null ? AccountApi.fail("no datapoint")
                        : AccountApi.ok("count", launches.merge(String.valueOf(user), 1, Integer::sum));
            case "/ndlog/report":
                // the body is a form, deflated when the request says it is compressed
                String form = request.header("content-encoding") == null ? request.bodyText() : new String(
                        new InflaterInputStream(new ByteArrayInputStream(request.body)).readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> sent = Request.parse(form);
                return sent.get("data") == null ? AccountApi.fail("no events")
                        : AccountApi.ok("count", logs.merge(String.valueOf(sent.get("user_name")), 1, Integer::sum));
            case AVATAR:
                return user == null ? AccountApi.fail("not signed in") : avatar(user, request);
            default:
                return null;
        }
    }

    /** Adds the uploaded rows ({"data":[{"time":s}...]} or [{"words":n}...]) to the book's total; answers the total. */
    private Response report(String user, Request request, Map<String, Integer> totals, String field) {
        JSONObject sent = JSON.parseObject(request.bodyText());
        JSONArray rows = sent.getJSONArray("data");
        int added = 0;
        for (int i = 0; i < rows.size(); i++) {
            added += rows.getJSONObject(i).getIntValue(field);
        }
        String key = user + " " + sent.getIntValue("type") + " " + sent.getIntValue("bookId");
        int total = totals.merge(key, added, Integer::sum);
        ContentServer.log(field + " of " + key + ": +" + added + " = " + total);
        return AccountApi.ok("total", total);
    }

    /** Keeps the file part of the multipart form as the user's avatar; answers its address. */
    private Response avatar(String user, Request request) throws Exception {
        byte[] picture = request.part("file");
        if (picture == null) {
            return AccountApi.fail("no file");
        }
        File file = new File(folder, "avatar_" + user + ".jpg");
        Files.write(file.toPath(), picture);
        return AccountApi.ok("avatar", "https://" + request.host + ContentServer.FILES + "upload/" + file.getName());
    }
}
