/*
 * Orders PlayerListener objects by ascending getWeight, and keeps a static counter whose
 * nextSequence returns 2, 3 and so on.
 */
package com.torbedor.iReader.voice.media;

import java.util.Comparator;

public class WeightComparator<I> implements Comparator {
    @Override
    public int compare(Object one, Object two) {
        // Both arguments are cast, so anything but a PlayerListener throws ClassCastException.
        return compareWeight((PlayerListener) one, (PlayerListener) two);
    }

    private static int sequence = 1;

    public static int nextSequence() {
        return ++sequence;
    }

    public int compareWeight(PlayerListener one, PlayerListener two) {
        return one.getWeight() - two.getWeight();
    }
}
