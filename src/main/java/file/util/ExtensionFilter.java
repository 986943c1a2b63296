package file.util;

/**
 * The file types the local file scan offers, by extension (upper case).
 */
public class ExtensionFilter {

    public static final String[] imageExtensions = {"JPG", "JPEG", "PNG", "GIF", "BMP"};

    /** One filter entry each (EBK stands for EBK2 and EBK3). */
    public static final String[] ebookExtensions = {"TXT", "EPUB", "EBK3"};

    /** Everything the "all" entry finds. */
    public static final String[] documentExtensions = {"TXT", "EPUB", "EBK2", "EBK3"};
}
