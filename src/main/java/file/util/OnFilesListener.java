package file.util;

/**
 * Told the extensions of the file type the user picked in the scan's filter.
 */
public interface OnFilesListener {
    void onFiles(String[] extensions);
}
