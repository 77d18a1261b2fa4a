/*
 * Parses a JSON reply whose "data" array lists stickers into Sticker objects with an id, an image
 * URL and a small image URL. A non-empty array gives success with the list. An empty or non-array
 * "data" gives failure with an empty Bundle.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.Sticker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerTask extends BaseJsonTask {
	public StickerTask(RequestParams params) {
		super(params);
	}

	public StickerTask() {
	}

	@Override
	public SuningNetResult onCDataSuccess(JSONObject object) {
		BasicNetResult result = null;
		if (object.has("data")) {
			JSONArray datas = object.optJSONArray("data");
			if (datas == null || datas.length() == 0) {
				// An empty Bundle here means no error text, the same as in StickerCategoryTask.
				result = new BasicNetResult(false, new Bundle());
			} else {
				List<Sticker> list = new ArrayList<>();
				for (int i = 0; i < datas.length(); i++) {
					JSONObject o = datas.optJSONObject(i);
					Sticker e = new Sticker();
					e.setId(o.optInt("id"));
					e.setImageUrl(o.optString("imageUrl"));
					e.setSmallImageUrl(o.optString("smallImageUrl"));
					list.add(e);
				}
				result = new BasicNetResult(true, list);
			}
		} else {
			// Unlike StickerCategoryTask, a missing "data" gives failure with no Bundle, so no
			// server "msg" reaches the caller.
			result = new BasicNetResult(false);
		}
		return result;
	}
}
