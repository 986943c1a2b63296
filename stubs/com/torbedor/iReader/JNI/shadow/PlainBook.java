/*
 * Stand-in, not the product's code: part of the plain replacement for the native reading core
 * "UiControl" (see ShadowCore). It reads a TXT or EPUB file into plain chapters of text: TXT is
 * decoded and split at chapter headings, EPUB is read from its zip (container, OPF, spine, NCX)
 * with the markup stripped; an image stays as a line of its own, IMAGE_MARK, and its file is kept
 * per chapter. A serialized book (".zyepub") is an EPUB package that only names the book; its
 * chapters are the catalogue that the app hands in, each chapter's text read from its own chapter
 * file (PATH.getSerializedEpubChapPathName) when first shown. No typesetting, no DRM, no other
 * formats.
 */
package com.torbedor.iReader.JNI.shadow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.torbedor.iReader.app.PATH;

public class PlainBook {
    /** Encodings as the core numbers them (LayoutCore.CHARSET_ENCODE_*). */
    static final int ENC_UTF8 = 0;
    static final int ENC_GBK = 1;
    static final int ENC_UNICODE = 2;
    static final int ENC_UNICODE_BIG = 4;

    /** A TXT book without headings is cut into sections of about this many characters. */
    private static final int SECTION_CHARS = 8000;
    private static final Pattern HEADING = Pattern.compile(
            "^[ \\t\\u3000]*((第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇])|(Chapter|CHAPTER)\\s+[0-9IVXLC]+)[^\\n]{0,30}$",
            Pattern.MULTILINE);

    public final String path;
    public final boolean epub;
    public String title;
    public String author;
    public final List<String> names = new ArrayList<String>();
    public final List<String> texts = new ArrayList<String>();
    /** The line an image leaves in the text, and each chapter's image files (relative to the OPF). */
    static final String IMAGE_MARK = "\uFFFC[image]";
    public final Map<Integer, List<String>> images = new HashMap<Integer, List<String>>();
    private static final Pattern IMG = Pattern.compile("(?i)<img\\s[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>");
    /** EPUB only: the folder of the OPF inside the zip, and the cover image entry if any. */
    String opfDir = "";
    String coverEntry;
    /** EPUB only: the store id that a store book carries in its metadata (meta "book-id"), else 0. */
    int bookId;
    /** A serialized book, and its chapters whose text is still to be read from their files. */
    final boolean serialized;
    final Set<Integer> unread = new HashSet<Integer>();

    private PlainBook(String path, boolean epub) {
        this.path = path;
        this.epub = epub;
        serialized = path.toLowerCase().endsWith(".zyepub");
    }

    static boolean isEpub(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".epub") || lower.endsWith(".zyepub");
    }

    static boolean isTxt(String path) {
        return path.toLowerCase().endsWith(".txt");
    }

    /** Reads the book; throws when the file is missing, of another format, or damaged. */
    static PlainBook open(String path, String charset) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("file not found: " + path);
        }
        if (isEpub(path)) {
            PlainBook book = new PlainBook(path, true);
            book.readEpub();
            return book;
        }
        if (isTxt(path)) {
            PlainBook book = new PlainBook(path, false);
            book.readTxt(charset);
            return book;
        }
        throw new UnsupportedOperationException("unsupported format: " + path);
    }

    /** A serialized book's chapters become the catalogue's, none of them read yet. */
    void setCatalogue(List<String> catalogue) {
        names.clear();
        texts.clear();
        unread.clear();
        for (String name : catalogue) {
            unread.add(texts.size());
            names.add(name);
            texts.add("");
        }
    }

    /** Reads a chapter of a serialized book from its chapter file; false while that file is missing. */
    boolean readChapter(int chapter) {
        File file = new File(PATH.getSerializedEpubChapPathName(bookId, chapter + 1));
        try {
            texts.set(chapter, htmlToText(new String(readAll(new FileInputStream(file)), "UTF-8")));
        } catch (IOException e) {
            return false;
        }
        unread.remove(chapter);
        return true;
    }

    int chapterCount() {
        return texts.size();
    }

    int totalLength() {
        int total = 0;
        for (String t : texts) {
            total += t.length();
        }
        return total;
    }

    // ---------------------------------------------------------------- TXT

    private void readTxt(String charset) throws IOException {
        byte[] data = readAll(new FileInputStream(path));
        String text = decode(data, charset).replace("\r\n", "\n").replace('\r', '\n');
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        title = baseName(path);
        author = "";
        Matcher m = HEADING.matcher(text);
        List<Integer> starts = new ArrayList<Integer>();
        while (m.find()) {
            starts.add(m.start());
        }
        if (!starts.isEmpty()) {
            if (text.substring(0, starts.get(0)).trim().length() > 0) {
                starts.add(0, 0);
            }
            for (int i = 0; i < starts.size(); i++) {
                int end = i + 1 < starts.size() ? starts.get(i + 1) : text.length();
                addChapter(null, text.substring(starts.get(i), end));
            }
        } else {
            int start = 0;
            while (start < text.length()) {
                int end = Math.min(text.length(), start + SECTION_CHARS);
                int nl = text.indexOf('\n', end);
                end = nl < 0 ? text.length() : nl + 1;
                addChapter(null, text.substring(start, end));
                start = end;
            }
        }
        if (texts.isEmpty()) {
            addChapter(title, "");
        }
    }

    /** The chapter's name is the given one, else its first non-blank line. */
    private void addChapter(String name, String text) {
        String body = trimLines(text);
        if (name == null || name.trim().length() == 0) {
            int nl = body.indexOf('\n');
            name = (nl < 0 ? body : body.substring(0, nl)).trim();
            if (name.length() > 30) {
                name = name.substring(0, 30);
            }
        }
        names.add(name.trim());
        texts.add(body);
    }

    static int guessEncoding(byte[] data) {
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            return ENC_UNICODE;
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            return ENC_UNICODE_BIG;
        }
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            return ENC_UTF8;
        }
        try {
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
            return ENC_UTF8;
        } catch (CharacterCodingException e) {
            return ENC_GBK;
        }
    }

    static String charsetName(int encoding) {
        switch (encoding) {
            case ENC_UNICODE:
                return "UTF-16LE";
            case ENC_UNICODE_BIG:
                return "UTF-16BE";
            case ENC_GBK:
                return Charset.isSupported("GBK") ? "GBK" : "ISO-8859-1";
            default:
                return "UTF-8";
        }
    }

    private static String decode(byte[] data, String charset) throws IOException {
        String name = null;
        if (charset != null && charset.length() > 0) {
            try {
                if (Charset.isSupported(charset)) {
                    name = charset;
                }
            } catch (IllegalArgumentException e) {
                name = null;
            }
        }
        if (name == null) {
            name = charsetName(guessEncoding(data));
        }
        String text = new String(data, name);
        return text.length() > 0 && text.charAt(0) == '\uFEFF' ? text.substring(1) : text;
    }

    // ---------------------------------------------------------------- EPUB

    private void readEpub() throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            String container = entryText(zip, "META-INF/container.xml");
            String opfPath = container == null ? null : attr(firstTag(container, "rootfile"), "full-path");
            if (opfPath == null) {
                throw new IOException("no package document in " + path);
            }
            String opf = entryText(zip, opfPath);
            if (opf == null) {
                throw new IOException("missing " + opfPath);
            }
            int slash = opfPath.lastIndexOf('/');
            opfDir = slash < 0 ? "" : opfPath.substring(0, slash + 1);
            title = unescape(tagText(opf, "dc:title"));
            author = unescape(tagText(opf, "dc:creator"));
            if (title == null || title.length() == 0) {
                title = baseName(path);
            }
            if (author == null) {
                author = "";
            }

            Map<String, String> hrefs = new HashMap<String, String>();
            String coverId = attr(findTag(opf, "meta", "name", "cover"), "content");
            String storeId = attr(findTag(opf, "meta", "name", "book-id"), "content");
            bookId = storeId != null && storeId.matches("\\d{1,9}") ? Integer.parseInt(storeId) : 0;
            for (String item : allTags(opf, "item")) {
                String id = attr(item, "id");
                String href = attr(item, "href");
                if (id == null || href == null) {
                    continue;
                }
                hrefs.put(id, href);
                String props = attr(item, "properties");
                if ((props != null && props.contains("cover-image")) || id.equals(coverId)) {
                    coverEntry = opfDir + decodeHref(href);
                }
            }

            Map<String, String> tocNames = new LinkedHashMap<String, String>();
            String tocId = attr(firstTag(opf, "spine"), "toc");
            if (tocId != null && hrefs.containsKey(tocId)) {
                String ncx = entryText(zip, opfDir + decodeHref(hrefs.get(tocId)));
                if (ncx != null) {
                    Matcher m = Pattern.compile("<navPoint[\\s\\S]*?<text>([\\s\\S]*?)</text>[\\s\\S]*?<content[^>]*?src=\"([^\"]*)\"")
                            .matcher(ncx);
                    while (m.find()) {
                        String file = decodeHref(m.group(2));
                        int hash = file.indexOf('#');
                        file = hash < 0 ? file : file.substring(0, hash);
                        if (!tocNames.containsKey(file)) {
                            tocNames.put(file, unescape(m.group(1).trim()));
                        }
                    }
                }
            }

            for (String ref : allTags(opf, "itemref")) {
                String href = hrefs.get(attr(ref, "idref"));
                if (href == null) {
                    continue;
                }
                String file = decodeHref(href);
                String html = entryText(zip, opfDir + file);
                if (html == null) {
                    continue;
                }
                List<String> pictures = new ArrayList<String>();
                Matcher img = IMG.matcher(html);
                StringBuffer marked = new StringBuffer();
                while (img.find()) {
                    pictures.add(resolve(file, decodeHref(img.group(1))));
                    img.appendReplacement(marked, Matcher.quoteReplacement("<p>" + IMAGE_MARK + "</p>"));
                }
                img.appendTail(marked);
                String text = htmlToText(marked.toString());
                if (text.trim().length() == 0) {
                    continue;
                }
                String name = tocNames.get(file);
                if (name == null) {
                    name = unescape(stripTags(tagText(html, "title")));
                }
                if (!pictures.isEmpty()) {
                    images.put(texts.size(), pictures);
                }
                addChapter(name, text);
            }
            if (texts.isEmpty()) {
                addChapter(title, "");
            }
        } finally {
            zip.close();
        }
    }

    /** The path relative to the OPF of src, taken from the folder of the chapter file. */
    private static String resolve(String file, String src) {
        try {
            return new java.net.URI(null, null, file, null).resolve(new java.net.URI(null, null, src, null)).getPath();
        } catch (java.net.URISyntaxException e) {
            return src;
        }
    }

    /** A file of the EPUB by its path relative to the OPF, or null. */
    InputStream openResource(String relativePath) throws IOException {
        if (!epub) {
            return null;
        }
        ZipFile zip = new ZipFile(path);
        try {
            ZipEntry entry = zip.getEntry(opfDir + decodeHref(relativePath));
            if (entry == null) {
                entry = zip.getEntry(decodeHref(relativePath));
            }
            if (entry == null) {
                return null;
            }
            return new java.io.ByteArrayInputStream(readAll(zip.getInputStream(entry)));
        } finally {
            zip.close();
        }
    }

    byte[] coverBytes() throws IOException {
        if (!epub || coverEntry == null) {
            return null;
        }
        ZipFile zip = new ZipFile(path);
        try {
            ZipEntry entry = zip.getEntry(coverEntry);
            return entry == null ? null : readAll(zip.getInputStream(entry));
        } finally {
            zip.close();
        }
    }

    private static String entryText(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        return new String(readAll(zip.getInputStream(entry)), "UTF-8");
    }

    static String htmlToText(String html) {
        String s = html.replaceAll("(?is)<head[\\s>].*?</head>", "")
                .replaceAll("(?is)<(script|style)[\\s>].*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</(p|div|h[1-6]|li|tr|blockquote|section)\\s*>", "\n")
                .replaceAll("(?i)<(p|div|h[1-6]|li|tr|blockquote|section)(\\s[^>]*)?/?>", "\n");
        return trimLines(unescape(stripTags(s)));
    }

    private static String stripTags(String s) {
        return s == null ? null : s.replaceAll("(?s)<[^>]*>", "");
    }

    /** Trims each line and drops blank ones, so paragraphs are separated by one '\n'. */
    private static String trimLines(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            String t = line.replaceAll("[ \\t\\u00A0]+", " ").trim();
            if (t.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(t);
            }
        }
        return sb.toString();
    }

    static String unescape(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        Matcher m = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x") || e.startsWith("#X")) {
                r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
            } else if (e.startsWith("#")) {
                r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
            } else if (e.equals("amp")) {
                r = "&";
            } else if (e.equals("lt")) {
                r = "<";
            } else if (e.equals("gt")) {
                r = ">";
            } else if (e.equals("quot")) {
                r = "\"";
            } else if (e.equals("apos")) {
                r = "'";
            } else if (e.equals("nbsp")) {
                r = " ";
            } else {
                r = m.group(0);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String decodeHref(String href) {
        try {
            return URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return href;
        }
    }

    private static String tagText(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>([\\s\\S]*?)</" + Pattern.quote(tag) + ">",
                Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? m.group(2).trim() : null;
    }

    private static List<String> allTags(String xml, String tag) {
        List<String> tags = new ArrayList<String>();
        Matcher m = Pattern.compile("<(?:[\\w]+:)?" + Pattern.quote(tag) + "\\s[^>]*>").matcher(xml);
        while (m.find()) {
            tags.add(m.group());
        }
        return tags;
    }

    private static String firstTag(String xml, String tag) {
        List<String> tags = allTags(xml, tag);
        return tags.isEmpty() ? null : tags.get(0);
    }

    private static String findTag(String xml, String tag, String attr, String value) {
        for (String t : allTags(xml, tag)) {
            if (value.equals(attr(t, attr))) {
                return t;
            }
        }
        return null;
    }

    private static String attr(String tag, String name) {
        if (tag == null) {
            return null;
        }
        Matcher m = Pattern.compile("\\s" + Pattern.quote(name) + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").matcher(tag);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String baseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
