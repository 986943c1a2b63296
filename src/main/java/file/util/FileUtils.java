package file.util;

public class FileUtils {
}
