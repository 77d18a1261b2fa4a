/*
 * Holds the remote server addresses for the app, chosen from the environment name in
 * SuningUrl.ENVIRONMENT. The static block picks one set of hosts for sit, pre or prd. Java then
 * runs the remaining static initializers in the order they appear. So each endpoint below is
 * computed once at class load, by appending a path to BASE_URL, MFS_URL or ICPS_SUNING_COM as
 * chosen there. Changing a base field later does not update endpoints that were already built.
 */
package com.mivaro.mobile.ebuyshow.pub;

import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 远程服务器url地址
 */

public class ShowUrl {

    public static final String VERSION = "2";


    public static final String HTML_END = ".html";
    public static final String DO_END = ".do";

    /**
     * These five base addresses are not final and are assigned only in the static block; if the
     * environment matches none of the three names they stay null.
     */
    public static String NEW_UPDATE_USERNICK;

    public static String JIGU_TOPIC_WAP;

    public static String BASE_URL;

    public static String MFS_URL;

    public static String ICPS_SUNING_COM;

    static {
        // This block must stay above the endpoint declarations: placed below them, every endpoint
        // would be built from a null base address.
        if (SuningUrl.ENVIRONMENT.equals("sit")) { // 测试环境
            NEW_UPDATE_USERNICK = "http://my.sit.example/msi-web/api/member/saveMemberBaseInfo.do";
            JIGU_TOPIC_WAP = "http://show.sit.example/topic/wap/topicInfo/";
            BASE_URL = "http://show.sit.example/";
            MFS_URL = "http://mfs.sit.example";
            ICPS_SUNING_COM = "http://icps.sit.example/";
        } else if (SuningUrl.ENVIRONMENT.equals("pre")) {// 预发布环境
            NEW_UPDATE_USERNICK = "http://my.pre.example/api/member/saveMemberBaseInfo.do";
            JIGU_TOPIC_WAP = "http://show.pre.example/topic/wap/topicInfo/";
            BASE_URL = "http://show.pre.example/";
            MFS_URL = "http://mfs.pre.example";
            ICPS_SUNING_COM = "http://icps.pre.example/";
        } else if (SuningUrl.ENVIRONMENT.equals("prd")) {
            JIGU_TOPIC_WAP = "http://show.prd.example/topic/wap/topicInfo/";
            BASE_URL = "http://show.prd.example/";
            MFS_URL = "http://mfs.prd.example";
            ICPS_SUNING_COM = "http://icps.prd.example/";
            NEW_UPDATE_USERNICK = "http://myapi.prd.example/api/member/saveMemberBaseInfo.do";
        }
    }


    /**
     * String concatenation turns a null base into the text "null", so an unmatched environment
     * yields values such as "nulltopic/gateway/2/withUser" instead of an exception.
     */
    public static final String GET_USER_TOPIC_URL = BASE_URL
            + "topic/gateway/2/withUser";

    public static final String GET_CONTENT_LIST_URL = BASE_URL + "content/gateway/list";
    public static final String GET_CONTENT_LIST_URL_UNLOGON = BASE_URL + "content/list";
    public static final String GET_CONTENT_DETAIL_URL = BASE_URL + "content/gateway/detail";
    public static final String DO_ATTENTION_URL = BASE_URL + "follow/private/addFollowRel.do";
    public static final String CANCLE_ATTENTION_URL = BASE_URL + "follow/private/cancelFollowRel.do";

    public static final String GET_TOPIC_DETAIL_NEW_LIST_URL = BASE_URL + "topic/gateway/content/new";
    public static final String GET_TOPIC_DETAIL_HOT_LIST_URL = BASE_URL + "topic/gateway/content/hot";
    public static final String GET_HOME_TOPIC_LIST_URL = BASE_URL + "topic/home_" + VERSION + HTML_END;
    public static final String GET_CITY_TOPIC_NEW_LIST_URL = BASE_URL + "topic/newCity";
    public static final String UPDATE_USER_INFO_URL = BASE_URL + "user/private/info.do";
    public static final String DO_PRAISE_URL = BASE_URL + "like/private/like.do";
    public static final String CANCEL_PRAISE_URL = BASE_URL + "like/private/cancelLike.do";
    public static final String REPORT_URL = BASE_URL + "report/private/addReport.do";
    public static final String SEND_COMMENT_URL = BASE_URL + "comment/private/addComment.do";
    public static final String GET_COMMENT_LIST_URL = BASE_URL + "comment/list";
    public static final String GET_MESSAGE_LIST_URL = BASE_URL + "notice/private/2/list";
    /**
     * Ends in a slash, leaving a trailing segment to be appended to complete the address; the same
     * holds for the other addresses here that end in '/' or '_'.
     */
    public static final String GET_TOPIC_DETAIL_NEW_URL = BASE_URL + "topic/topicInfo/";
    public static final String GET_TOPIC_DETAIL_REWARD = BASE_URL + "topic/wap/rewardUsers_";


    public static final String IMAGE_UPLOAD_URL = MFS_URL + "/mfs-web/file/private/pic/upload.do";

    public static final String PUBLISH_URL = BASE_URL + "content/private/publish.do";
    public static final String DELETE_CONTENT = BASE_URL + "content/private/delete.do";
    public static final String DELETE_COMMENT = BASE_URL + "comment/private/delete.do";

    public static final String GET_FLOOR_COMMENT_LIST_URL = BASE_URL + "topic/listBuilding";
    public static final String SEND_FLOOR_COMMENT_URL = BASE_URL + "topic/private/addBuilding.do";

    public static final String TOPIC_DO_ATTENTION_URL = BASE_URL + "topic/private/addFollowRel.do";
    public static final String TOPIC_CANCLE_ATTENTION_URL = BASE_URL + "topic/private/cancelFollowRel.do";

    public static final String GET_HAIGOU_ATTENTION_STATUS = BASE_URL + "higou/follow/private/isFollow.do"; //关注状态

    public static final String TOPIC_REWARD_ISREWARD_URL = BASE_URL + "reward/private/isReward.do";
    public static final String TOPIC_REWARD_GETADDRESS_URL = BASE_URL + "reward/private/getAddress.do";
    public static final String TOPIC_REWARD_SAVEADDRESS_URL = BASE_URL + "reward/private/saveAddress.do";

    public static final String STICKER_CATEGORY_URL = BASE_URL + "topic/paster/pasterCate.html";
    public static final String STICKER_URL = BASE_URL + "topic/paster/paster";
    public static final String GET_TOPIC_SIMILAR_PRODUCT_URL = BASE_URL + "topic/product/";


    /**
     * 详情页获取价格
     */
    public static String GET_HAIGOU_PRICE_LIST_URL = ICPS_SUNING_COM + "icps-web/getPromotionFourPage/";

    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO_URL = BASE_URL + "higou/user/gateway/info/";

    /**
     * 更新达人信息
     */
    public static final String GET_DAREN_UPDATEINFO_URL = BASE_URL + "daodao/home/private/newCircle/";

    /**
     * 更新用户信息
     */
    public static final String GET_CHANGE_USERINFO_URL = BASE_URL + "higou/user/private/info.do";

}
