package com.torbedor.iReader.tools;

public class ResourceUtil {

    public static String getString(int resId) {
        return ResourceUtils.getString3(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return ResourceUtils.getDimensionPixelSize2(resId);
    }
}
