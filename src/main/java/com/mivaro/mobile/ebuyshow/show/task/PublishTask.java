/*
 * Publishes an image album. prepareParams builds the POST request and serialises the album into
 * mRequestBody. getRequestBody sends that JSON as the single form field "data". onCDataSuccess
 * caches the new album's id under "publish_detail" in MemoryCacheUtils.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.show.data.Compons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         PublishTask 发表图集
 */
public class PublishTask extends BaseJsonTask {
    /**
     * JSON built by prepareParams. It stays null until prepareParams has run, so it must be called
     * before the body is read.
     */
    private String mRequestBody;

    public PublishTask() {
        super();
    }

    public PublishTask(RequestParams requestParams) {
        super(requestParams);
    }

    /**
     * 构造请求参数
     *
     * @param compons 图片对象
     * @param params  话题id,文本内容,位置信息
     * @return 请求对象
     */
    public RequestParams prepareParams(Compons compons, String... params) {
        RequestParams requestParams = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.PUBLISH_URL);
        // Only the body depends on the arguments; the returned request itself always targets the
        // publish URL with POST.
        mRequestBody = toJsonString(compons, params);
        return requestParams;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> bodyList = new ArrayList<>();
        // 封装到bodyList
        bodyList.add(new BasicNameValuePair("data", mRequestBody));
        return bodyList;
    }

    /**
     * Expects at least seven params: topicId, title, country, prov, city, region, location, in
     * that order. Nulls become "", except title. Fewer params throw
     * ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
     */
    private String toJsonString(Compons compons, String... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", params[1]);
            json.put("topicId", params[0] == null ? "" : params[0]);
            json.put("country", params[2] == null ? "" : params[2]);
            json.put("prov", params[3] == null ? "" : params[3]);
            json.put("city", params[4] == null ? "" : params[4]);
            json.put("region", params[5] == null ? "" : params[5]);
            json.put("location", params[6] == null ? "" : params[6]);
            JSONArray array = new JSONArray();
            JSONObject ob = new JSONObject();
            // In the Android JSONObject, putting null removes the key, so "tags" does not appear
            // in the output.
            ob.put("tags", null);
            ob.put("imageUrl", compons.imageUrl);
            array.put(ob);
            json.put("compons", array);
        } catch (JSONException e) {
            SuningLog.e(this, e.getMessage());
        }
        return json.toString();
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        data = data.optJSONObject("data");
        // A missing "data" object caches the id as "0".
        Long showId = data == null ? 0L : data.optLong("id");
        MemoryCacheUtils.getInstance().setCacheIntentData("publish_detail", String.valueOf(showId));
        return new BasicNetResult(true, null);
    }
}
