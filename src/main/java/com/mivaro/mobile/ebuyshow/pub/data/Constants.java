/*
 * Shared constant values: activity request codes, string keys, handler message ids, file names,
 * reward flags and a video playback URL template.
 */
package com.mivaro.mobile.ebuyshow.pub.data;

public class Constants {

    /**
     * Request codes 241 to 245 are all distinct, so a result handler can tell the CUT, CAMERA,
     * IMAGE, NICK_NAME and SIGNATURE_NAME results apart.
     */
    public static final int REQUEST_CODE_CUT = 241;
    public static final int REQUEST_CODE_CAMERA = 242;
    public static final int REQUEST_CODE_IMAGE = 243;

    public static final int REQUEST_CODE_NICK_NAME = 244;
    public static final int REQUEST_CODE_SIGNATURE_NAME = 245;
    public static final String RECEIVER_ACTION_NAME = "input_action";
    public static final String EBUY_SHOPER_NAME = "易购shopper";
    public static final String PARAM_URL = "background";//url地址参数
    public static final String PARAM_PARAM = "param";//post参数
    public static final String PARAM_ISNOTCLOSE = "webview_isnotclose";//是否关闭页面参数
    public static final String PARAM_IS_POST = "isPost";//是否是post
    public static final String PARAM_IS_NEED_CLEAR = "isNeedClearTop";//是否清空Activity
    public static final String PARAM_ACTIVITY_NAME_ON_BACK = "activity_name_on_back";//返回回退到指定activity名参数
    public static final String PARAM_SOURCE = "webview_source";//是否需要嵌套source的关系
    public static final String PARAM_TITLE = "activityName";//webview Title
    public static final String PARAM_IS_SHOW_TITLE = "isShowTitle";
    public static final String KEY_SHOW_PRAISE_LIMIT = "praise_exceed";//赞超过上限
    public static final String KEY_SHOW_PRAISE_DATE = "praise_date";//新的一天
    public static final String PARAM_SHOP_ID = "shopid";
    public static final String PARAM_FROM = "from";
    /**
     * Message codes 10004 to 10007 are distinct from one another and lie far from the request
     * codes above.
     */
    public static final int MSG_TITLE_USERCENTER = 10004; // 头部tab
    public static final int MSG_TITLE_USERCENTER_NONE = 10005;
    public static final int MSG_TITLE_TAB = 10006;
    public static final int MSG_GUIDE_USERCENTER = 10007;
    /**
     * Two separate file names keep the original header picture and its cut version from
     * overwriting each other.
     */
    public static final String HEADER_PICTURE_ORIGINAL_NAME = "headpic.jpg";
    public static final String HEADER_PICTURE_CUT_NAME = "headpic200.jpg";
    public static final String REWARD_COLLECT_PRAISE = "Y";
    public static final String REWARD_FUDAI = "A";
    public static final String KEY_INTENT_USER_ID = "userId";//用户id
    public static final String KEY_INTENT_NICK_NAME = "nick_name";//用户昵称
    public static final String KEY_INTENT_CHANNEL_ID = "channelId";//频道id
    public static final String URL_BASEPLAY = "http://player.pptvyun.com/svc";
    /**
     * Path template whose brace-delimited placeholders, such as {channelwebid} and {userid}, must
     * be substituted before use; it starts with '/', and URL_BASEPLAY has no trailing slash, so
     * joining them leaves exactly one slash.
     */
    public static final String URL_BASEPLAY_V2 = "/m3u8player/pl/{channelwebid}.m3u8?ft={ft}&type={type}&nrate={nrate}&o={userid}";
    public static final String SP_JIGU_CONTENT_DETAIL = "sp_jigu_content_detail";
    public static final String PRODUCT_CODE = "productCode";
    public static final String SHOP_CODE = "shopCode";
    public static final String PARAM_SHORT_CUT = "param_shortcut"; // 打开app, 快捷方式, 要跳转的页面
    //    是否更新过昵称的标志
    public static final String SP_HG_DETAIL_IS_UPDATE_NICK = "sp_hg_detail_is_update_nick";
    //    JSON格式
    public static final String RESULT_TYPE_OBJECT = "object";
    /**
     * Paired with RESULT_TYPE_OBJECT as the two JSON shape names.
     */
    public static final String RESULT_TYPE_LIST = "list";
    public static final int RESULT_TYPE = 1;

}
