package com.torbedor.iReader.tools;

public class PercentUtil {

    /** part of total as a whole percentage, 0 when total is not positive. */
    public static int getPercent(int total, int part) {
        return StringUtil.percent(part, total);
    }
}
