/*
 * Plain holder for one shop row. Every field is public and filled in by other code, and nothing
 * here checks values, so unset numbers stay 0 and unset references stay null.
 */
package com.norlanix.mmg.st.bean;

import java.util.HashMap;

/**
 * One row of a shop list (shop list screen and the user's favourite shops).
 */
public class ShopItem {

	public int id;

	public String name;

	/**
	 * 收藏数
	 */
	public int favNum;

	/**
	 * 赞数
	 */
	public int likeNum;

	public int level;

	/**
	 * 级别图标 (drawable id)
	 */
	public int levelBg;

	/**
	 * 级别图标个数
	 */
	public int levelBgNum;

	/**
	 * 店铺图标的本地路径, 下载失败时为 "no_Image"
	 */
	public String icon;

	public String desc;

	public String linkUrl;

	/**
	 * 商品编号 -> 商品图片的本地路径
	 */
	public HashMap<Integer, String> goodsImages;
}
