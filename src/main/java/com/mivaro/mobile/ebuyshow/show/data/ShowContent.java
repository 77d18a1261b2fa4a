/*
 * Full show post model that keeps like state locally: liked flags whether the current user liked
 * it, likes holds likers newest first, and mLikeCount caches the like count as a number.
 * mLikeCount starts at -1 and is parsed from likeCnt on first use. doPraise with addPraiseCnt, and
 * cancelPraise on its own, keep the list, the flag and the count in step.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloorParam;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀内容结构
 * 
 */
public class ShowContent extends Content {
	public String src;// 来源
	public ShowUser user;// 用户
	public List<Compons> compons;// 内容
	public String title; // 标题
	public ShowTopic topic;// 话题
	public String likeCnt; // 点赞数
	public String commentCnt; // 评论数
	public String createTime; // 格式：yyyy-MM-dd HH:mm:ss
	public String liked; // 是否点赞
	public List<ShowUser> likes;// 喜欢用户列表
	public List<Comment> comments;// 评论列表
	/**
	 * -1 means the count has not yet been parsed from likeCnt; initPraiseCountIfNeed fills it on
	 * demand.
	 */
	public int mLikeCount = -1;
	public String rewardTag;//精选图标
	public String actImage;//活动图片
	public String actUrl;//活动url
	public JiGuCommentFloorParam reCommentFloorParam;
	public List<ShowUser> recommandUser;// 用户推荐

	public boolean isLiked() {
		return "1".equals(liked);
	}
	
	
	/**
	 * 文案-赞
	 */
	public int getShowPraiseStr() {
		// Returns a string resource id for the caller to resolve, chosen the same way as in
		// getShowPraiseText.
		if(this.isLiked()){
			return R.string.praise_already;
		}else {
			return R.string.praise;
		}
	}
	
	public Drawable getShowPraiseDrawableA(Context context){
		return DrawableUtil.getCompoundDrawable(context,isLiked()?R.drawable.content_detail_praise_blue:R.drawable.content_detail_up_praise_blue);
	}
	
	public String getShowTime(Context context){
		return DataUtils.getTimeDisplay(createTime,context);
	}
	/**
	 * 文案-赞
	 */
	public int getShowPraiseText() {
		if(this.isLiked()){
			return R.string.praise_already;
		}else {
			return R.string.praise;
		}
	}

	public boolean isAttentioned() {
		return true;
	}
	
	/**
	 * Puts user at the front of likes only if no liker has the same id, then marks the post liked.
	 * The count is left alone, so pair this with addPraiseCnt. Every liker and user must have a
	 * non-null id.
	 */
	public void doPraise(ShowUser user){
	   if(this.likes==null){
		   this.likes = new ArrayList<ShowUser>();
	   }
	   
	   boolean isApplayd = false;
	   for(ShowUser liker:likes){
		   if(liker.id.equals(user.id)){
			   isApplayd = true;
			   break;
		   }
	   }
	   if(!isApplayd){
		   likes.add(0,user);
	   }
	   
	   this.liked ="1";
	}

	/**
	 * Uses the same id scan as doPraise but only reports membership; it still creates an empty
	 * likes list if there is none.
	 */
	public boolean isMeInPraisedList(ShowUser user){
		if(this.likes==null){
			   this.likes = new ArrayList<ShowUser>();
		   }
		   
		   boolean isApplayd = false;
		   for(ShowUser liker:likes){
			   if(liker.id.equals(user.id)){
				   isApplayd = true;
				   break;
			   }
		   }
		   return isApplayd;
	}
	
	public void addPraiseCnt(){
		initPraiseCountIfNeed();
		mLikeCount+=1;
	}
	
	public void cancelPraise(ShowUser user){
		if(likes!=null){
			// remove matches through ShowUser.equals, which compares ids. The count drops by one
			// even if the user was not in the list; when likes is null nothing changes.
			likes.remove(user);
			this.liked = "0";
			initPraiseCountIfNeed();
			mLikeCount = mLikeCount-1;
		}
	}
	
	public void initPraiseCountIfNeed(){
		if(mLikeCount<0){
			// Integer.valueOf throws NumberFormatException if likeCnt is null or not numeric. For
			// example, likeCnt "5" gives 5, and addPraiseCnt then makes it 6.
			mLikeCount  = Integer.valueOf(likeCnt);
		}
	}

	
	
	@Override
	public String toString() {
		return "ShowContent [src=" + src + ", user=" + user + ", compons="
				+ compons + ", title=" + title + ", topic=" + topic
				+ ", likeCnt=" + likeCnt + ", commentCnt=" + commentCnt
				+ ", createTime=" + createTime + ", liked=" + liked
				+ ", likes=" + likes + ", comments=" + comments
				+ ", mLikeCount=" + mLikeCount + ", rewardTag=" + rewardTag
				+ ", actImage=" + actImage + ", actUrl=" + actUrl
				+ ", recommandUser=" + recommandUser + "]";
	}
	
	

}
