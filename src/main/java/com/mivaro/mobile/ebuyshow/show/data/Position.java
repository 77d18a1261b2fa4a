/*
 * Location data; setPoint replaces point with a new two-element array holding x, then y.
 */
package com.mivaro.mobile.ebuyshow.show.data;

/**
 * 位置信息
 * 
 */
public class Position {
	public String distance = "10000";
	public String[] point;
	public String pointName;
	public String[] userLocation; //终端位置
	public String prov ; // 省
	public String city ;
	public String area ;
	public void setPoint(String x, String y) {
		this.point = new String[2];
		this.point[0] = x;
		this.point[1] = y;
	}
}
