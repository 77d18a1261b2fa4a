/*
 * Parses a news list response into News items and returns it as a successful result.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.News;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 资讯列表
 */
public class NewsTask extends BaseJsonTask {

    public NewsTask() {
    }

    public NewsTask(RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    public SuningNetResult onCDataSuccess(JSONObject data) {
        // The whole response goes to the parser, with no unwrapping of "data" here.
        List<News> newsList = JsonParserUtil.parcelNewsList(data);
        return new BasicNetResult(true, newsList);
    }
}
