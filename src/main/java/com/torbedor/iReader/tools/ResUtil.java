package com.torbedor.iReader.tools;

public class ResUtil {

    public static String getResString(int resId) {
        return ResourceUtils.getString3(resId);
    }
}
