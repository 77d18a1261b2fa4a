/*
 * Fetches product prices with a GET whose parameters are all coded into the URL path, so the body
 * is empty. setParams must run before getUrl; otherwise the code and shop segments are built from
 * null fields. The JSON array reply becomes a map of TopicProductPriceData keyed by commodity code
 * and bizCode.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuyshow.jigu.data.TopicProductPriceData;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取话题价格
 *
 */
public class TopicProductPriceTask extends SuningJsonArrayTask {
	private String mCmmdtyCode;
	private String mShopCode;
	// 南京市的城市码
	private String mMdmCityCode = "025";

	/**
	 * 设置接口参数
	 * 
	 * @param productCode
	 *            商品code
	 * @param shopCode
	 *            供应商编码
	 * @param cityCode
	 *            城市码
	 */
	public void setParams(String productCode, String shopCode, String cityCode) {
		// Passing a null cityCode replaces the default city code, so the URL segment becomes
		// "null".
		mCmmdtyCode = productCode;
		mShopCode = shopCode;
		mMdmCityCode = cityCode;
	}

	public int getMethod() {
		return 0;
	}

	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(ShowUrl.ICPS_SUNING_COM).append("icps-web/");
		sb.append("getVarnishAllPrice014/");
		// With code "A", city "025" and shop "S" the path ends "A_025__S_2_.vhtm"; with no shop it
		// ends "A_025___1_.vhtm".
		sb.append(mCmmdtyCode).append("_").append(mMdmCityCode).append("__");
		// A null or empty shop code takes the "_1" branch instead of the shop branch.
		if (mShopCode != null && !"".equals(mShopCode)) {
			sb.append(mShopCode).append("_2");
		} else {
			sb.append("_1");
		}
		sb.append("_.vhtm");
		return sb.toString();
	}

	public List<NameValuePair> getRequestBody() {
		return new ArrayList<>();
	}

	@Override
	public SuningNetResult onNetResponse(JSONArray jsonArray) {
		Map<String, TopicProductPriceData> priceMap = new HashMap<>();
		BasicNetResult result = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObject = jsonArray.optJSONObject(i);
				String code = (String) tempObject.opt("cmmdtyCode");
				String price = (String) tempObject.opt("price");
				String vender = (String) tempObject.opt("bizCode");
				// Entries without a commodity code are skipped. When two entries share a key, the
				// later one replaces the earlier.
				if (!TextUtils.isEmpty(code)) {
					TopicProductPriceData priceData = new TopicProductPriceData();
					priceData.code = code;
					priceData.price = price;
					// Keys look like "A_S". A missing bizCode yields a key ending in "_null"
					// through string concatenation.
					priceMap.put(code + "_" + vender, priceData);
				}
			}
			// A null or empty array still counts as success, with an empty map.
			result = new BasicNetResult(true, priceMap);
		} else {
			result = new BasicNetResult(true, priceMap);
		}
		return result;
	}

	/**
	 * Any network error maps to a plain failure with no payload.
	 */
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return new BasicNetResult(false);
	}
}
