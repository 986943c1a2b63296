/*
 * Part of the content server stand-in (see ContentServer): cloud storage, per user. The shelf
 * backup (bookcase/uploadData) is kept as its file under files/cloud/, and downloadData names that
 * file; the shelf's book id report is kept. Each book's bookmarks, notes and deletions
 * (storage/upload) are kept by their unique keys; downloadCloudData gives back those that the
 * request's version list does not hold (or holds older), with the deletions.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterInputStream;
import java.util.zip.InflaterInputStream;

public final class CloudApi implements Api {
    /** A book's lists, each kept by "uniquecheck"; the version list names each as list + "VerList". */
    private static final String[] LISTS = {"bookmarks", "booknotes", "bookScaleNotes"};
    private final ContentServer server;
    private final File folder;
    /** A user's shelf backup: the name of its file and when it was made. */
    private final Map<String, String[]> shelves = new ConcurrentHashMap<>();
    /** The book ids of a user's shelf, as last reported. */
    private final Map<String, String> shelfIds = new ConcurrentHashMap<>();
    /** By "user bookid": bookbase, each list (uniquecheck to item) and delList (the deleted keys). */
    private final Map<String, JSONObject> books = new ConcurrentHashMap<>();

    CloudApi(ContentServer server) {
        this.server = server;
        folder = new File(server.files, "cloud");
        folder.mkdirs();
    }

    @Override
    public Response answer(Request request) throws Exception {
        String user = server.accounts.userOf(request);
        switch (request.path) {
            case "/nd_cloud/out/bookcase/uploadData":
                return user == null ? AccountApi.fail("not signed in") : uploadShelf(user, request);
            case "/nd_cloud/out/bookcase/downloadData":
                String[] shelf = user == null ? null : shelves.get(user);
                return shelf == null ? Response.json(AccountApi.map("code", 20711, "msg", "no shelf backup"))
                        : Response.json(AccountApi.map("code", 0, "msg", "Shelf backed up " + shelf[1],
                        "body", "https://" + request.host + ContentServer.FILES + "cloud/" + shelf[0]));
            case "/zyuc/api/user/readingbookupload":
                if (user == null) {
                    return AccountApi.fail("not signed in");
                }
                shelfIds.put(user, String.valueOf(request.param("bookIds")));
                return AccountApi.ok("bookIds", shelfIds.get(user));
            case "/nd_cloud/out/storage/upload":
                return user == null ? AccountApi.fail("not signed in") : upload(user, request);
            case "/nd_cloud/out/storage/downloadCloudData":
                return user == null ? deflated(AccountApi.map("code", 1, "msg", "not signed in")) : download(user, request);
            default:
                return null;
        }
    }

    /** Keeps the form's gzip file as the user's shelf, if its fileSign (MD5) matches. */
    private Response uploadShelf(String user, Request request) throws Exception {
        byte[] file = request.part("file");
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        if (!sign.equalsIgnoreCase(new String(request.part("fileSign"), StandardCharsets.ISO_8859_1))) {
            return AccountApi.fail("file sign does not match");
        }
        Files.write(new File(folder, sign + ".gzip").toPath(), file);
        shelves.put(user, new String[] {sign + ".gzip", String.format("%tF %<tR", new Date())});
        ContentServer.log("shelf of " + user + ": " + file.length + " bytes");
        return AccountApi.ok("fileSign", sign);
    }

    /** Merges each sent book: its items are kept by unique key, its delList drops them. */
    private Response upload(String user, Request request) throws Exception {
        JSONArray sent = JSON.parseObject(inflate(request.body)).getJSONArray("books");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject sentBook = sent.getJSONObject(i);
            JSONObject base = sentBook.getJSONObject("bookbase");
            JSONObject book = books.computeIfAbsent(user + " " + base.getString("bookid"), key -> new JSONObject());
            synchronized (book) {
                book.computeIfAbsent("bookbase", key -> new JSONObject());
                book.getJSONObject("bookbase").putAll(base);
                Set<Object> deleted = (Set<Object>) book.computeIfAbsent("delList", key -> new LinkedHashSet<>());
                for (String list : LISTS) {
                    JSONObject kept = (JSONObject) book.computeIfAbsent(list, key -> new JSONObject(true));
                    JSONArray items = sentBook.getJSONArray(list);
                    for (int j = 0; items != null && j < items.size(); j++) {
                        String unique = items.getJSONObject(j).getString("uniquecheck");
                        kept.put(unique, items.getJSONObject(j));
                        deleted.remove(unique);
                    }
                }
                JSONArray gone = sentBook.getJSONArray("delList");
                for (int j = 0; gone != null && j < gone.size(); j++) {
                    for (String list : LISTS) {
                        book.getJSONObject(list).remove(gone.getString(j));
                    }
                    deleted.add(gone.getString(j));
                }
                ContentServer.log("cloud " + user + " " + base.getString("bookid") + ": " + book.getJSONObject("bookmarks").size()
                        + " bookmarks, " + book.getJSONObject("booknotes").size() + " notes, " + deleted.size() + " deleted");
            }
        }
        return AccountApi.ok();
    }

    /** The book's items that the version list lacks or holds older, and its deleted keys. */
    private Response download(String user, Request request) throws Exception {
        JSONObject versions = JSON.parseObject(inflate(request.body)).getJSONObject("versionlist");
        JSONObject book = books.get(user + " " + versions.getString("bookid"));
        Map<String, Object> body = new HashMap<>();
        if (book != null) {
            synchronized (book) {
                body.put("bookbase", book.get("bookbase"));
                body.put("delList", book.get("delList"));
                for (String list : LISTS) {
                    Map<String, Long> held = new HashMap<>();
                    JSONArray heldList = versions.getJSONArray(list + "VerList");
                    for (int i = 0; heldList != null && i < heldList.size(); i++) {
                        held.put(heldList.getJSONObject(i).getString("uniquecheck"), heldList.getJSONObject(i).getLong("marktime"));
                    }
                    JSONArray out = new JSONArray();
                    for (Object item : book.getJSONObject(list).values()) {
                        Long time = held.get(((JSONObject) item).getString("uniquecheck"));
                        if (time == null || time < ((JSONObject) item).getLongValue("marktime")) {
                            out.add(item);
                        }
                    }
                    body.put(list, out);
                }
            }
        }
        return deflated(AccountApi.map("code", 0, "msg", "", "body", body));
    }

    private static String inflate(byte[] body) throws Exception {
        return new String(new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The JSON deflated, as the app's ZipUtil.decompress reads it. */
    private static Response deflated(Object value) throws Exception {
        byte[] json = JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
        return new Response(200, "application/octet-stream", new DeflaterInputStream(new ByteArrayInputStream(json)).readAllBytes());
    }
}
