/*
 * Always reports success. It wraps the parsed topic content list under "data" and the reply's
 * "realCount" under "realCount" in one map.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取详情内容列表
 *
 */
public class TopicDetailListTask extends BaseJsonTask {

	public TopicDetailListTask(RequestParams params) {
		super(params);
	}

	public TopicDetailListTask() {
	}

	@Override
	public SuningNetResult onCDataSuccess(JSONObject json) {
		List<TopicContent> list = JsonParserUtil.parseTopicDetailContentList(json);
		// optInt yields 0 when "realCount" is absent or not numeric.
		int realCount = json.optInt("realCount");
		Map<String, Object> map = new HashMap<>();
		map.put("data", list);
		map.put("realCount", realCount);
		return new BasicNetResult(true, map);
	}

}
