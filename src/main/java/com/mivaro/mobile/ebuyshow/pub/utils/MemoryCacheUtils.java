/*
 * Process-wide holder, created on the first getInstance call, for a stack of open activities that
 * callers push onto the public list and for objects handed between screens by key. Reads either
 * consume the entry or leave it in place.
 */
package com.mivaro.mobile.ebuyshow.pub.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class MemoryCacheUtils {

	private static MemoryCacheUtils instance;
	public HashMap<String, Object> cacheData;
	public ArrayList<Activity> activitys;

	private MemoryCacheUtils() {
		cacheData = new HashMap<String, Object>();
		activitys = new ArrayList<Activity>();
	}

	public static MemoryCacheUtils getInstance() {
		if (instance == null) {
			instance = new MemoryCacheUtils();
		}
		return instance;
	}

	/**
	 * 清理界面
	 */
	public void finishActivitys() {
		// Finishes from the top down and leaves the list empty.
		for (int i = activitys.size() - 1; i >= 0; i--) {
			activitys.get(i).finish();
			activitys.remove(i);
		}
	}

	public void popActivity() {
		// The list must not be empty, or get throws.
		activitys.get(activitys.size() - 1).finish();
		activitys.remove(activitys.size() - 1);
	}

	public void popToSelectPicture() {
		// Stops above index 0, so the bottom activity stays open.
		for (int i = activitys.size() - 1; i > 0; i--) {
			activitys.get(i).finish();
			activitys.remove(i);
		}
	}

	/**
	 * 写缓存数据
	 * 
	 * @param key
	 *            唯一标示
	 * @param data
	 *            缓存的数据
	 */
	public void setCacheIntentData(String key, Object data) {
		cacheData.put(key, data);
	}

	/**
	 * 读缓存数据
	 * 
	 * @param key
	 *            唯一标示
	 * @return
	 */
	public Object getIntenChacheData(String key) {
		Object obj = cacheData.get(key);
		// A one-shot read: a found entry is removed, while a key mapped to null is left.
		if (obj != null) {
			cacheData.remove(key);
		}
		return obj;
	}
	
	public Object getIntenChacheDataNOClear(String key) {
		Object obj = cacheData.get(key);
		return obj;
	}

	/**
	 * 清除缓存数据
	 * 
	 * @param key
	 *            唯一标示
	 */
	public void clearIntentcacheData(String key) {
		cacheData.remove(key);
	}

}
