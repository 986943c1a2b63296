/*
 * Compile-time stand-in for com.android.internal.util.Predicate, which android-all 35 no longer
 * holds; the project's files name it only inside `if (Boolean.FALSE)` blocks.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
