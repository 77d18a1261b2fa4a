/*
 * Serializable tag holding a type, a description, a direction and x/y coordinates, all kept as
 * strings.
 */
package com.mivaro.mobile.ebuyshow.show.data;

import java.io.Serializable;

/**
 * 标签
 * 
 */
public class ShowTag implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type; // 标签类型
    public String descript; // 标签描述
    public String direct; // 标签方向
    public String x;
    public String y;
}
