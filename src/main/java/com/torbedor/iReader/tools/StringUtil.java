package com.torbedor.iReader.tools;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /** Empty, or the text "null" that JSON fields carry for a missing value. */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmptyOrNull(String str) {
        return isEmptyNull(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean hasText(String str) {
        return !isBlank(str);
    }

    /** Blank, or "null". */
    public static boolean isInvalid(String str) {
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isIPAddress(String str) {
        return str != null && IPV4.matcher(str.trim()).matches();
    }

    /** Extension without the dot, any case. */
    public static boolean isImageExt(String ext) {
        if (isEmpty(ext)) {
            return false;
        }
        String e = ext.toLowerCase();
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif")
                || e.equals("bmp") || e.equals("webp");
    }

    /** Whole-number percentage of numerator over denominator, 0 when the denominator is not positive. */
    public static int percent(int numerator, int denominator) {
        if (denominator <= 0) {
            return 0;
        }
        return (int) (numerator * 100L / denominator);
    }

    public static int percentOf(int numerator, int denominator) {
        return percent(numerator, denominator);
    }

    /**
     * Breaks text into lines no wider than width with the paint; '\n' always breaks.
     */
    public static ArrayList<String> splitLines(TextPaint paint, String text, int width) {
        ArrayList<String> lines = new ArrayList<String>();
        if (paint == null || isEmpty(text) || width <= 0) {
            return lines;
        }
        for (String para : text.split("\n", -1)) {
            int start = 0;
            int len = para.length();
            if (len == 0) {
                lines.add("");
                continue;
            }
            while (start < len) {
                int count = paint.breakText(para, start, len, true, width, null);
                if (count <= 0) {
                    count = 1;
                }
                lines.add(para.substring(start, start + count));
                start += count;
            }
        }
        return lines;
    }
}
