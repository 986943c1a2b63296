package file.util;

public class ExtensionFilter {
}
