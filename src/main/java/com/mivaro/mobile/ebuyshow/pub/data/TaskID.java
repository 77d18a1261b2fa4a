/*
 * Integer ids that name each kind of network task. All thirty values are distinct, so a result
 * handler can switch on the id to tell which request finished. Ids 1001 to 1027 form one unbroken
 * run, listed slightly out of order. Three more ids sit apart, at 4306, 4308 and 4600.
 */
package com.mivaro.mobile.ebuyshow.pub.data;

public class TaskID {

    public static final int USER_EXCHANGE_TASK = 1002;
    public static final int CONTENT_LIST_SUBPAGE_TASK = 1001;
    public static final int SHOW_LIST_TASK = 1003;
    public static final int DELETE_COMMENT_TASK = 1004;
    public static final int CONTENT_DETAIL_TASK = 1005;
    public static final int JIGU_HOME_CITY_TOPIC_TASK = 1006;
    public static final int JIGU_TOPIC_DETAIL_TASK = 1007;
    public static final int JIGU_HOME_LIST_TASK = 1008;
    public static final int SHOW_PUBLISH_HOT_TAG_TASK = 1009;
    public static final int PUBLISH_CONTENT_TASK = 1010;
    public static final int REPORT_TASK = 1011;
    public static final int SEARCH_TASK = 1012;
    public static final int JIGU_CONTENT_DETAIL_TASK = 1013;
    public static final int SHOW_RECOMMEND_TEMPLATE_TASK = 1014;
    public static final int JIGU_TOPIC_FLOOR_COMMENT_TASK = 1015;
    public static final int JIGU_ATTEND_STATUS_TASK = 1016;
    public static final int JIGU_DO_ATTEND_TASK = 1017;
    public static final int JIGU_SEND_FLOOR_COMMENT_TASK = 1018;
    public static final int SHARE_SHORT_URL_TASK = 1019;
    public static final int JIGU_SEND_COMMENT_TASK = 1020;
    public static final int REWARD_GET_ADDRESS_TASK = 1021;
    public static final int REWARD_SAVE_ADDRESS_TASK = 1022;
    public static final int REWARD_ISREWARD_TASK = 1023;
    public static final int STICKER_CATEGORY_TASK = 1024;
    public static final int STICKER_TASK = 1025;
    public static final int TOPIC_SIMILAR_PRODUCT_TASK = 1026;
    public static final int TOPIC_PRODUCT_PRICE_TASK = 1027;


    /**
     * These three lie well outside the 1001 to 1027 run; a new id must avoid every existing value,
     * or two tasks could not be told apart.
     */
    public static final int UPDATENICK_TASK = 4306;
    public static final int CHANGEUSERNUMBER_TASK = 4308;
    public static final int NO_CHANGEUSERNUMBER_TASK = 4600;
}
