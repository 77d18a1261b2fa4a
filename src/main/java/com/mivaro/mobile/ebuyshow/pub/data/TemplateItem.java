/*
 * Abstract base that gives every subclass a public image URL field.
 */
package com.mivaro.mobile.ebuyshow.pub.data;

public abstract class TemplateItem {

    //图片 地址
    public String imageUrl;

}
