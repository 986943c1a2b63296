/*
 * Part of the content server stand-in (see ContentServer): an online (serialized) book, sold by
 * chapter. The book is made here from a small text, one file per chapter under files/chapter/;
 * its chapter list (the app's XML catalogue), its pack (its header and catalogue), the chapter
 * order answers (/zybk/api/order/template with the chapter), the chapter tokens and the fee page.
 * Billing stands in plainly: the priced chapter is never sold or delivered (no file, no token; its
 * order answer names only its fee page); the free chapters are.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSON;

public final class ChapterApi implements Api {
    public static final int BOOK = 8802;
    private static final String NAME = "Lamplight Street";
    private static final String TEXT = "The Lamp\nEvery evening the old man lit the lamp at the corner.\n"
            + "The Stranger\nOne night a stranger asked him why he never missed a night.\n"
            + "The Answer\nHe said the street had been dark once, and he remembered it.\n";
    private static final int[] PRICES = {0, 0, 15};
    private final String[][] chapters = new String[PRICES.length][];

    ChapterApi(ContentServer server) {
        File folder = new File(server.files, "chapter/" + BOOK);
        folder.mkdirs();
        String[] lines = TEXT.split("\n");
        try {
            for (int i = 0; i < chapters.length; i++) {
                chapters[i] = new String[] {lines[2 * i], lines[2 * i + 1]};
                if (PRICES[i] == 0) {
                    Files.write(new File(folder, (i + 1) + ".chap").toPath(), ("<html><head><title>" + lines[2 * i]
                            + "</title></head><body><p>" + lines[2 * i + 1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public Response answer(Request request) throws IOException {
        int book = AudioApi.number(AudioApi.first(request, "bid", "bookId"));
        if (book != BOOK) {
            return null;
        }
        String base = "https://" + request.host;
        switch (request.path) {
            case "/zybk/api/order/template": {
                int chapter = AudioApi.number(request.param("cp"));
                if (price(chapter) < 0) {
                    return AccountApi.fail("no such chapter");
                }
                // a priced chapter's order names only its fee page, no file to download
                Map<String, Object> download = AccountApi.map("FileId", BOOK, "ChapterId", chapter, "FileName", NAME, "BookName", NAME,
                        "DownloadUrl", price(chapter) == 0 ? "http://" + request.host + ContentServer.FILES + "chapter/" + BOOK + "/"
                                + chapter + ".chap" : "");
                return AccountApi.ok("Action", "download", "Data", JSON.toJSONString(AccountApi.map("DownloadInfo", download,
                        "Charging", AccountApi.map("Price", price(chapter), "FeeType", price(chapter) == 0 ? 0 : 1,
                                "OrderUrl", base + "/zybk/api/order/page?bid=" + BOOK + "&cp=" + chapter))));
            }
            case "/zybk/api/order/page": {
                int chapter = AudioApi.number(request.param("cp"));
                if (price(chapter) <= 0) {
                    return Response.notFound();
                }
                String title = NAME + ": " + chapters[chapter - 1][0];
                return Response.html("<html><head><title>Order " + title + "</title></head><body><p>" + title + " costs "
                        + price(chapter) + ".</p><button onclick='TorbeDorJS.do_command(JSON.stringify({Action:\"recharge\","
                        + "Data:{ChargingType:\"alipay\",Charging:{Payinfo:\"{}\"}}}))'>Pay</button></body></html>");
            }
            case "/zybk/api/book/chapterlistversion":
                return new Response(200, "text/xml; charset=utf-8", catalogue());
            case "/nd_download/out/download/book_pre_url": {
                // the book's pack, as the app unpacks it: its header (the reading core's ".zyepub": the book's
                // metadata, an EPUB package without chapters) and its catalogue
                ByteArrayOutputStream header = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(header)) {
                    StoreApi.entry(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"book.opf\"/></rootfiles></container>");
                    StoreApi.entry(zip, "book.opf", "<package><metadata><dc:title>" + NAME + "</dc:title><dc:creator>Chapter</dc:creator>"
                            + "<meta name=\"book-id\" content=\"" + BOOK + "\"/></metadata><manifest/><spine/></package>");
                }
                ByteArrayOutputStream pack = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(pack)) {
                    zip.putNextEntry(new ZipEntry(BOOK + ".zyepub"));
                    zip.write(header.toByteArray());
                    zip.putNextEntry(new ZipEntry(BOOK + ".catalog"));
                    zip.write(catalogue());
                }
                return new Response(200, "application/zip", pack.toByteArray());
            }
            case "/nd_download/out/drm/getAuthChapter": {
                int chapter = AudioApi.number(request.param("chapterId"));
                if (price(chapter) != 0) {
                    return AccountApi.fail("not bought");
                }
                return AccountApi.ok(String.valueOf(chapter), AccountApi.map("type", 0, "vipCode", "", "token",
                        Base64.getEncoder().encodeToString(("free " + BOOK + "/" + chapter).getBytes(StandardCharsets.UTF_8))));
            }
            default:
                return null;
        }
    }

    /** The chapter list in the app's XML form (see chapterupdate.ChapterList). */
    private byte[] catalogue() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><chapterList><totalRecord>")
                .append(chapters.length).append("</totalRecord><vs>1</vs><over>1</over>");
        for (int i = 0; i < chapters.length; i++) {
            xml.append("<chapter id=\"").append(i + 1).append("\" name=\"").append(chapters[i][0]).append("\" level=\"1\" words=\"")
                    .append(chapters[i][1].length()).append("\" version=\"1\" deleted=\"0\" files=\"").append(i + 1)
                    .append(".html\" fileWords=\"").append(chapters[i][1].length()).append("\"/>");
        }
        return xml.append("</chapterList>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A chapter's price; -1 for a chapter the book doesn't have. */
    private static int price(int chapter) {
        return chapter >= 1 && chapter <= PRICES.length ? PRICES[chapter - 1] : -1;
    }
}
