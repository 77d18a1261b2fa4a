/*
 * Uploads one local image file to the image-upload endpoint as a multipart/form-data POST on a
 * background thread, then reports the outcome to the caller's Handler as message codes. uploadImg
 * records the local path and starts a thread that runs post. post builds the request, attaches the
 * login cookies, streams the file body, and then sends a non-200 status to loadError, or passes a
 * 200 body through entityFromConnection into onDataSuccess. The localpath field is shared between
 * the starting call and the result handlers, so the success Bundle can echo it back. Messages are
 * handled on the thread of the Handler's Looper, not on the upload thread.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.show.data.FormFile;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @Description: 图片上传
 */
public class FileUpLoadTask {
    /**
     * Line terminator used between multipart header lines and after the file bytes.
     */
    private static final String ENTER = "\r\n";
    /**
     * Delimiter declared in the Content-Type header, written as "--" + BOUNDARY before the part
     * and as "--" + BOUNDARY + "--" after it. All three uses must stay identical, or the server
     * cannot split the body.
     */
    private static final String BOUNDARY = "---------7d4a6d158c9";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Path of the most recent upload, set by uploadImg before its thread starts and read later on
     * that thread. Starting a second upload before the first finishes overwrites it.
     */
    private String localpath;
    protected Handler mHandler;
    private Context mContext;
    // 上传失败
    public static final int UP_LOAD__FAILED = 8003;
    // 上传成功
    public static final int UP_LOAD__SUCCESS = 8002;
    private static final int REQUEST_ERROR = 8001;
    /**
     * Sent when the server answers with HTTP 302; the message carries no payload.
     */
    public static final int LOGON_ERROR = 8000;
    /**
     * Sent when there are no cookies, on any error status other than 302, or on any exception in
     * post. Only the first two cases put a string in obj.
     */
    public static final int NET_ERROR = 8004;

    private long transferred = 0;

    /**
     * Keeps the Activity to resolve error strings and the Handler that receives every result code.
     */
    public FileUpLoadTask(Activity context, Handler hand) {
        mContext = context;
        mHandler = hand;
    }

    /**
     * Returns at once. The POST runs on a new thread, and its result comes back only through
     * mHandler.
     */
    public void uploadImg(final FormFile file) {
        localpath = file.getFilname();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Always posts to the fixed image-upload URL; post can also be called directly
                // with another URL.
                post(ShowUrl.IMAGE_UPLOAD_URL, file);
            }
        }).start();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void post(final String actionUrl, final FormFile uploadFile) {
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        try {
            URL url = new URL(actionUrl);
            SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (urlFilter != null) {
                // The filter may replace the URL before the connection is opened.
                url = urlFilter.performFiltering(url);
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary parameter here must match the delimiter lines written into the body
            // below.
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
            List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
            // A null cookie list is treated as "not logged in". It returns before any body is
            // written, with a NET_ERROR carrying the no-logon string.
            if (cookies == null) {// 没登录情况
                Message msg = Message.obtain();
                msg.obj = mContext.getString(R.string.error_msg_no_logon_info);
                msg.what = NET_ERROR;
                mHandler.sendMessage(msg);
                return;
            }
            // The cookies are joined into one header value by showCookie.
            conn.setRequestProperty("Cookie", showCookie(SuningCaller.getInstance().getCookies()));

            outStream = new DataOutputStream(conn.getOutputStream());

            StringBuilder sb = new StringBuilder();

            // Part header, for example: Content-Disposition:
            // form-data;name="img";filename="/sdcard/a.jpg", then the Content-Type line, then a
            // blank line before the raw file bytes.
            sb.append("Content-Disposition: form-data;");
            sb.append("name=\"").append(uploadFile.getParameterName()).append("\";");
            sb.append("filename=\"").append(uploadFile.getFilname()).append("\"\r\n");
            sb.append("Content-Type: ").append(uploadFile.getContentType()).append("\r\n\r\n");
            outStream.write(("--" + BOUNDARY + "\r\n" + sb.toString()).getBytes());
            // A missing file throws here. The catch below turns that into NET_ERROR.
            FileInputStream fis = new FileInputStream(uploadFile.getFilname());
            // The file is copied in 8192-byte chunks, so it is never held in memory whole.
            byte[] buffer = new byte[8192];
            int count = 0;
            try {
                while ((count = fis.read(buffer)) != -1) {
                    outStream.write(buffer, 0, count);
                }
            } finally {
                fis.close();
            }
            // This CRLF ends the file data, so the closing delimiter starts on its own line.
            outStream.write(ENTER.getBytes());

            byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();

            outStream.write(end_data);
            outStream.flush();
            // Blocks until the server has answered.
            int responseCode = conn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                // 上传失败
                loadError(responseCode, conn.getResponseMessage());
                return;
            } else {
                BasicHttpEntity entity = entityFromConnection(conn);
                String responseBody = EntityUtils.toString(entity, "UTF-8");

                // A body that is not valid JSON makes the JSONObject constructor throw, which ends
                // as NET_ERROR.
                if (null != responseBody) {
                    JSONObject data = new JSONObject(responseBody);
                    onDataSuccess(data);
                } else {
                    mHandler.sendEmptyMessage(UP_LOAD__FAILED);
                }
            }
        } catch (Exception e) {
            // Catches everything, including JSON and runtime errors from onDataSuccess, and
            // reports them as one NET_ERROR with no message.
            mHandler.sendEmptyMessage(NET_ERROR);
        } finally {
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    SuningLog.i(this, e.getMessage());
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Success needs ret equal to "0" and a non-empty mark in the first element of data. For
     * example, {"ret":"0","data":[{"mark":"abc"}]} sends UP_LOAD__SUCCESS with a Bundle of
     * localPath and url "abc". If data is absent, optJSONArray returns null and the chained call
     * throws, which post reports as NET_ERROR.
     */
    private void onDataSuccess(JSONObject fileState) {
        String ret = fileState.optString("ret");
        if ("0".equals(ret)) {
            String urls = fileState.optJSONArray("data").optJSONObject(0).optString("mark");
            if (!TextUtils.isEmpty(urls)) {
                Message msg = Message.obtain();
                msg.what = UP_LOAD__SUCCESS;
                Bundle b = new Bundle();
                b.putString("localPath", localpath);
                b.putString("url", urls);
                msg.obj = b;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(UP_LOAD__FAILED);
            }
        } else {
            mHandler.sendEmptyMessage(UP_LOAD__FAILED);
        }
    }

    /**
     * Builds a Cookie header value. For example, cookies a=1 and b=2 give "a=1; b=2". An empty
     * list gives "".
     */
    private String showCookie(List<HttpCookie> cookieList) {
        int cookieListLen = cookieList.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookieListLen; i++) {
            HttpCookie cookie = cookieList.get(i);
            sb.append(cookie.getName()).append("=").append(cookie.getValue());
            if (i < cookieListLen - 1) {
                sb.append("; ");
            }
        }
        return sb.toString();
    }

    /**
     * A 302 status is read as a login redirect and sends LOGON_ERROR. Every other status sends
     * NET_ERROR with the generic network-error string.
     */
    private void loadError(int responseCode, String responseMsg) {
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            Message msg = Message.obtain();
            msg.obj = localpath;
            mHandler.sendEmptyMessage(LOGON_ERROR);
        } else {
            Message msg = Message.obtain();
            msg.obj = mContext.getString(R.string.show_network_neterror);
            msg.what = NET_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Wraps the response stream for EntityUtils. If getInputStream throws an IOException, it falls
     * back to the error stream.
     */
    private static BasicHttpEntity entityFromConnection(HttpURLConnection conn) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            inputStream = conn.getInputStream();
        } catch (IOException ioe) {
            inputStream = conn.getErrorStream();
        }
        entity.setContent(inputStream);
        entity.setContentLength(conn.getContentLength());
        entity.setContentEncoding(conn.getContentEncoding());
        entity.setContentType(conn.getContentType());
        return entity;
    }

    /**
     * Writes every response header name and value to the "upload" log tag.
     */
    private static void checkHeadersForLogin(HttpURLConnection connection) {

        LogUtil.i("upload", "------1---------" + connection.getHeaderFields());

        Map<String, List<String>> headersMap = connection.getHeaderFields();
        LogUtil.i("upload", "-------Headers2--------");
        LogUtil.i("upload", "-------Headers3--------" + headersMap.keySet());
        for (String key : headersMap.keySet()) {

            LogUtil.i("upload", "-------Headers4--------" + headersMap.get(key));
            for (int j = 0; j < headersMap.get(key).size(); j++) {
                LogUtil.i("upload", "-------Headers5--------" + headersMap.get(key).get(j));
            }
        }

    }

}
