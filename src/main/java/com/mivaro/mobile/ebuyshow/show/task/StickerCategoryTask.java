/*
 * Parses a JSON reply whose "data" array lists sticker categories into StickerCat objects. A
 * filled array gives success with the list. An empty or non-array "data" gives failure with an
 * empty Bundle. A missing "data" gives failure with the server "msg" under "errorMsg".
 */
package com.mivaro.mobile.ebuyshow.show.task;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.show.data.StickerCat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerCategoryTask extends BaseJsonTask {
	public StickerCategoryTask(RequestParams params) {
		super(params);
	}

	public StickerCategoryTask() {
	}

	@Override
	public SuningNetResult onCDataSuccess(JSONObject object) {
		BasicNetResult result = null;
		if (object.has("data")) {
			JSONArray datas = object.optJSONArray("data");
			// optJSONArray returns null when "data" is not an array, so that case is handled like
			// an empty list.
			if (datas == null || datas.length() == 0) {
				result = new BasicNetResult(false, new Bundle());
			} else {
				List<StickerCat> list = new ArrayList<>();
				for (int i = 0; i < datas.length(); i++) {
					JSONObject o = datas.optJSONObject(i);
					StickerCat e = new StickerCat();
					// Missing fields fall back to the opt defaults: 0 for id and "" for the
					// strings.
					e.setId(o.optInt("id"));
					e.setImageUrl(o.optString("imageUrl"));
					e.setPasterName(o.optString("pasterName"));
					list.add(e);
				}
				result = new BasicNetResult(true, list);
			}
		} else {
			Bundle b = new Bundle();
			b.putString("errorMsg", object.optString("msg"));
			result = new BasicNetResult(false, b);
		}
		return result;
	}

}
