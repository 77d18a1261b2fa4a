/*
 * Serializable holder with public fields for a single comment record; it has no behavior of its
 * own.
 */
package com.mivaro.mobile.ebuyshow.pub.data;

import java.io.Serializable;

/**
 * 海购字段对应的字段
 */

public class HGCommentReturn implements Serializable {

    public String comment;
    public String id;
    public String createTime;
    public String userId;
    public String contentId;
    public String contentUserId;
    public int level;
}
