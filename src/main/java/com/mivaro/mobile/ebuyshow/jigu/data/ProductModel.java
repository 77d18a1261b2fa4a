/*
 * Serializable topic product. productCode and vendorCode together form the adapter's price lookup
 * key.
 */
package com.mivaro.mobile.ebuyshow.jigu.data;

import java.io.Serializable;

/**
 * 话题商品实体类
 */
public class ProductModel implements Serializable{
	public String productCode;
	public String productName;
	public String vendorCode;
	public String id;
	public String imageUrl;

}
