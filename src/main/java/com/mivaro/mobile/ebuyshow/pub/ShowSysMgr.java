/*
 * Static helpers that plugin screens call for login checks, navigation, sharing and network state,
 * plus one cached ShowUser shared by the whole process. The login check combines that cached user
 * with UserService, so setShowUser must have stored a user first. Sharing first requests a short
 * URL through CreateShortUrlTask on a ViewTaskManager. Its listener then builds a share Bundle
 * with the short URL, or with the original one, and hands it to the activity. The navigation
 * helpers forward to methods on the dynamic-load base activity.
 */
package com.mivaro.mobile.ebuyshow.pub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.ebuy.CreateShortUrlTask;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 系统管理：用户信息获取。
 */

public class ShowSysMgr {

    /**
     * Shared by every caller in the process and null until setShowUser stores a user; while it is
     * null, isLogined returns false whatever UserService reports.
     */
    private static ShowUser mShowUser;


    public static boolean getDataNone() {
        return false;
    }

    /**
     * 判断当前用户是否已经登录
     */
    public static boolean isLogined(UserService userService) {
        boolean isLogined = false;
        if (getShowUser() != null) {
            isLogined = true;
        }
        // Both conditions must hold: for example, UserService reporting a login while no ShowUser
        // is cached gives false.
        return userService.isLogin() && isLogined;
    }

    public static void startToMineActivity(Context context, DLIntent intent, String className) {
        // Plugin class and package are set only for a non-null intent; the context is cast to
        // SuningDLBaseActivity, so any other kind of Context throws ClassCastException here.
        if (intent != null) {
            intent.setPluginClass(className);
            intent.setPluginPackage("com.mivaro.mobile.ebuyshow");
        }
        ((SuningDLBaseActivity) context).startPluginActivity(intent);
    }

    /**
     * dynamic load to switch activity
     */
    public static void startWebViewActivity(SuningDLBaseActivity context, Bundle bundle) {
        context.startWebViewActivity(bundle);
    }


    public static void startCargoDetailActivity(SuningDLBaseActivity context, Bundle bundle) {
        context.startCargoDetailActivity(bundle);
    }

    public static void startLoninActivityForResult(ShowBaseActivity context) {
        context.gotoLogin();
    }

    public static void toShare(final ShowBaseActivity context,
                               final String shareTitle,
                               final String shareContent,
                               final String webPageUrl,
                               final String imgUrl,
                               final boolean onlyTitle) {
        CreateShortUrlTask shortUrlTask = new CreateShortUrlTask(webPageUrl);
        ViewTaskManager viewTaskMgr = ViewTaskManager.newInstance();
        // The listener is registered before executeTask so the outcome of the short-URL request
        // reaches it.
        viewTaskMgr.setResultListener(new NetResultListener() {
            @Override
            public void onNetResult(SuningJsonTask task, SuningNetResult result) {
                String shortUrl = null;
                // A failed request, or a null or empty data string, falls back to the full
                // webPageUrl, so the share screen still opens with a usable link.
                if (result.isSuccess()) {
                    shortUrl = (String) result.getData();
                }
                if (!TextUtils.isEmpty(shortUrl)) {
                    startShare(context, shareTitle, shareContent, shortUrl, imgUrl, onlyTitle);
                } else {
                    startShare(context, shareTitle, shareContent, webPageUrl, imgUrl, onlyTitle);
                }
            }
        });
        viewTaskMgr.executeTask(shortUrlTask);
    }

    private static void startShare(ShowBaseActivity activity, String shareTitle, String shareContent, String webPageUrl, String imgUrl, boolean onlyTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", shareTitle);
        bundle.putString("content", shareContent);
        bundle.putString("webpageUrl", webPageUrl);
        // Fixed comma-separated list of six share channel values, passed as a single string.
        bundle.putString("shareWays", "1,2,3,4,5,6");
        bundle.putString("imgUrl", imgUrl);
        // specialTitle receives the share content, not the title.
        bundle.putString("specialTitle", shareContent);
        activity.startShareActivityForResult(bundle);
    }

    /**
     * check network connect or not
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }


    public static ShowUser getShowUser() {
        return mShowUser;
    }

    public static void setShowUser(ShowUser user) {
        ShowSysMgr.mShowUser = user;
    }

}
