package file.util;

public interface OnFilesListener {
}
