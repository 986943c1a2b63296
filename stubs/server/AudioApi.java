/*
 * Part of the content server stand-in (see ContentServer): audio books (/zybk/api/ting/...). One
 * album whose chapters are short WAV files made here under files/audio/; some chapters are free
 * (price 0), one is priced. Billing stands in plainly: a priced chapter is never sold, so it gets
 * no token and no address, only its order page; a free one gets both.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class AudioApi implements Api {
    public static final int ALBUM = 8801;
    private static final String TING = "/zybk/api/ting/";
    private static final String[] NAMES = {"Chapter 1: The Road", "Chapter 2: The River", "Chapter 3: The Town"};
    private static final int[] PRICES = {0, 0, 20};
    private static final int SECONDS = 3;
    private final File folder;

    AudioApi(ContentServer server) {
        folder = new File(server.files, "audio/" + ALBUM);
        folder.mkdirs();
        try {
            for (int i = 0; i < NAMES.length; i++) {
                writeWav(new File(folder, (i + 1) + ".wav"), 220 * (i + 2));
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A tone of the given pitch, SECONDS long: 8 kHz, 8-bit mono PCM. */
    private static void writeWav(File file, int pitch) throws IOException {
        int rate = 8000;
        int size = rate * SECONDS;
        byte[] wav = new byte[44 + size];
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (int i = 0; i < size; i++) {
            wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate));
        }
        java.nio.file.Files.write(file.toPath(), wav);
    }

    @Override
    public Response answer(Request request) {
        if (!request.path.startsWith(TING)) {
            return null;
        }
        String path = request.path.substring(TING.length());
        int album = number(first(request, "bookId", "id"));
        if (album != ALBUM) {
            return AccountApi.fail("no such album");
        }
        switch (path) {
            case "detail/program":
                return envelope(chapters(number(request.param("offset")), number(request.param("count"))));
            case "detail/play":
                return AccountApi.ok("bookInfo", AccountApi.map("mVoiceAlbumId", String.valueOf(ALBUM), "mAlbumName", "Three Roads",
                        "mAlbumType", "26", "mAuthor", "The Server", "mPlayer", "The Server"));
            case "order/template":
                String ids = first(request, "chapterId", "chapterIds");
                for (String id : ids == null ? new String[] {""} : ids.split(",")) {
                    if (price(number(id)) < 0) {
                        return AccountApi.fail("no such chapter");
                    }
                }
                return envelope(order(request, ids.split(",")));
            case "order/page":
                int chapter = number(request.param("chapterId"));
                if (price(chapter) < 0) {
                    return Response.notFound();
                }
                return Response.html("<html><head><title>Order: " + NAMES[chapter - 1] + "</title></head><body><p>"
                        + NAMES[chapter - 1] + " costs " + PRICES[chapter - 1] + ".</p><button onclick='TorbeDorJS.do_command("
                        + "JSON.stringify({Action:\"recharge\",Data:{ChargingType:\"alipay\",Charging:{Payinfo:\"{}\"}}}))'>"
                        + "Pay</button></body></html>");
            case "down/token":
                int id = number(first(request, "programId", "chapterId"));
                if (price(id) != 0) {
                    return Response.json(AccountApi.map("code", 1, "msg", "not bought", "body", AccountApi.map("vipStatus", 0)));
                }
                return AccountApi.ok("token", token(id), "type", "3", "url", audioUrl(request, id));
            case "asset/program":
                return envelope(new ArrayList<Integer>());
            default:
                return null;
        }
    }

    /** The album's chapters from offset, count of them (all when count is 0), with the total. */
    private Map<String, Object> chapters(int offset, int count) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = offset; i < NAMES.length && (count <= 0 || i < offset + count); i++) {
            // assetStatus 0: free, 2: to be bought (the app's asset states); nothing is ever bought here
            list.add(AccountApi.map("id", i + 1, "name", NAMES[i], "duration", SECONDS, "price", PRICES[i],
                    "size", String.valueOf(new File(folder, (i + 1) + ".wav").length()), "assetStatus", PRICES[i] == 0 ? 0 : 2));
        }
        return AccountApi.map("total", NAMES.length, "chapters", list);
    }

    /**
     * The fee answer for chapters: all free gives the first one's address
     * and token (status 0); any priced one gives only its order page (status 2).
     */
    private Map<String, Object> order(Request request, String[] chapters) {
        for (String id : chapters) {
            int chapter = number(id);
            if (price(chapter) != 0) {
                return AccountApi.map("status", 2, "orderInfo", AccountApi.map("url", "https://" + request.host + TING
                        + "order/page?bookId=" + ALBUM + "&chapterId=" + chapter, "price", String.valueOf(price(chapter)),
                        "name", NAMES[chapter - 1], "orderId", ALBUM + "_" + chapter));
            }
        }
        int chapter = number(chapters[0]);
        return AccountApi.map("status", 0, "audioDuration", SECONDS, "downLoadInfo", AccountApi.map("audioUrl",
                audioUrl(request, chapter), "token", token(chapter), "type", "3", "code", 0));
    }

    /** A chapter's price; -1 for a chapter the album doesn't have. */
    private static int price(int chapter) {
        return chapter >= 1 && chapter <= PRICES.length ? PRICES[chapter - 1] : -1;
    }

    private static String audioUrl(Request request, int chapter) {
        return "http://" + request.host + ContentServer.FILES + "audio/" + ALBUM + "/" + chapter + ".wav";
    }

    private static String token(int chapter) {
        return Base64.getEncoder().encodeToString(("free " + ALBUM + "/" + chapter).getBytes(StandardCharsets.UTF_8));
    }

    static String first(Request request, String name, String other) {
        String value = request.param(name);
        return value != null ? value : request.param(other);
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The app's answer shape with any body: code 0, msg, body. */
    static Response envelope(Object body) {
        return Response.json(AccountApi.map("code", 0, "msg", "", "body", body));
    }
}
