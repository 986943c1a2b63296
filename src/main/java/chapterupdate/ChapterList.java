package chapterupdate;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * The catalogue of a serialized book, read from its chapter list file
 * (PATH.getChapListPathName_New), which the chapter download or the unpacked ".catalog" entry
 * writes. The file is XML:
 * <pre>
 * &lt;chapterList&gt;
 *   &lt;totalRecord&gt;120&lt;/totalRecord&gt;  chapters the book has on the server
 *   &lt;vs&gt;3&lt;/vs&gt;                     version of the list
 *   &lt;over&gt;1&lt;/over&gt;                 1 when the book is finished
 *   &lt;chapter id="1" name="..." level="1" words="3000" version="1" deleted="0"
 *            files="a.html;b.html" fileWords="1000;2000" sizes="4096;8192"/&gt;
 *   ...
 * &lt;/chapterList&gt;
 * </pre>
 * ChapterListHandler reads the same totalRecord and vs elements for the update check.
 */
public class ChapterList {

    /** totalRecord of the file, 0 when missing. */
    public int totalChapters;
    /** Number of chapter entries the file holds; the count used when totalRecord is missing. */
    public int fallbackChapters;
    /** Catalogue entries the layout already had when the list was last loaded. */
    public int pageCount;
    private boolean over;
    private final BookItem book;
    private ArrayList<ChapterItem> chapters;
    /** lastModified/length of the file when it was last read. */
    private String readStamp = "";

    public ChapterList(BookItem book) {
        this.book = book;
    }

    /** Reads the list file; an empty list when it is missing or can't be read. */
    public ArrayList<ChapterItem> loadChapters() {
        File file = new File(PATH.getChapListPathName_New(book.mBookID));
        readStamp = file.lastModified() + "/" + file.length();
        chapters = parse(file);
        return chapters;
    }

    /**
     * Reads the file again when reload is set or the file changed since the last read (a chapter
     * download may bring a newer list), and notes how many catalogue entries the layout holds.
     */
    public ArrayList<ChapterItem> loadChapters(boolean reload, int layoutCatalogCount) {
        pageCount = layoutCatalogCount;
        File file = new File(PATH.getChapListPathName_New(book.mBookID));
        if (reload || chapters == null || !readStamp.equals(file.lastModified() + "/" + file.length())) {
            return loadChapters();
        }
        return chapters;
    }

    /** True when the book is finished, so its catalogue is complete. */
    public boolean isReady() {
        return over;
    }

    private ArrayList<ChapterItem> parse(File file) {
        final ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
        totalChapters = 0;
        fallbackChapters = 0;
        over = false;
        if (!file.exists()) {
            return list;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            reader.setContentHandler(new DefaultHandler() {
                private final StringBuilder text = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attrs) {
                    text.setLength(0);
                    if ("chapter".equals(qName)) {
                        SerialEpubChapterItem item = new SerialEpubChapterItem();
                        item.mChapIndex = toInt(attrs.getValue("id"));
                        item.mId = list.size();
                        item.mName = attrs.getValue("name");
                        item.mLevel = Math.max(1, toInt(attrs.getValue("level")));
                        item.mWordCount = toInt(attrs.getValue("words"));
                        item.mEditVersion = toInt(attrs.getValue("version"));
                        item.mDeleted = toInt(attrs.getValue("deleted")) == 1;
                        item.mChapFiles = attrs.getValue("files");
                        item.mChapWords = attrs.getValue("fileWords");
                        item.mChapSizes = attrs.getValue("sizes");
                        list.add(item);
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    String value = text.toString().trim();
                    if ("totalRecord".equals(qName)) {
                        totalChapters = toInt(value);
                    } else if ("over".equals(qName)) {
                        over = toInt(value) == 1;
                    }
                    text.setLength(0);
                }
            });
            reader.parse(new InputSource(input));
        } catch (Exception e) {
            LOG.E("ChapterList", e.toString());
        }
        fallbackChapters = list.size();
        return list;
    }

    private static int toInt(String value) {
        try {
            return value == null || value.length() == 0 ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
