/*
 * String constants shared across the module: a preference name and keys for a search keyword, nick
 * name, signature and user info.
 */
package com.mivaro.mobile.ebuyshow.show.utils;

/**
 * 通用的一些字段 Constants.java
 */
public final class Constants {

    /** SharePreference **/
    public static final String SP_DISCOVER = "sp_discover";
    public static final String KEY_INTENT_SEARCH_KEYWORD = "keystr";
    public static final String KEY_INTENT_NICK_NAME = "nick_name";
    //用户个性签名
    public static final String KEY_INTENT_SIGNATURE_NAME = "signature_name";
    public static final String KEY_INTENT_USER_INFO = "userinfo";
}
