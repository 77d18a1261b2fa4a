/*
 * Thin wrappers over android.util.Log that log only while the constant DEBUG is true, which it is,
 * so every call logs. Overloads taking an Object tag the entry with that object's simple class
 * name, those taking only a message use the tag debug, and jw and je log a throwable cut down to
 * its top frame.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.util.Log;

public class LogUtil {

    private static final boolean DEBUG = true;
    private static final String TAG = "== LogTrace ==";
    private static final String DEBUG_TAG = "debug";

    public static void e(Object object, String err) {
        // Because DEBUG is a compile-time constant, setting it false lets the compiler drop every
        // logging branch.
        if (DEBUG) {
            Log.e(getPureClassName(object), err);
        }
    }

    public static void e(String tag, String err) {
        if (DEBUG) {
            Log.e(tag, err);
        }
    }

    public static void e(String str) {
        if (DEBUG) {
            Log.e(DEBUG_TAG, str);
        }
    }

    public static void d(Object object, String debug) {
        if (DEBUG) {
            Log.d(getPureClassName(object), debug);
        }
    }

    public static void d(String tag, String debug) {
        if (DEBUG) {
            Log.d(tag, debug);
        }
    }

    public static void d(String tag, String debug, Throwable e) {
        if (DEBUG) {
            Log.d(tag, debug, e);
        }
    }

    public static void d(String str) {
        if (DEBUG) {
            Log.d(DEBUG_TAG, str);
        }
    }

    public static void i(Object object, String info) {
        if (DEBUG) {
            Log.i(getPureClassName(object), info);
        }
    }

    public static void i(String str) {
        if (DEBUG) {
            Log.i(DEBUG_TAG, str);
        }
    }

    public static void w(Object object, String info) {
        if (DEBUG) {
            Log.w(getPureClassName(object), info);
        }
    }

    public static void w(String str) {
        if (DEBUG) {
            Log.w(DEBUG_TAG, str);
        }
    }

    public static void jw(Object object, Throwable tr) {
        if (DEBUG) {
            Log.w(getPureClassName(object), "", filterThrowable(tr));
        }
    }

    public static void je(Object object, Throwable tr) {
        if (DEBUG) {
            Log.e(getPureClassName(object), "", filterThrowable(tr));
        }
    }

    // 只保留栈顶一帧
    private static Throwable filterThrowable(Throwable tr) {
        // Rewrites the caller's throwable in place, so it keeps only one frame afterwards too; an
        // empty stack trace makes ste[0] throw.
        StackTraceElement ste[] = tr.getStackTrace();
        tr.setStackTrace(new StackTraceElement[] { ste[0] });
        return tr;
    }

    private static String getPureClassName(Object object) {
        // Example: an object of class a.b.Foo yields Foo, a String passed as the object is used as
        // the tag itself, and a class without a package keeps its full name.
        String name = object.getClass().getName();
        if ("java.lang.String".equals(name)) {
            name = object.toString();
        } else {
            int pos = name.lastIndexOf('.');
            if (pos > 0) {
                name = name.substring(pos + 1);
            }
        }
        return name;
    }
}
