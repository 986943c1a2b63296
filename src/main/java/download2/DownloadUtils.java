/*
 * An empty holder class with a public constructor and no members.
 */
package download2;

public final class DownloadUtils {
public DownloadUtils() {
}
}
