/*
 * Holds one in-app notification and turns its raw fields into display text: a formatted time, a
 * nickname with a fallback, and a description chosen by the type code.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import android.content.Context;

import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

public class News {
	public String contentId; // 内容ID或用户ID（关注）
	public String userId; //关注用户的id
	public String content; // 通知文本
	public String time; // 时间,时间戳
	public String type; // 站内消息类型
	public String userNick; // 用户昵称
	public String userFaceUrl; // 用户头像,若存在,则覆盖上面uid代表的头像
	public String imageUrl; // 图片url, 点击时根据相关activity类型跳转, 可以是商品图
	public String targetUrl; // H5地址

	public String getShowTimeStr(Context context) {
		return DataUtils.getTimeDisplay(time,context);
	}
	
	public String getUserNick(){
		// A null or empty nickname falls back to the literal "shower".
		return userNick!=null && !"".equals(userNick)? userNick:"shower";
	}

	/**
	 * Type "1" returns "" but overwrites content, so call this before getNewsCon; an unknown type
	 * also returns "".
	 */
	public String getShowNewsDescStr() {
		String desc = "";
		if ("1".equals(type)) {
			// 关注消息改写的是通知文本本身
			content = "关注了你";
		}
		if ("2".equals(type)) {
			desc = "评论了我的内容";
		}
		if ("3".equals(type)) {
			desc = "赞了我的内容";
		}
		if ("4".equals(type)) {
			desc = "回复了我的内容";
		}
		return desc;
	}
	public String getNewsCon(){
		return content;
	}

}
