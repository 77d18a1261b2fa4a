/*
 * Holds a log tag string and a deprecation-warning method whose body is empty.
 */
package com.mivaro.mobile.ebuyshow.show.view.ftab;

public class Utils {

    static final String LOG_TAG = "PullToRefresh";

    public static void warnDeprecation(String depreacted, String replacement) {
    }

}
