/*
 * Part of the content server stand-in (see ContentServer): the message centre (/zyuc/api/message/).
 * Each user has a list of notices ("common") and letters ("message"), made with a few messages when
 * the user is first seen; the list pages (newest first, before lastId), marks read and clears them.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageApi implements Api {
    private static final String PATH = "/zyuc/api/message/";
    private static final int PAGE_SIZE = 10;
    private final ContentServer server;
    /** By user, then by type: the messages, oldest first. */
    private final Map<String, Map<String, List<Map<String, Object>>>> lists = new ConcurrentHashMap<>();

    MessageApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public synchronized Response answer(Request request) {
        if (!request.path.startsWith(PATH)) {
            return null;
        }
        String user = server.accounts.userOf(request);
        if (user == null) {
            return AccountApi.fail("not signed in");
        }
        Map<String, List<Map<String, Object>>> types = lists.computeIfAbsent(user, this::seed);
        List<Map<String, Object>> list = types.get(String.valueOf(request.param("type")));
        switch (request.path.substring(PATH.length())) {
            case "index":
                return AccountApi.ok("navList", Arrays.asList(
                        AccountApi.map("key", "common", "title", "Notices", "active", true, "url", ""),
                        AccountApi.map("key", "message", "title", "Letters", "active", false, "url", "")),
                        "data", page(types.get("common"), Integer.MAX_VALUE));
            case "list":
                if (list == null) {
                    return AccountApi.fail("no such type");
                }
                String lastId = request.param("lastId");
                List<Map<String, Object>> items = page(list, lastId == null ? Integer.MAX_VALUE : Integer.parseInt(lastId));
                int last = items.isEmpty() ? 0 : (Integer) items.get(items.size() - 1).get("id");
                boolean more = !list.isEmpty() && last > (Integer) list.get(0).get("id");
                return AccountApi.ok("data", items, "page", AccountApi.map("hasNext", more ? 1 : 0,
                        "lastId", last, "pageSize", PAGE_SIZE, "totalRecord", list.size()));
            case "readbatch":
            case "readall":
                if (list == null) {
                    return AccountApi.fail("no such type");
                }
                List<String> ids = Arrays.asList(String.valueOf(request.param("ids")).split(","));
                for (Map<String, Object> message : list) {
                    if (request.path.endsWith("readall") || ids.contains(String.valueOf(message.get("id")))) {
                        message.put("isRead", true);
                    }
                }
                return AccountApi.ok();
            case "delall":
                if (list == null) {
                    return AccountApi.fail("no such type");
                }
                ContentServer.log("messages of " + user + " (" + request.param("type") + ") deleted: " + list.size());
                list.clear();
                return AccountApi.ok();
            default:
                return null;
        }
    }

    /** Up to a page of the messages older than lastId, newest first. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, int lastId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && out.size() < PAGE_SIZE; i--) {
            if ((Integer) list.get(i).get("id") < lastId) {
                out.add(list.get(i));
            }
        }
        return out;
    }

    /** A new user's lists: twelve notices and three letters, with ids in the order they were sent. */
    private Map<String, List<Map<String, Object>>> seed(String user) {
        Map<String, List<Map<String, Object>>> types = new ConcurrentHashMap<>();
        types.put("common", new ArrayList<Map<String, Object>>());
        types.put("message", new ArrayList<Map<String, Object>>());
        for (int id = 1; id <= 15; id++) {
            String type = id <= 12 ? "common" : "message";
            types.get(type).add(AccountApi.map("id", id, "title", (id <= 12 ? "Notice " : "Letter ") + id,
                    "content", "Message " + id + " for " + user, "publichTime",
                    String.format("2026-12-%02d", id), "isRead", false, "url", ""));
        }
        return types;
    }
}
