/*
 * Serializable price entry. The adapter shows price only when it is non-empty.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 话题商品价格实体类
 */
public class TopicProductPriceData implements Serializable {
	public String code;
	public String price;
}
