package com.torbedor.iReader.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CollectionUtil {

    public static <T> HashSet<T> toHashSet(T[] items) {
        return new HashSet<T>(Arrays.asList(items));
    }

    /** The items of a that are not in b, in a's order. */
    public static <T> List<T> subtract(List<T> a, List<T> b) {
        List<T> out = new ArrayList<T>();
        if (a == null) {
            return out;
        }
        HashSet<T> exclude = b == null ? new HashSet<T>() : new HashSet<T>(b);
        for (T item : a) {
            if (!exclude.contains(item)) {
                out.add(item);
            }
        }
        return out;
    }
}
