/*
 * Static checks on entered contact and address text, and a splitter for underscore-joined reward
 * addresses. The two phone checks differ: isPhoneNum needs a 1 followed by exactly ten digits,
 * while isPhoneLength accepts a 1 followed by any ten characters, so it tests only the length and
 * the first digit.
 */
package com.mivaro.mobile.ebuyshow.show.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressUtil {
    private static final String TAG = "AddressUtil";

    public static boolean hasStarChar(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '*') {
                return true;
            }
        }
        return false;
    }

    /**
     * The pattern allows zero digits, so an empty string counts as numeric.
     */
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * find() is true if any one listed character occurs anywhere, a plain space included.
     */
    private static boolean hasSpecialChar(CharSequence str) {
        Pattern patternInvoice = Pattern
                .compile("[\u00b7~`!@#$%^&{}\\\\\\<\\>+\\[\\]\\(\\) \u00b7\u300e\u300f\u300a\u300b\u3010\u3011\u3017\u3016  \u300d\u300c]");
        Matcher matcherInvoice = patternInvoice.matcher(str);
        return matcherInvoice.find();
    }



    public static boolean isPhoneNum(String phoneNum) {
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(phoneNum);
        if(m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isPhoneLength(String phoneNum) {
        Pattern p = Pattern.compile("1.{10}");
        Matcher m = p.matcher(phoneNum);
        if(m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * matches() covers the whole string, so only 2 to 12 CJK ideographs and nothing else pass.
     */
    public static boolean isName(String str) {
        Pattern patternInvoice = Pattern
                .compile("^[\u4E00-\u9FA5]{2,12}");
        Matcher matcherInvoice = patternInvoice.matcher(str);
        return matcherInvoice.matches();
    }

    /**
     * Splits after the fourth underscore: index 0 gets the head with underscores turned into
     * spaces, index 1 the rest. Example: "A_B_C_D_rest" gives "A B C D " and "rest". With fewer
     * underscores, indexOf returns -1, substring(0) keeps the text, so the split falls after the
     * last one: "A_B_rest" gives "A B " and "rest". Null or empty input returns null.
     */
    public static String[] parseRewardAddress(String address) {

        String[] result = null;
        if (address != null && address.length() > 0) {
            result = new String[2];

            String fullAddress = address;
            for (int i = 0; i < 4; i++) {
                int start = address.indexOf("_");
                address = address.substring(start + 1);
            }

            result[1] = address;
            result[0] = fullAddress.substring(0, fullAddress.length() - address.length());
            result[0] = result[0].replaceAll("_", " ");

        }
        return result;
    }

}
