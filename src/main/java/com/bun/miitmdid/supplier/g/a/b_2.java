/*
 * Keeps all of its state in static fields, so every caller in the process shares one context, one
 * flag, one b_2 reference, a HandlerThread with its Handler, four strings, three c_2 values and
 * one a_2. The constructor is private, so instances come only from this class's own code, such as
 * the native static a(Context). Every other method is native with no Java body.
 */
package com.bun.miitmdid.supplier.g.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class b_2 {
    private static Context a;
    private static boolean b;
    private static b_2 c;
    private static a_2 d;
    private static c_2 e;
    private static c_2 f;
    private static c_2 g;
    private static HandlerThread i;
    private static Handler j;
    private static String k;
    private static String l;
    private static String m;
    private static String n;
    private static Object h = new Object();

    private b_2() {}

    public static native b_2 a(Context context);

    public static native String a(String key, String value);

    private static native void a(Context context, int code, String message);

    private native void b(int code, String message);

    static native String access$2200(String value);

    public static native void c();

    static native a_2 access$2600();

    static native Object access$3700();

    private static native void f();

    public native String a(String key);

    public native void a(int code, String message);

    public native boolean a();

    public native String b();

    public native String b(String key);
}
