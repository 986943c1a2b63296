package httpdownload;

/**
 * What a finished download hands back: the body as text, or the path of the saved file.
 */
public enum ContentType {
    Strings,
    File
}
