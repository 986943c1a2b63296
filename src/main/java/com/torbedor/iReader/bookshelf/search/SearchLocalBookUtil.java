package com.torbedor.iReader.bookshelf.search;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Builds the full pinyin of a name for the shelf's local search, so that a book or folder can be
 * found by typing its pinyin: "中国" gives "zhongguo". Letters and digits are kept, lower case.
 */
public class SearchLocalBookUtil {

    private static Transliterator sTransliterator;

    private static synchronized Transliterator getTransliterator() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator;
    }

    public static String getPinYin(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String latin;
        try {
            latin = getTransliterator().transliterate(name);
        } catch (Throwable e) {
            latin = name.toLowerCase();
        }
        StringBuilder builder = new StringBuilder(latin.length());
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (!Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
