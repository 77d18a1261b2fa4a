/*
 * Topic list entry that can wrap a full ShowContent; its setters copy the like count and like
 * state into that wrapped content.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.service.ebuy.service.user.UserService;

public class TopicContent extends SimpleShowContent {
    private static final long serialVersionUID = 142581585528501237L;
    public String faceUrl;
    public String userId;
    public String title;
    public String text;
    public String topicId;
    public String createTime;
    public String likeCnt;
    public String commentCnt;
    public String liked;

    public ShowContent content;

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
        if(content !=null){
            // Setting mLikeCount directly means the content's later initPraiseCountIfNeed calls
            // keep this value rather than parsing its own likeCnt.
            content.mLikeCount = Integer.valueOf(likeCnt);
        }
    }

    public void setLiked(String liked, UserService userService) {
        this.liked = liked;
        if(content!=null){
            content.liked = liked;
            // The likes list changes only for a logged-in user. remove matches by id through
            // ShowUser.equals, and add does not check for duplicates.
            if(ShowSysMgr.isLogined(userService)){
                if(liked.equals("1")){
                    content.likes.add(0, ShowSysMgr.getShowUser());
                }else {
                    content.likes.remove(ShowSysMgr.getShowUser());
                }
            }
        }
    }

}
