/*
 * Shows the signed-in user's collected items under two tabs: goods in a waterfall view and shops
 * in a list with a footer, both fetched page by page from the favourites API. currentType, page,
 * canLoadMore, reachedEnd, total and the shared loadedIds set drive every request and are reset
 * together by switchTab or the goods-uncollect branch of onActivityResult before loadCurrentTab
 * fetches page one again. Response parsing turns JSON into GoodsPo or ShopPo lists, and shops
 * become ShopItem rows whose icon and latest-goods images are downloaded in the background. Each
 * download reports back through downloadHandler with a tag, either a bare shop id for an icon or
 * "shopId,goodsId" for a goods image, and the matching row is updated in place. initView must run
 * first, since it binds every view, the footers and the pre-draw listener that starts the loading
 * animations.
 */
package com.norlanix.mmg.st.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.ShopDetailActivity;
import com.norlanix.mmg.st.main.ShopListActivity;
import com.norlanix.mmg.st.main.adapter.ShopAdapter;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.mmg.st.po.ShopPo;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.subject.SubjectListActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.view.WaterFallScrollView;
import com.norlanix.view.WaterFallView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏模块
 * 
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener {

	// =========================================================================
	// Type
	// =========================================================================

	/**
	 * 商品
	 */
	String goodsType = "goods";

	/**
	 * 店铺
	 */
	String shopType = "shop";

	// =========================================================================
	// Collections, Lists
	// =========================================================================

	/**
	 * 商品列表
	 */
	ArrayList goodsList = new ArrayList();

	/**
	 * 商店列表
	 */
	ArrayList shopList = new ArrayList();

	/**
	 * 商店列表适配器
	 */
	ShopAdapter shopAdapter;

	/**
	 * 需旋转的对象
	 */
	ArrayList animatedImages = new ArrayList();

	/**
	 * 已加载的 ID
	 */
	SparseArray loadedIds = new SparseArray();

	// =========================================================================
	// Fields
	// =========================================================================

	/**
	 * 当前页码
	 */
	int page = 1;

	/**
	 * 是否可以加载更多
	 */
	boolean canLoadMore = true;

	/**
	 * 是否已到底部
	 */
	boolean reachedEnd = false;

	/**
	 * 当前总值
	 */
	int total = 0;

	/**
	 * 用户 ID
	 */
	String userId = "";

	/**
	 * dialog菜单展开标记
	 */
	boolean dialogShown = false;

	/**
	 * 当前 currentType
	 */
	private String currentType = goodsType;

	// =========================================================================
	// Others
	// =========================================================================

	/**
	 * 资源引用
	 */
	Resources resources;

	/**
	 * 布局引用
	 */
	LayoutInflater layoutInflater;

	/**
	 * 图片路径前缀
	 */
	String imagePrefix;

	// =========================================================================
	// Handler
	// =========================================================================

	/**
	 * 消息 handler
	 */
	Handler messageHandler = new CollectActivityHandler(this);

	/**
	 * 下载图片 handler
	 */
	Handler downloadHandler = new CollectImageHandler(this);

	// =========================================================================
	// View components
	// =========================================================================
	/**
	 * 阴影背景
	 */
	ImageView shadowImage;

	/**
	 * 菜单 外层layout
	 */
	LinearLayout dialogLayout;

	/**
	 * 模块选择弹出菜单
	 */
	RelativeLayout layoutShopTypeDialog;

	/**
	 * 标题 文字
	 */
	TextView titleText;

	/**
	 * 用户信息按钮
	 */
	ImageButton accountButton;

	/**
	 * 标题 箭头 layout
	 */
	LinearLayout titleLayout;

	/**
	 * 标题 箭头
	 */
	ImageView titleArrow;

	/**
	 * 总数文字
	 */
	TextView numText;

	/**
	 * 加载图片
	 */
	ImageView loadingImage;

	/**
	 * 加载文字
	 */
	TextView loadingText;

	/**
	 * 瀑布流 footer
	 */
	View waterFooterView;

	/**
	 * 瀑布流 footer loading image
	 */
	ImageView waterFooterImage;

	/**
	 * 瀑布流 footer loading text
	 */
	TextView waterFooterText;

	/**
	 * 列表 footer
	 */
	View listFooterView;

	/**
	 * 列表 footer loading image
	 */
	ImageView listFooterImage;

	/**
	 * 列表 footer loading text
	 */
	TextView listFooterText;

	/**
	 * 收藏 商店列表
	 */
	ListView shopListView;

	/**
	 * 瀑布流 scrollview
	 */
	WaterFallScrollView waterFallScroll;

	/**
	 * 瀑布流
	 */
	WaterFallView waterFall;

	/**
	 * 宝贝 tab
	 */
	Button goodsTabButton;

	/**
	 * 店铺 tab
	 */
	Button shopTabButton;

	/**
	 * 瀑布流 layout
	 */
	LinearLayout waterLayout;

	/**
	 * 底栏店铺按钮
	 */
	ImageButton btnBottomShop;

	/**
	 * 底栏品牌按钮
	 */
	ImageButton btnBottomSubject;

	/**
	 * 底栏首页按钮
	 */
	ImageButton btnBottomMain;

	/**
	 * 底栏收藏按钮
	 */
	ImageButton btnBottomCollect;

	/**
	 * 底栏更多按钮
	 */
	ImageButton btnBottomMore;

	// =========================================================================
	// Methods
	// =========================================================================

	/**
	 * 解析 商品收藏列表返回数据
	 * 
	 * @param jsonContent json content
	 * @return goods po list, 无内容时为 null
	 * @throws JSONException
	 */
	ArrayList parseGoodsResponse(String jsonContent) throws JSONException {

		// Starts as null rather than an empty list, so an empty body or an empty "list" string
		// gives callers null while a non-empty but all-duplicate array gives an empty list;
		// showGoodsList treats both the same.
		ArrayList goods = null;
		if (!StringUtil.isEmpty(jsonContent)) {
			JSONObject response = new JSONObject(jsonContent);
			String listContent = response.getString("list");
			// total is overwritten from each response, including next-page responses, so the count
			// shown is always the server's latest figure rather than a running sum.
			total = response.getInt("total");
			if (!StringUtil.isEmpty(listContent)) {
				goods = parseGoodsList(listContent);
			}
		}
		// Throws JSONException if "list" or "total" is missing, so callers must handle a malformed
		// body.
		return goods;
	}

	/**
	 * 从另一个 Map 基于 key 创建一个 Map, 其值都是空字符串 ""
	 * 
	 * @param imaURLs image urls
	 * @return new map
	 */
	private static HashMap buildEmptyValueMap(HashMap imaURLs) {

		// The keys are goods ids from parseLatestGoods, and each starts as "" until its download
		// reports a path or the "no_Image" marker; a null or empty source gives an empty map,
		// never null.
		HashMap images = new HashMap();
		if (imaURLs != null && imaURLs.size() > 0) {
			Set keys = imaURLs.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				// Keys are autoboxed Integers, so the cast only holds for maps built by
				// parseLatestGoods.
				images.put(((Integer) it.next()).intValue(), "");
			}
		}
		return images;
	}

	/**
	 * 请求失败
	 */
	void onLoadFailed() {
		// Lets the next scroll retry the same page.
		canLoadMore = true;
		// Undoes the page++ done in loadMoreGoods before the request, so the retry asks for the
		// same page number again.
		page--;
		ToastUtil.show(this, "\u66f4\u65b0\u5931\u8d25!\u8bf7\u91cd\u65b0!");
	}

	/**
	 * 图片下载完成
	 * 
	 * @param message 下载结果, obj 为图片路径
	 */
	void onImageDownloaded(Message message) {

		// Downloads report their tag in the message data under "DOWNIMG_TAG"; a message without
		// that key is ignored.
		Bundle data = message.getData();
		if (data.containsKey("DOWNIMG_TAG")) {
			String tag = data.getString("DOWNIMG_TAG");
			// A tag without a comma is a bare shop id from downloadShopImages (icon); "12,345"
			// would instead go to setItemImage as shop 12, goods 345.
			if (isSingleTag(tag)) {
				// 店铺图标
				String imagePath = message.obj.toString();
				if (shopAdapter != null && shopAdapter.getCount() > 0) {
					for (int i = 0; i < shopAdapter.getCount(); i++) {
						ShopItem shopItem = (ShopItem) shopAdapter.getItem(i);
						// Ids are compared as strings because the tag is the id turned to text;
						// the first matching row is updated and the scan stops.
						if (tag.equals(shopItem.id + "")) {
							shopItem.icon = imagePath;
							shopAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			} else {
				// 商品图片
				setItemImage(message.obj.toString(), tag);
			}
		}
	}

	/**
	 * 跳转到店铺详情
	 * 
	 * @param item 店铺
	 * @param position 列表位置
	 */
	void openShopDetail(ShopItem item, int position) {

		// A row opens only after its icon is set, either to a downloaded path or to "no_Image" on
		// failure, so a row whose icon download is still pending only posts a message code 31 with
		// a status text to messageHandler.
		if (item != null && !StringUtil.isEmpty(item.icon)) {
			Bundle bundle = new Bundle();
			bundle.putInt(ShopDetailActivity.EXTRA_COLLECTION, item.favNum);
			bundle.putInt(ShopDetailActivity.EXTRA_ID, item.id);
			bundle.putInt(ShopDetailActivity.EXTRA_LEVEL_BG, item.levelBg);
			bundle.putInt(ShopDetailActivity.EXTRA_LEVEL_NUM, item.levelBgNum);
			bundle.putInt(ShopDetailActivity.EXTRA_LIKE, item.likeNum);
			bundle.putString(ShopDetailActivity.EXTRA_LOGO, item.icon);
			bundle.putString(ShopDetailActivity.EXTRA_WEB_URL, item.linkUrl);
			bundle.putString(ShopDetailActivity.EXTRA_NAME, item.name);
			bundle.putString(ShopDetailActivity.EXTRA_INFO, item.desc);
			// The list position is sent so that onActivityResult (request code 1, result code 2)
			// can find this row again and update or remove it.
			bundle.putInt("pos", position);
			ActivityNavigator.startForResult(this, ShopDetailActivity.class, 1, bundle);
		} else {
			// 图标尚未加载完成
			HandlerUtil.sendMessage(messageHandler, 31, "\u6570\u636e\u8bf7\u6c42\u4e2d...");
		}
	}

	/**
	 * 显示商品瀑布流第一页
	 * 
	 * @param goods goods po list
	 */
	void showGoodsList(ArrayList goods) {

		// 当前收藏了 n 个宝贝
		numText.setText(Html.fromHtml("\u5f53\u524d\u6536\u85cf\u4e86 <font color='red' > " + total
				+ "</font> \u4e2a\u5b9d\u8d1d"));
		// An empty or null list leaves the waterfall untouched and shows the no-content text in
		// the shared loading area instead.
		if (goods != null && goods.size() > 0) {
			waterFall.init(goods, this);
			waterFall.setDataHandler(new WaterfallLoadMoreListener(this));
			setLoadingState(false, false, null, goodsType);
			waterFallScroll.setVisibility(View.VISIBLE);
			// 30 is the page_num sent with every request, so a first page shorter than that means
			// no further pages exist.
			if (goods.size() < 30) {
				reachedEnd = true;
			}
		} else {
			reachedEnd = true;
			setLoadingState(false, true, resources.getString(R.string.text_nocontent), goodsType);
		}
	}

	/**
	 * 设置 商品 图片
	 * 
	 * @param imagePath 图片路径
	 * @param tag tag
	 */
	final void setItemImage(String imagePath, String tag) {

		// The tag has the form "shopId,goodsId"; the second part is parsed as the key into that
		// shop's goodsImages map and throws NumberFormatException if it is not an integer.
		String[] tagParts = tag.split(",");
		if (shopAdapter != null && shopAdapter.getCount() > 0) {
			for (int i = 0; i < shopAdapter.getCount(); i++) {
				ShopItem shopItem = (ShopItem) shopAdapter.getItem(i);
				if (tagParts[0].equals(shopItem.id + "")) {
					// Replaces the "" placeholder from buildEmptyValueMap with the local file
					// path, and the adapter is told to redraw.
					shopItem.goodsImages.put(Integer.parseInt(tagParts[1]), imagePath);
					shopAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 下载 图片
	 * 
	 * @param fileDir 存储目录
	 * @param imageURLs 图片路径 map
	 * @param shopId 商店 ID
	 */
	private void downloadImages(String fileDir, HashMap imageURLs, int shopId) {

		// Each entry is goods id mapped to a relative image URL; every download is started at
		// once, one task per image.
		if (imageURLs != null && imageURLs.size() > 0) {
			Set keys = imageURLs.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				int pos = ((Integer) it.next()).intValue();
				String imageURL = (String) imageURLs.get(pos);
				// For "a/b/c.jpg" the relative directory is "a/b/", which is nested under the
				// storage path plus imagesDir.
				String relativePath = imageURL.substring(0, imageURL
						.lastIndexOf("/") + 1);
				String downloadDir = fileDir.concat(imagesDir)
						.concat(relativePath);
				String fileName = imageURL.substring(imageURL
						.lastIndexOf("/") + 1);
				// The extension is dropped only when the name has no "!": "c.jpg" is saved as "c",
				// while "c.jpg!s" keeps its full name.
				if (-1 == fileName.indexOf("!") && -1 != fileName.lastIndexOf(".")) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}
				// Goods URLs are relative, so imagePrefix is put in front; the tag
				// "shopId,goodsId" is what onImageDownloaded and onImageFailed later split to find
				// the row.
				ImageDownloadTask imageDownloadTask = new ImageDownloadTask(
						imagePrefix.concat(imageURL), downloadDir, fileName,
						downloadHandler, shopId + "," + pos, networkAvailable);
				imageDownloadTask.start();
			}
		}
	}

	/**
	 * 第一次进入加载列表 page start
	 */
	private void showShopList(ArrayList shopPos) {

		// 当前收藏了 n 个商铺
		numText.setText(Html.fromHtml("\u5f53\u524d\u6536\u85cf\u4e86 <font color='red' > " + total
				+ "</font> \u4e2a\u597d\u5e97"));

		// Scroll and click listeners are attached whenever the page has shops, even if building
		// items produced none.
		if (shopPos != null && shopPos.size() > 0) {
			ArrayList items = buildShopItems(shopPos);
			if (items != null && items.size() > 0) {
				shopList.addAll(items);
				// A new adapter wraps shopList on every first-page load; later pages reuse it
				// through onShopPageLoaded.
				shopAdapter = new ShopAdapter(CollectActivity.this, shopList);
				shopListView.setAdapter(shopAdapter);
				setLoadingState(false, false, null, shopType);
				// Fewer than 10 shops on the first page removes the footer and sets reachedEnd.
				if (shopPos.size() < 10) {
					// 隐藏footer
					hideFooter();
				}
				// 下载商店图标, 商品图片
				downloadShopImages(shopPos);
			}
			// The scroll listener is the only place paging for the shop list is driven from.
			shopListView
					.setOnScrollListener(new CollectScrollListener(this));
			shopListView.setOnItemClickListener(new CollectItemClickListener(this));
		} else {
			// 没有内容
			setLoadingState(false, true, resources
					.getString(R.string.text_nocontent), shopType);
		}

	}

	/**
	 * 设置 加载状态 / 页面显示状态
	 * 
	 * @param loading show loading?
	 * @param show show this page?
	 * @param message loading message
	 */
	final void setLoadingState(boolean loading, boolean show, String message,
			String type) {

		// loading and show are read as a pair: (true, true) shows the spinner, (false, true) shows
		// message with no spinner, (false, false) shows the list of the given type; (true, false)
		// changes nothing.
		if (loading && show) {
			// ---- 加载中 ----
			loadingImage.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(resources.getString(R.string.text_loading));
			shopListView.setVisibility(View.GONE);
			waterLayout.setVisibility(View.GONE);
		} else if (!loading && show) {
			// ---- 显示消息 ----
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(message);
			shopListView.setVisibility(View.GONE);
			waterLayout.setVisibility(View.GONE);
		} else if (!show && !loading) {
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			// The type argument, not currentType, picks which content view appears; a type
			// matching neither constant leaves both content views as they were.
			if (shopType.equals(type)) {
				shopListView.setVisibility(View.VISIBLE);
				waterLayout.setVisibility(View.GONE);
			} else if (goodsType.equals(type)) {
				waterLayout.setVisibility(View.VISIBLE);
				shopListView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 解析 店铺收藏列表返回数据
	 * 
	 * @param jsonContent json content
	 * @return shop po list
	 * @throws JSONException
	 */
	ArrayList parseShopResponse(String jsonContent) throws JSONException {

		// Unlike parseGoodsResponse this always returns a list, empty when the body, the "list"
		// string or the array is empty.
		ArrayList shops = new ArrayList();
		if (!StringUtil.isEmpty(jsonContent)) {
			JSONObject response = new JSONObject(jsonContent);
			String listContent = response.getString("list");
			total = response.getInt("total");
			if (!StringUtil.isEmpty(listContent)) {
				JSONArray shopArray = new JSONArray(listContent);
				if (shopArray.length() > 0) {
					for (int i = 0; i < shopArray.length(); i++) {
						JSONObject shopObj = shopArray.getJSONObject(i);
						int id = shopObj.getInt("id");
						// Ids already in loadedIds are skipped, so a shop returned again on a
						// later page is not added twice; the set is shared with goods parsing and
						// is cleared on each tab switch.
						if (loadedIds.get(id) == null || !(Boolean) loadedIds.get(id)) {
							ShopPo shopPo = new ShopPo();
							shopPo.setId(id);
							shopPo.setName(shopObj.getString("name"));
							shopPo.setFavNum(shopObj.getInt("fav_num"));
							shopPo.setLevel(shopObj.getInt("level"));
							shopPo.setPicThumb(shopObj.getString("pic_thumb"));
							shopPo.setPraiseNum(shopObj.getInt("praise_num"));
							shopPo.setSaveTime(shopObj.getInt("save_time"));
							shopPo.setType(shopObj.getString("type"));
							shopPo.setUrl(shopObj.getString("url"));
							shopPo.setDesc(shopObj.getString("desc"));
							shopPo.setLatestGoods(parseLatestGoods(shopObj.getString("latest_goods")));
							shops.add(shopPo);
							// Marks the id only after every field parsed, so a missing key throws
							// before the id is recorded.
							loadedIds.put(id, true);
						}
					}
				}
			}
		}
		return shops;
	}

	/**
	 * 解析 店铺最新的 Goods
	 * 
	 * @param jsonContent json content
	 * @return latest goods image urls
	 * @throws JSONException
	 */
	private static HashMap parseLatestGoods(String jsonContent)
			throws JSONException {

		// Returns goods id mapped to picture URL; an empty string gives an empty map.
		HashMap goodsImages = new HashMap();

		if (!StringUtil.isEmpty(jsonContent)) {

			JSONArray goodsArray = new JSONArray(jsonContent);
			if (goodsArray.length() > 0) {
				// 最多取 3 张图片
				for (int i = 0, itemNum = 0; i < goodsArray.length()
						&& itemNum <= 2; i++, itemNum++) {
					// The loop stops after three entries, since itemNum runs 0, 1, 2; for five
					// latest goods only the first three are kept.
					JSONObject goods = goodsArray.getJSONObject(i);
					goodsImages.put(goods.getInt("id"), goods.getString("pic"));
				}
			}
		}

		return goodsImages;
	}

	/**
	 * 显示 footer 加载中
	 */
	void showWaterFooterLoading() {
		// Sets the loading text on both footers but makes only the waterfall footer visible.
		listFooterText.setText(resources.getString(R.string.text_loading));
		waterFooterText.setText(resources.getString(R.string.text_loading));
		waterFooterView.setVisibility(View.VISIBLE);
	}

	/**
	 * 图片下载失败
	 * 
	 * @param message 下载结果, obj 为 tag
	 */
	void onImageFailed(Message message) {

		// On failure obj carries the tag itself rather than a file path, and the same comma rule
		// decides between a shop icon and a goods image.
		String tag = (String) message.obj;
		if (isSingleTag(tag)) {
			message.obj.toString();
			if (shopAdapter != null && shopAdapter.getCount() > 0) {
				for (int i = 0; i < shopAdapter.getCount(); i++) {
					ShopItem shopItem = (ShopItem) shopAdapter.getItem(i);
					if (tag.equals(shopItem.id + "")) {
						// "no_Image" marks a failed icon; it is non-empty, so openShopDetail will
						// then let the row open.
						shopItem.icon = "no_Image";
						shopAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		} else {
			message.obj.toString();
			markImageFailed(tag);
		}
	}

	/**
	 * 商品瀑布流下一页加载完成
	 * 
	 * @param goods goods po list
	 */
	void onGoodsPageLoaded(ArrayList goods) {

		// Re-enables paging whatever the result, so the next scroll can ask for the following
		// page.
		canLoadMore = true;
		waterFooterView.setVisibility(View.GONE);
		if (goods != null && goods.size() > 0) {
			waterFall.addPageToContainer(goods);
			// A full page of 30 keeps paging open; an empty, null or shorter page falls through
			// and marks the end.
			if (goods.size() >= 30) {
				return;
			}
		}
		reachedEnd = true;
	}

	/**
	 * 下载 店铺图标
	 * 
	 * @param shops shops
	 */
	private void downloadShopImages(ArrayList shops) {

		// 存储目录
		String fileDir = FileUtils.getStoragePath(this, null);
		// With no storage path nothing is downloaded, and shop icons then stay empty so their rows
		// cannot be opened.
		if (fileDir != null && shops != null && shops.size() > 0) {

			for (int i = 0; i < shops.size(); i++) {
				// 店铺PO
				ShopPo shopPo = (ShopPo) shops.get(i);
				String imageURL = shopPo.getIconUrl();
				int shopId = shopPo.getId();
				// A missing icon, an empty one or the literal text "null" skips the download and
				// posts message code 13 with the shop id to downloadHandler.
				if (imageURL == null || imageURL.length() <= 0
						|| "null".equals(imageURL)) {
					HandlerUtil.sendMessage(downloadHandler, 13, shopId + "");
				} else {
					// Icon URLs are used as given; for "x/y/z.png" the directory part is "y/"
					// (after the first slash, up to the last) and the file name is "z.png".
					String relativePath = imageURL.substring(imageURL
							.indexOf("/") + 1, imageURL.lastIndexOf("/") + 1);
					String downloadDir = fileDir.concat(imagesDir)
							.concat(relativePath);
					String fileName = imageURL.substring(imageURL
							.lastIndexOf("/") + 1);
					ImageDownloadTask imageDownloadTask = new ImageDownloadTask(
							imageURL, downloadDir, fileName, downloadHandler,
							shopId + "", networkAvailable);
					imageDownloadTask.start();
				}
				// 下载店铺最新商品图片
				downloadImages(fileDir, shopPo.getLatestGoods(), shopPo.getId());
			}
		}
	}

	/**
	 * 解析 商品列表
	 * 
	 * @param jsonContent json content
	 * @return goods po list
	 * @throws JSONException
	 */
	private ArrayList parseGoodsList(String jsonContent) throws JSONException {

		// Duplicate ids across pages are dropped through loadedIds, so a page that repeats only
		// known goods comes back empty.
		ArrayList goods = new ArrayList();
		JSONArray goodsArray = new JSONArray(jsonContent);
		if (goodsArray.length() > 0) {
			for (int i = 0; i < goodsArray.length(); i++) {
				JSONObject goodsObj = goodsArray.getJSONObject(i);
				int id = goodsObj.getInt("id");
				// Both conditions accept an id that is absent or mapped to false; ids are only
				// ever stored as true here and in parseShopResponse.
				if(loadedIds.get(id) == null || (loadedIds.get(id) != null && (Boolean) loadedIds.get(id) == false)){
					GoodsPo goodsPo = new GoodsPo();
					goodsPo.setId(id);
					goodsPo.setName(goodsObj.getString("name"));
					goodsPo.setPrice((goodsObj.getString("price")));
					goodsPo.setImage(goodsObj.getString("pic"));
					goodsPo.setWidth(goodsObj.getInt("width"));
					goodsPo.setHeight(goodsObj.getInt("height"));
					goods.add(goodsPo);
					loadedIds.put(id, true);
				}
			}
		}
		return goods;
	}

	/**
	 * 构建 Shop 原始数据
	 * 
	 * @param shops shops
	 * @return shopitems
	 */
	private static ArrayList buildShopItems(ArrayList shops) {

		// Always returns a list, empty for null or empty input, one ShopItem per ShopPo in the
		// same order.
		ArrayList shopItems = new ArrayList();

		if (shops != null && shops.size() > 0) {
			for (int i = 0; i < shops.size(); i++) {
				ShopPo shopPo = (ShopPo) shops.get(i);
				ShopItem item = new ShopItem();
				item.favNum = shopPo.getFavNum(); // 收藏数
				item.id = shopPo.getId(); // 店铺 ID
				item.level = shopPo.getLevel(); // 等级
				item.name = shopPo.getName(); // 店铺名字
				item.likeNum = shopPo.getLikeNum(); // like 数量
				item.desc = shopPo.getDesc(); // 介绍
				item.goodsImages = buildEmptyValueMap(shopPo.getLatestGoods()); // 商品图片
				item.linkUrl = shopPo.getLinkUrl();
				// 信用度等级
				int integrityLevel = shopPo.getLevel();
				HashMap levelRed = new HashMap();
				int backgroundId = 0;
				// Levels split into bands of five: 17 gives bg_level_4 and number 2, 15 gives
				// bg_level_3 and 5, 8 gives bg_level_2 and 3, 3 gives bg_level_1 and 3, 0 gives
				// the mall background and 0.
				if (integrityLevel - 15 > 0) {
					backgroundId = R.drawable.bg_level_4;
					integrityLevel = integrityLevel - 15;
				} else if (integrityLevel - 10 > 0) {
					backgroundId = R.drawable.bg_level_3;
					integrityLevel = integrityLevel - 10;
				} else if (integrityLevel - 5 > 0) {
					backgroundId = R.drawable.bg_level_2;
					integrityLevel = integrityLevel - 5;
				} else if (integrityLevel > 0) {
					backgroundId = R.drawable.bg_level_1;
				} else if (integrityLevel == 0) {
					backgroundId = R.drawable.bg_shoppongmall;
				}
				// A negative level matches no branch, so backgroundId stays 0 and the number stays
				// the raw level.
				levelRed.put("leveBg", backgroundId);
				levelRed.put("leveBgNum", integrityLevel);

				item.levelBg = (Integer) levelRed.get("leveBg"); // 背景
				item.levelBgNum = (Integer) levelRed.get("leveBgNum"); // 背景数目
				shopItems.add(item);
			}
			return shopItems;
		}
		return shopItems;
	}

	/**
	 * 店铺列表第一页加载完成
	 * 
	 * @param shops shop po list
	 */
	void onShopListLoaded(ArrayList shops) {
		// The first shop page goes through the same path as the no-content case, so showShopList
		// decides what is shown.
		showShopList(shops);
	}

	/**
	 * 店铺列表下一页加载完成
	 * 
	 * @param shops shop po list
	 */
	void onShopPageLoaded(ArrayList shops) {

		// Needs shopAdapter from an earlier showShopList call, since it only notifies the existing
		// adapter.
		canLoadMore = true;
		if (shops != null && shops.size() > 0) {
			ArrayList items = buildShopItems(shops);
			shopList.addAll(items);
			shopAdapter.notifyDataSetChanged();
			if (shops.size() < 10) {
				hideFooter();
			}
			downloadShopImages(shops);
		} else {
			// An empty next page removes the footer and sets reachedEnd through hideFooter.
			hideFooter();
		}
	}

	/**
	 * 标记图片下载失败
	 * 
	 * @param tag tag
	 */
	final void markImageFailed(String tag) {

		// Mirrors setItemImage but stores "no_Image" so the row can draw a placeholder instead of
		// waiting.
		String[] tagParts = tag.split(",");
		if (shopAdapter != null && shopAdapter.getCount() > 0) {
			for (int i = 0; i < shopAdapter.getCount(); i++) {
				ShopItem shopItem = (ShopItem) shopAdapter.getItem(i);
				if (tagParts[0].equals(shopItem.id + "")) {
					shopItem.goodsImages.put(Integer.parseInt(tagParts[1]), "no_Image");
					shopAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 请求店铺列表下一页
	 */
	void loadMoreShops() {
		// Requests page number page as it stands; without network nothing is sent and no message
		// is shown.
		if (networkAvailable) {
			String uri = "https://www.shopping.example/api.php".concat(
					"/v2/fav/fav_list/").concat(shopType).concat("/"+userId+"?access_token=").concat(
					PrefUtil.getString(CollectActivity.this,
							"pref.access_token")).concat(
					"&page=" + page).concat("&page_num=").concat(
					"30");
			new AccessTokenGetRequest(CollectActivity.this, uri,
					new MoreCallback(CollectActivity.this));
		}
	}

	/**
	 * 是否为单标签
	 * 
	 * @param tag tag
	 * @return is single tag?
	 */
	final static boolean isSingleTag(String tag) {

		// "12" and "" both give one part; so does "12," because String.split drops trailing empty
		// strings.
		String[] temp = tag.split(",");
		if (temp.length <= 1) {
			return true;
		}
		return false;
	}

	/**
	 * 加载当前选中的 tab
	 */
	final void loadCurrentTab() {
		// Shows the spinner first; the callback or the no-network branch then replaces it.
		setLoadingState(true, true, null, currentType);
		if (goodsType.equals(currentType)) {
			titleText.setText(getString(R.string.text_collect_goods));
			goodsTabButton.setSelected(true);
			shopTabButton.setSelected(false);
			if (networkAvailable) {
				// 如果有网络则请求商品列表第一页数据
				String uri = "https://www.shopping.example/api.php".concat(
						"/v2/fav/fav_list/").concat(goodsType).concat("/"+userId+"?access_token=").concat(
						PrefUtil.getString(CollectActivity.this,
								"pref.access_token")).concat(
						"&page=" + page).concat("&page_num=").concat(
						"30");
				new AccessTokenGetRequest(CollectActivity.this, uri,
						new FirstPageCallback(CollectActivity.this));
			} else {
				setLoadingState(false, true, getString(R.string.text_nonetwork),
						currentType);
			}
		}

		// A separate if rather than else, so a currentType equal to neither constant loads nothing
		// and leaves the spinner showing.
		if (shopType.equals(currentType)) {
			titleText.setText(getString(R.string.text_collect_shop));
			goodsTabButton.setSelected(false);
			shopTabButton.setSelected(true);
			if (networkAvailable) {
				// 如果有网络则请求店铺列表第一页数据
				String uri = "https://www.shopping.example/api.php".concat(
						"/v2/fav/fav_list/").concat(shopType).concat("/"+userId+"?access_token=").concat(
						PrefUtil.getString(CollectActivity.this,
								"pref.access_token")).concat(
						"&page=" + page).concat("&page_num=").concat(
						"30");
				// Both tabs ask for page_num 30 at the current page, which switchTab has reset to
				// 1.
				new AccessTokenGetRequest(CollectActivity.this, uri,
						new RefreshCallback(CollectActivity.this));

			} else {
				setLoadingState(false, true, getString(R.string.text_nonetwork),
						currentType);
			}
		}
	}

	/**
	 * 显示点击重试
	 */
	void onError() {
		// Hides the waterfall and spinner but leaves the shop list visibility unchanged.
		waterFallScroll.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		// 首字符 "a" 替换为刷新图标
		SpannableString retryText = new SpannableString("a\u8bf7\u70b9\u51fb\u91cd\u8bd5");
		// The drawable needs explicit bounds from its intrinsic size, otherwise the ImageSpan
		// would draw it with zero size.
		Drawable drawable = resources.getDrawable(R.drawable.image_refresh);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The span covers the leading "a" placeholder.
		retryText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		loadingText.setText(retryText);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setOnClickListener(new RefreshClickListener(this));
	}

	final void hideFooter() {
		// 已到底部
		reachedEnd = true;
		// Once removed the footer is not added back in the shown code, even after a tab switch.
		shopListView.removeFooterView(listFooterView);
	}

	/**
	 * 请求商品瀑布流下一页
	 */
	void loadMoreGoods() {
		// Network is checked first, so an offline scroll updates the footer even after the end was
		// reached.
		if (!networkAvailable) {
			HandlerUtil.sendMessage(messageHandler, 31, getString(R.string.text_nonetwork));
			waterFooterImage.setVisibility(View.GONE);
			waterFooterText.setText(getString(R.string.text_nonetwork));
		} else if (!reachedEnd) {
			if (canLoadMore) {
				// Cleared before the request so further scroll events cannot start a second
				// request for the same page until a callback sets it true again.
				canLoadMore = false;
				page++;
				// Posts message code 16 with no payload to messageHandler before the request is
				// built.
				HandlerUtil.sendMessage(messageHandler, 16);
				if (networkAvailable) {
					String uri = "https://www.shopping.example/api.php".concat(
							"/v2/fav/fav_list/").concat(goodsType).concat("/"+userId+"?access_token=").concat(
							PrefUtil.getString(CollectActivity.this,
									"pref.access_token")).concat(
							"&page=" + page).concat("&page_num=").concat(
							"30");
					new AccessTokenGetRequest(CollectActivity.this, uri,
							new NextPageCallback(CollectActivity.this));
				}
			}
		} else {
			ToastUtil.show(this, resources.getString(R.string.text_loaddatacomplete));
		}
	}

	/**
	 * modules 后继处理
	 */
	@Override
	public final void onReload() {
	}

	/**
	 * 检查登录
	 */
	@Override
	protected void onResume() {

		// The stored login id decides between sending the user to login and reloading.
		super.onResume();
		// 检查登录
		String uid = PrefUtil.getString(this, "pref.login_userid");
		// Without a logged-in user the login screen is started and this screen's data is left as
		// is.
		if (uid == null || uid.length() == 0) {
			ActivityNavigator.start(CollectActivity.this, LoginActivity.class);
		} else if (!uid.equals(userId)) {
			// 用户已变更, 重新加载
			userId = uid;
			// initView also stores the login id, so a reload happens only when the stored id has
			// changed since then.
			switchTab(currentType);
		}
	}

	/**
	 * 界面初始化
	 */
	@Override
	public final void initView() {
		
		// umeng
		com.umeng.analytics.MobclickAgent.onEvent(this, "COLLECTION_MODULE");
		// Every view lookup below depends on this layout being set first.
		setContentView(R.layout.activity_collect);

		// --------------------- find view by id ---------------------
		// titlebar
		titleText = (TextView) findViewById(R.id.text_titlebar);
		accountButton = (ImageButton) findViewById(R.id.btn_option_titlebar);
		numText = (TextView) findViewById(R.id.text_num);

		titleLayout = (LinearLayout) findViewById(R.id.layout_title_titlebar);
		titleArrow = (ImageView) findViewById(R.id.image_title_titlebar);
		btnBottomShop = (ImageButton) findViewById(R.id.btn_bottom_shop);
		btnBottomSubject = (ImageButton) findViewById(R.id.btn_bottom_sujbect);
		btnBottomMain = (ImageButton) findViewById(R.id.btn_bottom_main);
		btnBottomCollect = (ImageButton) findViewById(R.id.btn_bottom_collect);
		btnBottomMore = (ImageButton) findViewById(R.id.btn_bottom_more);
		// dialog
		shadowImage = (ImageView) findViewById(R.id.bg_shadow_dialog);
		dialogLayout = (LinearLayout) findViewById(R.id.bg_dialog);
		layoutShopTypeDialog = (RelativeLayout) findViewById(R.id.layout_shop_type_dialog);
		// items
		shopListView = (ListView) findViewById(R.id.list_collection_shops);
		waterFallScroll = (WaterFallScrollView) findViewById(R.id.waterFallScrollView_productlist);
		goodsTabButton = (Button) findViewById(R.id.btn_collection_goods);
		shopTabButton = (Button) findViewById(R.id.btn_collection_shops);
		loadingImage = (ImageView) findViewById(R.id.image_loading);
		loadingText = (TextView) findViewById(R.id.text_loading);
		waterLayout = (LinearLayout) findViewById(R.id.layout_water);
		// --------------------- the other components ---------------------
		resources = getResources();
		layoutInflater = getLayoutInflater();
		// imagePrefix is put in front of relative goods image URLs in downloadImages.
		imagePrefix = PrefUtil.getString(CollectActivity.this,
				"pref.host_url_image_prefix");
		// userId is part of every request path, so it must be set before loadCurrentTab runs at
		// the end of this method.
		userId = PrefUtil.getString(CollectActivity.this, "pref.login_userid");

		// ---------------------Titlebar---------------------
		// 账户按钮
		accountButton.setBackgroundResource(R.drawable.btn_account);
		accountButton.setVisibility(View.VISIBLE);
		accountButton.setOnClickListener(this);

		// 标题可点击
		titleArrow.setVisibility(View.VISIBLE);
		titleLayout.setOnClickListener(this);
		// 阴影
		shadowImage.setOnClickListener(this);
		// 宝贝店铺按钮
		goodsTabButton.setOnClickListener(this);
		shopTabButton.setOnClickListener(this);
		// ---------------------Bottom---------------------
		btnBottomSubject.setOnClickListener(this);
		btnBottomMain.setOnClickListener(this);
		btnBottomShop.setOnClickListener(this);
		btnBottomMore.setOnClickListener(this);
		btnBottomCollect.setSelected(true);
		// The waterfall is bound to its scroll view once here; later loads only init it or clear
		// it.
		waterFall = new WaterFallView(this, waterFallScroll);
		// ---------------------List footer----------------------
		listFooterView = layoutInflater.inflate(R.layout.view_footer_listview,
				null);
		listFooterImage = (ImageView) listFooterView
				.findViewById(R.id.image_loading_footer);
		listFooterText = (TextView) listFooterView
				.findViewById(R.id.text_loading_footer);
		listFooterView.setVisibility(View.VISIBLE);
		// The footer is added before any adapter is set, as ListView requires on older platform
		// versions.
		shopListView.addFooterView(listFooterView);

		// --------------------WaterFallView----------------------
		waterFooterView = layoutInflater.inflate(R.layout.view_footer_listview,
				null);
		waterFooterImage = (ImageView) waterFooterView
				.findViewById(R.id.image_loading_footer);
		waterFooterText = (TextView) waterFooterView
				.findViewById(R.id.text_loading_footer);
		waterLayout.addView(waterFooterView);
		// 加载时图片滚动
		loadingImage.getViewTreeObserver().addOnPreDrawListener(CollectActivity.this);
		waterFooterImage.getViewTreeObserver().addOnPreDrawListener(CollectActivity.this);
		listFooterImage.getViewTreeObserver().addOnPreDrawListener(CollectActivity.this);
		animatedImages.add(loadingImage);
		animatedImages.add(listFooterImage);
		animatedImages.add(waterFooterImage);

		// ---------------------init dialog-------------------------
		dialogShown = false;
		// The menu starts closed, so the title arrow is unselected to match dialogShown.
		titleArrow.setSelected(false);
		Animation animation = AnimationUtils.loadAnimation(CollectActivity.this,
				R.anim.anim_init);
		animation.setFillAfter(true);
		shadowImage.startAnimation(animation);
		animation.setAnimationListener(new ShadowImageEndListener(CollectActivity.this));
		Animation animation2 = AnimationUtils.loadAnimation(CollectActivity.this,
				R.anim.anim_init);
		animation2.setFillAfter(true);
		dialogLayout.startAnimation(animation2);
		animation2.setAnimationListener(new DialogLayoutEndListener(CollectActivity.this));
		// Starts loading the default goods tab once every view and footer exists.
		loadCurrentTab();
	}

	/**
	 * 返回
	 */
	@Override
	public final void onBackAction() {
		// Back first closes an open menu and only finishes the screen when no menu is shown.
		handleBack();
	}

	/**
	 * 模块数据初始化
	 */
	@Override
	public final void initData() {
	}

	/**
	 * 后台栈返回向监听 方法
	 * 
	 * @param requestCode 跳转 code
	 * @param resultCode 返回 code
	 * @param data intend
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 1 with result 2 comes back from the shop detail opened by openShopDetail; the
		// account screen is also started with code 1.
		if (requestCode == 1
				&& resultCode == 2) {
			if (data != null) {
				// 从列表->详细->返回后更新数值
				int favNum = data.getIntExtra(ShopDetailActivity.EXTRA_COLLECTION, 0);
				int likeNum = data.getIntExtra(ShopDetailActivity.EXTRA_LIKE, 0);
				// "pos" is the list position sent by openShopDetail; -1 means no position, and
				// nothing is updated.
				int position = data.getIntExtra("pos", -1);
				// 正常位置
				if (position >= 0) {
					ShopItem shopItem = (ShopItem) shopList.get(position);
					// The like count is only ever raised, so a lower value from the detail screen
					// is ignored.
					if (likeNum > shopItem.likeNum) {
						shopItem.likeNum = likeNum;
					}
					// A lower favourite count than the row had means the shop was un-collected, so
					// its row is dropped.
					if (favNum < shopItem.favNum) {
						shopList.remove(position);
						total--;
					}
					// 当前收藏了 n 个商铺
					numText.setText(Html.fromHtml("\u5f53\u524d\u6536\u85cf\u4e86 <font color='red' > "
							+ total + "</font> \u4e2a\u597d\u5e97"));
					// When the last shop is removed, showShopList(null) switches to the no-content
					// message.
					if (shopList != null && shopList.size() > 0) {
						shopAdapter.notifyDataSetChanged();
					} else {
						showShopList(null);
					}
				}
			}
		} else if(requestCode == 10 && data != null && data.hasExtra("cancelcollect_goods_id")){
			// 从商品详情返回, 取消收藏了商品
			reachedEnd = false;
			// Resets paging and the dedup set, as switchTab does, so the goods tab reloads from
			// page 1 without the uncollected item.
			canLoadMore = true;
			page = 1;
			currentType = goodsType;
			total = 0;
			if(loadedIds != null){
				loadedIds.clear();
			}
			if(waterFall != null && goodsList != null){
				waterFall.clearWaterFallView();
			}
			loadCurrentTab();
		}
	}
	
	
	/**
	 * 处理返回键和按钮事件
	 */
	private void handleBack(){
		// Shared by the back key and the home button in the bottom bar.
		if (dialogShown) {
			// 隐藏
			hideDialog();
		} else {
			finish();
		}
	}
	
	/**
	 * 隐藏弹出菜单
	 */
	private void hideDialog(){
		// 收起
		dialogShown = false;
		// The arrow's selected state mirrors dialogShown and is cleared before the closing
		// animations start.
		titleArrow.setSelected(false);
		// 阴影消失
		Animation animation = AnimationUtils.loadAnimation(CollectActivity.this,
				R.anim.top_out);
		animation.setFillAfter(true);
		shadowImage.startAnimation(animation);
		animation.setAnimationListener(new HideShadowImageListener(CollectActivity.this));

		Animation animation2 = AnimationUtils.loadAnimation(CollectActivity.this,
				R.anim.fade_out);
		animation2.setFillAfter(true);
		dialogLayout.startAnimation(animation2);
		animation2.setAnimationListener(new HideDialogLayoutListener(CollectActivity.this));
		// The type menu is hidden at once while the shadow and dialog animate out.
		layoutShopTypeDialog.setVisibility(View.GONE);
	}
	
	/**
	 * 处理切换tab事件
	 * @param type
	 */
	private void switchTab(String type){
		// The new type must be set before loadCurrentTab, which reads currentType to pick the
		// title, tab state and request.
		currentType = type;
		canLoadMore = true;
		reachedEnd = false;
		page = 1;
		if(loadedIds != null){
			loadedIds.clear();
		}
		if(shopList != null){
			shopList.clear();
		}
		if(shopAdapter != null){
			shopAdapter.notifyDataSetChanged();
		}
		// The waterfall is cleared on every switch, including a switch to the shop tab.
		if(waterFall != null && goodsList != null){
			waterFall.clearWaterFallView();
		}
		if(dialogShown){
			// 隐藏
			hideDialog();
		}
		// 加载列表
		loadCurrentTab();
	}
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each bottom bar button except collect, the two tabs, the title, the shadow and the
		// account button are handled here; other ids are ignored.
		switch (v.getId()) {
		// 用户按钮
			case R.id.btn_option_titlebar:
				// An open menu is closed before leaving for the account screen, so it is not still
				// shown on return.
				if (dialogShown) {
					// 隐藏
					hideDialog();
				}
				// umeng
				com.umeng.analytics.MobclickAgent.onEvent(this, "USER_MODULE");
				// 跳转到用户页
				ActivityNavigator.startForResult(CollectActivity.this, EditUserInfoActivity.class, 1);
				break;
			case R.id.btn_collection_goods:
				// 商品类型
				switchTab(goodsType);
				break;
			case R.id.btn_collection_shops:
				// 店铺类型
				switchTab(shopType);
				break;

			// 切换
			case R.id.layout_title_titlebar:
				// The title toggles the type menu; opening makes all three menu views visible
				// before their animations start.
				if (dialogShown) {
					// 隐藏
					hideDialog();
				} else {
					// 展开
					layoutShopTypeDialog.setVisibility(View.VISIBLE);
					shadowImage.setVisibility(View.VISIBLE);
					dialogLayout.setVisibility(View.VISIBLE);
					dialogShown = true;
					titleArrow.setSelected(true);
					// 阴影显示
					Animation animation = AnimationUtils.loadAnimation(
							CollectActivity.this, R.anim.fade_in);
					animation.setFillAfter(true);
					shadowImage.startAnimation(animation);
					Animation animation2 = AnimationUtils.loadAnimation(
							CollectActivity.this, R.anim.top_in);
					animation2.setFillAfter(true);
					dialogLayout.startAnimation(animation2);
				}
				break;

			// 店铺
			case R.id.btn_bottom_shop:
				ActivityNavigator.start(CollectActivity.this, ShopListActivity.class);
				break;
			// 品牌
			case R.id.btn_bottom_sujbect:
				ActivityNavigator.start(CollectActivity.this, SubjectListActivity.class);
				break;
			// 首页
			case R.id.btn_bottom_main:
				// The home button behaves like back: it closes an open menu or else finishes this
				// screen.
				handleBack();
				break;
			// 设置
			case R.id.btn_bottom_more:
				ActivityNavigator.start(CollectActivity.this, SettingActivity.class);
				break;

			case R.id.bg_shadow_dialog:
				if(dialogShown){
					// 隐藏
					hideDialog();
				}
				break;
		}
	}

	/* 加载中图片的帧动画 */
	@Override
	public boolean onPreDraw() {

		// Runs before every draw of any of the three images and starts each background; each
		// background must be an AnimationDrawable or the cast throws.
		if (animatedImages != null && animatedImages.size() > 0) {
			for (Iterator it = animatedImages.iterator(); it.hasNext();) {
				ImageView imageView = (ImageView) it.next();
				AnimationDrawable drawable = (AnimationDrawable) imageView
						.getBackground();
				drawable.start();
			}
		}
		// Returning true lets the pending draw go ahead.
		return true;
	}

}
