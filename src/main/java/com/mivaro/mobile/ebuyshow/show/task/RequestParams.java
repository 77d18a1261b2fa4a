/*
 * Holds a request's parameters in insertion order, plus a base URL, a URL suffix and a request
 * method, and turns them into either a path-style URL or a body map. For _Get and Mix_Get,
 * getParams returns null and getRUrl joins the values into the URL. For Get and Post, getRUrl
 * returns the base URL unchanged and the map is returned by getParams instead. Only values go into
 * the URL; keys only fix their order.
 */
package com.mivaro.mobile.ebuyshow.show.task;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	/**
	 * A LinkedHashMap keeps insertion order, which decides where each value lands in the URL built
	 * by getRUrl.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private String requsetUrl = "";
	private String urlEnd = ".html";
	private RequestMethod method = RequestMethod._Get;
	public static final int FIRST_REQUSET_CODE = 0x01;
	public static final int MORE_REQUEST_CODE = 0x02;
	public static final int REFRESH_REQUEST_CODE = 0x03;
	public enum RequestMethod{
		Get,Post,_Get,Mix_Get
	}
	public RequestParams(){}
	public RequestParams(RequestMethod method){
		this.method = method;
	}
	public RequestParams(RequestMethod method,String requsetUrl){
		this.method = method;
		this.requsetUrl = requsetUrl;
	}
	public RequestParams(RequestMethod method,String requsetUrl,String urlEnd){
		this.method = method;
		this.requsetUrl = requsetUrl;
		this.urlEnd = urlEnd;
	}
	public void addParam(String key, String value) {
		this.params.put(key, value);
	}

	/**
	 * On any exception, such as an unknown encoding name or a null value, the message is logged
	 * and the key is not stored.
	 */
	public void addParams(String key, String value, String encode) {
		try {
			this.params.put(key, URLEncoder.encode(value, encode));
		} catch (Exception e) {
			SuningLog.i(RequestParams.this, e.getMessage());
		}
	}

	public Map<String, String> getParams() {
		if (this.method == RequestMethod._Get || this.method == RequestMethod.Mix_Get) {
			return null;
		}
		return params;
	}

	public Map<String, String> getRequestParams() {
		return params;
	}

	public void setUrl(String url) {
		this.requsetUrl = url;
	}
	public String getRequsetUrl() {
		return this.requsetUrl;
	}
	public String getRUrl() {
		String result = "";
		// Each value gets a leading underscore: base "a/list" with values "3" and "10" gives
		// "a/list_3_10.html".
		if (method == RequestMethod._Get) {
			StringBuffer sUrl = new StringBuffer(requsetUrl);
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()){
				String value = params.get(iter.next());
				sUrl.append("_");
				sUrl.append(value);
			}
			sUrl.append(urlEnd);
			result = sUrl.toString();
		}else if (method == RequestMethod.Mix_Get) {
			// Values are joined with no leading separator: base "a/list" with "3" and "10" becomes
			// "a/list3_10_" before the trim.
			StringBuffer sUrl = new StringBuffer(requsetUrl);
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()){
				String value = params.get(iter.next());
				sUrl.append(value);
				sUrl.append("_");
			}
			// The trim cuts at the last underscore, giving "a/list3_10.html". It expects at least
			// one param; with none, the cut falls back to any underscore in the base URL.
			String url = sUrl.subSequence(0, sUrl.lastIndexOf("_")).toString();
			result = url + urlEnd;
		}else result = requsetUrl;

		return  result;
	}

	public String getUrlEnd() {
		return urlEnd;
	}

	public void setUrlEnd(String urlEnd) {
		this.urlEnd = urlEnd;
	}

	public RequestMethod getMethod() {
		return method;
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	@Override
	public String toString() {
		return "RequestParams [params=" + params + ", requsetUrl=" + requsetUrl
				+ ", urlEnd=" + urlEnd + ", method=" + method + "]";
	}
}
