/*
 * Part of the content server stand-in (see ContentServer): the book store. Its books are the files
 * of files/store/ (a TXT and an EPUB book made here at start); its pages (the store index and the
 * search) offer each book (its id: 1001 on, in the order of the file names) with a button that calls the app's JS bridge (TorbeDorJS.do_command, the
 * "download" action) with the book's order, free of charge, and one more that opens the search for
 * River on the app's full-screen web page (the "OpenFullScreenWeb" action); a book's DRM auth token is made for the
 * signed-in user who asks. Also the app configuration (/zybk/api/sys/conf).
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreApi implements Api {
    public static final String INDEX = "/zybk/store/index";
    public static final String SEARCH = "/zybk/store/search";
    private final ContentServer server;
    private final File folder;
    /** The DRM auth token of each user's book ("user/bookId"). */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The app configuration, by name: the read-aloud entrance is offered. */
    private final Map<String, Object> conf = AccountApi.map("tts", true);

    StoreApi(ContentServer server) throws IOException {
        this.server = server;
        folder = new File(server.files, "store");
        folder.mkdirs();
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= 2; chapter++) {
            text.append("Chapter ").append(chapter).append('\n');
            for (int i = 0; i < 60; i++) {
                text.append("The harbour lights, line ").append(i).append(" of chapter ").append(chapter).append(".\n");
            }
        }
        Files.write(new File(folder, "Harbour Lights.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "River Song.epub")))) {
            entry(zip, "mimetype", "application/epub+zip");
            entry(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"book.opf\"/></rootfiles></container>");
            // its store id (the book is the last file, in name order) in its metadata, for the reading core
            entry(zip, "book.opf", "<package><metadata><dc:title>River Song</dc:title><dc:creator>Store</dc:creator>"
                    + "<meta name=\"book-id\" content=\"" + (1000 + books().length) + "\"/></metadata>"
                    + "<manifest><item id=\"c1\" href=\"c1.xhtml\"/><item id=\"c2\" href=\"c2.xhtml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            for (int c = 1; c <= 2; c++) {
                entry(zip, "c" + c + ".xhtml", "<html><body><h1>Part " + c + "</h1><p>The river sings its song " + c + ".</p></body></html>");
            }
        }
    }

    static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Override
    public Response answer(Request request) {
        switch (request.path) {
            case INDEX:
                return page(request, "Store", "");
            case SEARCH:
                String word = String.valueOf(request.param("keyWord")).replace("<", "&lt;");
                return page(request, "Search: " + word, word.toLowerCase(Locale.ROOT));
            case "/zybk/api/sys/conf":
                String name = request.param("name");
                return AccountApi.ok(name, conf.get(name));
            case "/nd_download/out/drm/getTimeStamp":
                return AccountApi.ok("timestamp", System.currentTimeMillis() / 1000);
            case "/nd_download/out/drm/getAuth":
                String user = server.accounts.userOf(request);
                String bookId = String.valueOf(request.param("bookId"));
                if (user == null || book(bookId) == null) {
                    return AccountApi.fail(user == null ? "not signed in" : "no such book");
                }
                String token = tokens.computeIfAbsent(user + "/" + bookId, k -> UUID.randomUUID().toString());
                return Response.json(AccountApi.map("code", 0, "msg", "", "body", AccountApi.map("token", token),
                        "type", 0, "vipCode", ""));
            default:
                return null;
        }
    }

    /** The store's books, by name: the book of id 1001 + i is the i-th. */
    private File[] books() {
        File[] books = folder.listFiles();
        java.util.Arrays.sort(books);
        return books;
    }

    private File book(String id) {
        File[] books = books();
        int i = id.matches("\\d{1,6}") ? Integer.parseInt(id) - 1001 : -1;
        return i >= 0 && i < books.length ? books[i] : null;
    }

    /** A page listing the store's books whose title holds the word, each with its download button. */
    private Response page(Request request, String title, String word) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1><form action=\"")
                .append(SEARCH).append("\"><input name=\"keyWord\"><button>Search</button></form><ul>");
        File[] books = books();
        for (int i = 0; i < books.length; i++) {
            String fileName = books[i].getName();
            String bookName = fileName.replaceFirst("\\.[^.]+$", "");
            if (!bookName.toLowerCase(Locale.ROOT).contains(word)) {
                continue;
            }
            // the order that the bridge's "download" action reads (ReadOrder)
            Object order = AccountApi.map("Action", "download", "Data", AccountApi.map(
                    "Charging", AccountApi.map("FeeType", 0, "Price", 0, "OrderUrl", ""),
                    "DownloadInfo", AccountApi.map("Type", 1, "FileId", 1001 + i,
                            "FileName", fileName, "BookName", bookName, "FileSize", books[i].length(), "DownloadUrl",
                            "https://" + request.host + ContentServer.FILES + "store/" + fileName.replace(" ", "%20"))));
            html.append("<li>").append(bookName).append(" <button data-cmd=\"")
                    .append(com.alibaba.fastjson.JSON.toJSONString(order).replace("\"", "&quot;"))
                    .append("\" onclick=\"TorbeDorJS.do_command(this.dataset.cmd)\">Download</button></li>");
        }
        Object full = AccountApi.map("Action", "OpenFullScreenWeb", "Data", AccountApi.map("Url",
                "https://" + request.host + SEARCH + "?keyWord=River"));
        html.append("</ul><button data-cmd=\"").append(com.alibaba.fastjson.JSON.toJSONString(full).replace("\"", "&quot;"))
                .append("\" onclick=\"TorbeDorJS.do_command(this.dataset.cmd)\">River, full screen</button>");
        return Response.html(html.append("</body></html>").toString());
    }
}
