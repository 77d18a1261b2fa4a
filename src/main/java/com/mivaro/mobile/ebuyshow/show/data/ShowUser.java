/*
 * User profile model whose flags are string codes read through boolean helpers, and whose identity
 * is its id. equals and hashCode compare only id, which lets likes.remove in ShowContent and
 * TopicContent drop a user by id.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuyshow.jigu.data.JiGuRewards;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;

import java.io.Serializable;

public class ShowUser implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id; // 用户ID
	public String nick; // 昵称
	public String faceUrl; // 头像
	public String sex; // 性别
	public String slogan; // 个性签名
	public String vflag; // V标识
	public String ftype; // 用户类型
	public String followed; // 是否关注
	public String followCnt; // 关注数
	public String disabled = "0"; // 是否禁用
	public String address; //地址
	public String phoneNo; //电话
	public String userName; //收件人
	public String fansCnt; // 粉丝数
	public String time; // 格式：yyyy-MM-dd HH:mm:ss
	public String likeCnt; // 点赞数
	public String isReward;//是否获得奖励
	public String banDisableTime;//禁言结束时间
	public JiGuRewards reward; // 奖励
	public boolean isV() {
		return "1".equals(vflag);
	}

	public boolean isAttentioned() {
		return "1".equals(followed);
	}

	public boolean isDisabled() {
		// TextUtils.equals accepts a null disabled. "1" means disabled, while "2" is checked
		// separately below.
		return TextUtils.equals("1",disabled);
	}
	
	public boolean isUserForbiddenTemporary(){
		return TextUtils.equals("2",disabled);
	}

	public String getNick() {
		return nick != null && !"".equals(nick) ? nick : "shower";
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public boolean isShowTime = false ;
	
	public String getShowTime(Context context) {
		// A null time gives "" and never reaches DataUtils.
		return time!=null?DataUtils.getTimeDisplay(time,context):"";
	}
	
	
	@Override
		public boolean equals(Object o) {
			if(o!=null && o instanceof ShowUser){
				ShowUser tmp = (ShowUser)o;
				// The argument's id must be non-null or this throws NullPointerException; a null
				// id on this object just returns false.
				return tmp.id.equals(this.id);
			}
			return false;
		}
	
		@Override
		public int hashCode() {
				// Hashes only id to match equals, so a null id throws here.
				return id.hashCode();
		}
}
