/*
 * Shows a paged list of shops fetched from a JSON endpoint, ten per page, with pull-to-refresh at
 * the top and a loading footer at the bottom. initView builds the screen and calls loadFirstPage.
 * The static helpers receive the activity and work on its package-visible fields, turning parsed
 * ShopPo records into ShopItem rows held in items behind the adapter. Thumbnails and up to three
 * goods pictures per shop download in the background, and each result is matched back to its row
 * by a tag of "shopId" or "shopId,goodsId". loadedIds, shared by every page and refresh, keeps a
 * shop from being added twice.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.adapter.ShopAdapter;
import com.norlanix.mmg.st.po.ShopPo;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.subject.SubjectListActivity;
import com.norlanix.mmg.st.user.CollectActivity;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

	/**
	 * Nothing is prepared here; all setup happens in initView.
	 */
	@Override  public final void initData() { }

	@Override
	public final void initView() {
		// Records an analytics event for opening this module before the layout is set.
		com.umeng.analytics.MobclickAgent.onEvent(this, "SHOP_MODULE");
		setContentView(R.layout.activity_shoplist);
		titleBar = (LinearLayout) findViewById(R.id.layout_title_titlebar);
		titleText = (TextView) findViewById(R.id.text_titlebar);
		shopButton = (ImageButton) findViewById(R.id.btn_bottom_shop);
		subjectButton = (ImageButton) findViewById(R.id.btn_bottom_sujbect);
		mainButton = (ImageButton) findViewById(R.id.btn_bottom_main);
		collectButton = (ImageButton) findViewById(R.id.btn_bottom_collect);
		moreButton = (ImageButton) findViewById(R.id.btn_bottom_more);
		listView = (PullToRefreshListView) findViewById(R.id.pull_list_item);
		loadingImage = (ImageView) findViewById(R.id.image_loading);
		loadingText = (TextView) findViewById(R.id.text_loading);
		
		resources = getResources();
		inflater = getLayoutInflater();
		
		// imagePrefix goes in front of the relative goods-picture addresses; if savePath comes
		// back null, downloadThumbs skips every download.
		imagePrefix = PrefUtil.getString(this, "pref.host_url_image_prefix");
		savePath = FileUtils.getStoragePath(this, null);
		
		titleText.setText("\u597d\u5e97");
		titleBar.setOnClickListener(this);
		subjectButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		
		shopButton.setSelected(true);
		
		// The page loading image and the footer image both register for pre-draw, so onPreDraw can
		// start their frame animations once they are about to be drawn.
		loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		loadingViews.add(loadingImage);
		footerView = inflater.inflate(R.layout.view_footer_listview, null);
		footerImage = (ImageView) footerView.findViewById(R.id.image_loading_footer);
		footerText = (TextView) footerView.findViewById(R.id.text_loading_footer);
		footerView.setVisibility(View.VISIBLE);
		
		footerImage.getViewTreeObserver().addOnPreDrawListener(this);
		loadingViews.add(footerImage);
		listView.addFooterView(footerView);
		
		// The first request starts as soon as the views exist, and loadFirstPage shows the loading
		// state before sending it.
		loadFirstPage();
	}

	@Override public final void onReload() { }
	@Override public final void onBackAction() { exit(); }

	/**
	 * Handles the result from the detail screen that openShopDetail opens with request code 1;
	 * only result code 2 with data updates a row. The like count only rises and the collection
	 * count is replaced only when positive: a row with 10 likes and a result of 8 keeps 10. "pos"
	 * is the row index passed when the detail screen was opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode && 2 == resultCode && data != null) {
			int collection = data.getIntExtra(ShopDetailActivity.EXTRA_COLLECTION, 0);
			int like = data.getIntExtra(ShopDetailActivity.EXTRA_LIKE, 0);
			int position = data.getIntExtra("pos", -1);
			if (position >= 0) {
				ShopItem item = items.get(position);
				if (like > item.likeNum) {
					item.likeNum = like;
				}
				if (collection > 0) {
					item.favNum = collection;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_titlebar:
			exit();
			break;
		case R.id.btn_bottom_sujbect:
			ActivityNavigator.start(this, SubjectListActivity.class);
			break;
		case R.id.btn_bottom_main:
			exit();
			break;
		case R.id.btn_bottom_collect:
			// Collect needs a logged-in user, so a missing or empty stored user id goes to login
			// instead.
			String userId = PrefUtil.getString(this, "pref.login_userid");
			if (userId == null || userId.length() <= 0) { 
				ActivityNavigator.start(this, LoginActivity.class);
			} else {
				ActivityNavigator.start(this, CollectActivity.class);
			}
			break;
		case R.id.btn_bottom_more:
			ActivityNavigator.start(this, SettingActivity.class);
			break;
		}
	}

	/**
	 * Starts the frame animation of every registered loading image, so each background must be an
	 * AnimationDrawable or the cast throws. Returning true lets the draw go ahead.
	 */
	@Override
	public boolean onPreDraw() {
		if (loadingViews != null && loadingViews.size() > 0) {
			for (ImageView item : loadingViews) {
				((AnimationDrawable) item.getBackground()).start();
			}
		}
		return true;
	}
	
	private void exit() {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Parses the response's "list" array into ShopPo records. Empty data or an empty list gives an
	 * empty result, and a missing field throws JSONException. Each parsed id is marked in
	 * loadedIds, so a shop shown by an earlier page or refresh is skipped: if a refresh returns
	 * ids 5 and 6 and both are already loaded, the result is empty.
	 */
	static ArrayList<ShopPo> parseShopList(ShopListActivity activity, String data) throws JSONException {
		ArrayList<ShopPo> shops = new ArrayList<ShopPo>();
		if (StringUtil.isEmpty(data)) { return shops; }
		String list = new JSONObject(data).getString("list");
		if (StringUtil.isEmpty(list)) { return shops; }
		JSONArray arr = new JSONArray(list);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject e = arr.getJSONObject(i);
			int id = e.getInt("id");
			// skip shops that are already in the list
			if (activity.loadedIds.get(id) == null || !activity.loadedIds.get(id)) {
				ShopPo shop = new ShopPo();
				shop.setShopId(id);
				shop.setName(e.getString("name"));
				shop.setFavNum(e.getInt("fav_num"));
				shop.setLevel(e.getInt("level"));
				shop.setPicThumb(e.getString("pic_thumb"));
				shop.setPraiseNum(e.getInt("praise_num"));
				shop.setSaveTime(e.getInt("save_time"));
				shop.setType(e.getString("type"));
				shop.setUrl(e.getString("url"));
				shop.setDesc(e.getString("desc"));
				// latest_goods is itself a JSON array string and is parsed on its own.
				shop.setLatestGoods(parseLatestGoods(e.getString("latest_goods")));
				shops.add(shop);
				activity.loadedIds.put(id, true);
			}
		}
		return shops;
	}
	
	/**
	 * Handles a finished download. The bundle must carry DOWNIMG_TAG, and msg.obj holds the image
	 * location. A tag without a comma matches a shop row by id and sets its icon; a
	 * "shopId,goodsId" tag goes to setItemImage. Only the first row with that id changes.
	 */
	static void handleImageLoaded(ShopListActivity activity, Message msg) {
		Bundle data = msg.getData();
		if (!data.containsKey("DOWNIMG_TAG")) { return; }
		String tag = data.getString("DOWNIMG_TAG");
		if (isItemId(tag)) {
			String image = msg.obj.toString();
			if (activity.adapter == null || activity.adapter.getCount() < 1) { return; }
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				ShopItem item = (ShopItem) activity.adapter.getItem(i);
				if (tag.equals(item.id + "")) {
					item.icon = image;
					activity.adapter.notifyDataSetChanged();
					return;
				}
			}
		} else { activity.setItemImage(msg.obj.toString(), tag); }
	}
	
	/**
	 * Opens the detail screen for a row, passing its counts, level badge, logo, link, name,
	 * description and position, and waits for a result under request code 1. A row whose icon is
	 * still empty has neither a thumbnail nor a failure mark yet, so what 31 is posted with a
	 * waiting notice instead.
	 */
	static void openShopDetail(ShopListActivity activity, ShopItem item, int position) {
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
			bundle.putInt("pos", position);
			ActivityNavigator.startForResult(activity, ShopDetailActivity.class, 1, bundle);
		} else { HandlerUtil.sendMessage(activity.handler, 31, "\u6570\u636e\u8bf7\u6c42\u4e2d..."); }
	}
	
	/**
	 * Shows the first page. A null or empty list shows the no-content text and returns before any
	 * listener is attached, so refresh, scrolling and item clicks stay off. Otherwise the rows go
	 * into items, the adapter is built over them, and fewer than ten shops marks the last page.
	 */
	static void showFirstPage(ShopListActivity activity, ArrayList<ShopPo> list) {
		if (list == null || list.size() < 1) {
			activity.showLoadingState(false, true, activity.resources.getString(R.string.text_nocontent));
			return;
		}
		LinkedList<ShopItem> shopItems = toShopItems(list);
		if (shopItems != null && shopItems.size() > 0) {
			activity.items.addAll(shopItems);
			activity.adapter = new ShopAdapter(activity, activity.items);
			// The row height is set before the adapter is attached.
			activity.listView.setListItemHeight(activity.getResources().getDimensionPixelSize(R.dimen.list_item_height));
			activity.listView.setAdapter(activity.adapter);
			activity.showLoadingState(false, false, null);
			if (list.size() < 10) { activity.showNoMoreData(); }
			activity.downloadThumbs(list);
		}
		activity.listView.setOnRefreshListener(new ShopListRefreshListener(activity));
		activity.listView.setOnScrollListener(new ShopListScrollListener(activity));
		activity.listView.setOnItemClickListener(new ShopListItemClickListener(activity));
	}
	
	/**
	 * The bounds must be set, or the span has no size.
	 */
	static void prepareRetryText(ShopListActivity activity) {
		SpannableString text = new SpannableString("a\u8bf7\u70b9\u51fb\u91cd\u8bd5");
		Drawable drawable = activity.getResources().getDrawable(R.drawable.image_refresh);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// the leading placeholder character is replaced by the refresh icon
		text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		activity.loadingImage.setVisibility(View.GONE);
		activity.loadingText.setText(text);
		activity.loadingText.setVisibility(View.VISIBLE);
		// a tap posts what 7, which reloads the first page
		activity.loadingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerUtil.sendMessage(activity.handler, 7);
			}
		});
	}
	
	/**
	 * Handles a failed download, where msg.obj is the tag itself. A shop tag sets that row's icon
	 * to "no_Image", and a "shopId,goodsId" tag marks that goods picture the same way through
	 * setItemNoImage. The mark makes the icon non-empty, so openShopDetail will open the row
	 * afterwards.
	 */
	static void handleImageFailed(ShopListActivity activity, Message msg) {
		String tag = (String) msg.obj;
		if (isItemId(tag)) {
			msg.obj.toString();
			if (activity.adapter == null || activity.adapter.getCount() < 1) { return; }
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				ShopItem item = (ShopItem) activity.adapter.getItem(i);
				if (tag.equals(item.id + "")) {
					item.icon = "no_Image";
					activity.adapter.notifyDataSetChanged();
					return;
				}
			}
		} else {
			msg.obj.toString();
			activity.setItemNoImage(tag);
		}
	}
	
	/**
	 * Appends a next page at the end of items. A null or empty batch, or one with fewer than ten
	 * shops, ends paging through showNoMoreData. The adapter must already exist; showFirstPage
	 * creates it when the first page has rows.
	 */
	static void appendNextPage(ShopListActivity activity, ArrayList<ShopPo> list) {
		if (list != null && list.size() > 0) {
			LinkedList<ShopItem> shopItems = toShopItems(list);
			activity.items.addAll(shopItems);
			activity.adapter.notifyDataSetChanged();
			if (list.size() < 10) { activity.showNoMoreData(); }
			activity.downloadThumbs(list);
		} else { activity.showNoMoreData(); }
	}
	
	/**
	 * Only the footer label changes, to the loading text.
	 */
	static void showFooterLoading(ShopListActivity activity) {
		activity.footerText.setText(activity.resources.getString(R.string.text_loading));
	}
	
	/**
	 * Items go to the front from the last one back, so the batch keeps the server's order: [A,B,C]
	 * ends up as A,B,C at the top. onRefreshComplete runs on both paths so the header always closes.
	 */
	static void prependRefreshed(ShopListActivity activity, ArrayList<ShopPo> list) {
		if (list != null && list.size() > 0) {
			LinkedList<ShopItem> shopItems = toShopItems(list);
			for (int i = shopItems.size() - 1; i >= 0; i--) {
				activity.items.addFirst(shopItems.get(i));
			}
			activity.adapter.notifyDataSetInvalidated();
			activity.downloadThumbs(list);
		} else { HandlerUtil.sendMessage(activity.handler, 31, "\u60a8\u73b0\u5728\u5df2\u7ecf\u662f\u6700\u65b0\u6570\u636e\u4e86!"); }
		activity.listView.onRefreshComplete();
	}
	
	/**
	 * Pull-to-refresh request: it asks for page 1 of the current category, ten per page, and
	 * ShopListRefreshCallback receives the response. Without network the header closes at once and
	 * what 31 carries the no-network text.
	 */
	static void refreshList(ShopListActivity activity) {
		if (activity.networkAvailable) {
			String host = "https://api.shop.example/api.php";
			String interfaceParam = "/v2/shop/get_list";
			interfaceParam = interfaceParam.concat("?access_token=");
			interfaceParam = interfaceParam.concat(PrefUtil.getString(activity, "pref.access_token"));
			interfaceParam = interfaceParam.concat("&category_id=").concat(activity.category);
			interfaceParam = interfaceParam.concat("&page=1");
			interfaceParam = interfaceParam.concat("&page_num=").concat("10");
			// The query is added to the host, for example
			// "/v2/shop/get_list?access_token=<token>&category_id=hot&page=1&page_num=10".
			String url = host.concat(interfaceParam);
			new AccessTokenGetRequest(activity, url, new ShopListRefreshCallback(activity));
		} else {
			activity.listView.onRefreshComplete();
			HandlerUtil.sendMessage(activity.handler, 31, activity.resources.getString(R.string.text_nonetwork));
		}
	}
	
	/**
	 * Requests the page numbered activity.page with ShopListLoadCallback; this method does not
	 * change page. Without network it does nothing, and the footer stays as it is.
	 */
	static void loadNextPage(ShopListActivity activity) {
		if (activity.networkAvailable) {
			String host = "https://api.shop.example/api.php";
			String interfaceParam = "/v2/shop/get_list";
			interfaceParam = interfaceParam.concat("?access_token=");
			interfaceParam = interfaceParam.concat(PrefUtil.getString(activity, "pref.access_token"));
			interfaceParam = interfaceParam.concat("&category_id=").concat(activity.category);
			interfaceParam = interfaceParam.concat("&page=" + activity.page);
			interfaceParam = interfaceParam.concat("&page_num=").concat("10");
			String url = host.concat(interfaceParam);
			new AccessTokenGetRequest(activity, url, new ShopListLoadCallback(activity));
		}
	}
	
	/**
	 * Stores a downloaded goods picture. args is "shopId,goodsId", and the first row with that
	 * shop id gets image under the goods id: "42,7" sets key 7 in shop 42's map. Callers pass only
	 * tags with a comma, since isItemId sends the others to the shop-icon branch.
	 */
	final void setItemImage(String image, String args) {
		String[] arr = args.split(",");
		if (adapter == null || adapter.getCount() < 1) { return; }
		int pos = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			ShopItem e = (ShopItem) adapter.getItem(i);
			if (arr[0].equals(e.id + "")) { pos = i; break; }
		}
		if (pos >= 0) { 
			ShopItem item = (ShopItem) adapter.getItem(pos);
			int index = Integer.parseInt(arr[1]);
			item.goodsImages.put(index, image);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Uses the same lookup as setItemImage, but stores "no_Image" for the goods id.
	 */
	final void setItemNoImage(String args) {
		String[] arr = args.split(",");
		if (adapter == null || adapter.getCount() < 1) { return; }
		int pos = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			ShopItem e = (ShopItem) adapter.getItem(i);
			if (arr[0].equals(e.id + "")) { pos = i; break; }
		}
		if (pos >= 0) { 
			ShopItem item = (ShopItem) adapter.getItem(pos);
			int index = Integer.parseInt(arr[1]);
			item.goodsImages.put(index, "no_Image");
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Thumbnail paths: for "a/b/c.jpg" the folder is "b/" (between the first and last slash),
	 * giving savePath + imagesDir + "b/", and the file name is "c.jpg". An absent or "null" address
	 * posts what 13 with the shop id instead. Goods pictures are fetched either way.
	 */
	private void downloadThumbs(ArrayList<ShopPo> items) {
		// Nothing happens without a storage path or without items.
		if (savePath == null || items == null || items.size() < 1) { return; }
		
		for (int i = 0; i < items.size(); i++) {
			ShopPo item = items.get(i);
			String savePath = this.savePath;
			String imageName = item.getIconUrl();
			int id = item.getShopId();
			if (imageName != null && imageName.length() > 0 && !"null".equals(imageName)) {
				String url = imageName;
				String path = url.substring(url.indexOf("/") + 1, url.lastIndexOf("/") + 1);
				path = savePath.concat(imagesDir).concat(path);
				String name = url.substring(url.lastIndexOf("/") + 1);
				// The tag is the shop id alone, which isItemId treats as a shop thumbnail.
				new ImageDownloadTask(imageName, path, name, imageHandler, id + "", networkAvailable).start();
			} else { HandlerUtil.sendMessage(imageHandler, 13, id + ""); }
			// Goods pictures are requested whether or not the shop has a thumbnail address.
			downloadImages(savePath, item.getLatestGoods(), item.getShopId());
		}
	}
	
	/**
	 * For url "x/y/p.jpg": folder path + imagesDir + "x/y/", name "p" (the extension is cut unless
	 * the name contains '!'), source imagePrefix + url, tag "id,goodsId".
	 */
	private void downloadImages(String path, HashMap<Integer, String> items, int id) {
		// The name keeps its extension when it holds a '!': "p.jpg!s" stays whole, while "p.jpg"
		// becomes "p". Unlike the thumbnail folder, the goods folder keeps the whole address up to
		// the last slash.
		if (items == null || items.size() < 1) { return; }
		
		for (int i : items.keySet()) {
			String url = items.get(i);
			String savePath = url.substring(0, url.lastIndexOf("/") + 1);
			savePath = path.concat(imagesDir).concat(savePath);
			String name = url.substring(url.lastIndexOf("/") + 1);
			if (-1 == name.indexOf("!") && -1 != name.lastIndexOf(".")) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			new ImageDownloadTask(imagePrefix.concat(url), savePath, name, imageHandler, id + "," + i, networkAvailable).start();
		}
	}
	
	/**
	 * Converts records into rows, copying counts, text and link, and works out the level badge.
	 * Levels fall into bands of five: 1-5 use bg_level_1 with the level as the number, 6-10 use
	 * bg_level_2, 11-15 use bg_level_3 and above 15 use bg_level_4, each numbered as the level
	 * minus 5, 10 or 15. Level 12 gives bg_level_3 with 2. Level 0 uses bg_shoppongmall, and a
	 * negative level leaves the resource at 0.
	 */
	private static LinkedList<ShopItem> toShopItems(ArrayList<ShopPo> items) {
		LinkedList<ShopItem> shopItems = new LinkedList<ShopItem>();
		
		if (items == null || items.size() < 1) { return shopItems; }
		for (int i = 0; i < items.size(); i++) {
			ShopPo item = items.get(i);
			ShopItem shopItem = new ShopItem();
			shopItem.favNum = item.getFavNum();
			shopItem.id = item.getShopId();
			shopItem.level = item.getLevel();
			shopItem.name = item.getName();
			shopItem.likeNum = item.getLikeNum();
			shopItem.desc = item.getDesc();
			// goodsImages starts with a blank entry for each goods id, which a download later
			// replaces with the saved image or "no_Image".
			shopItem.goodsImages = toEmptyMap(item.getLatestGoods());
			shopItem.linkUrl = item.getLinkUrl();
			int level = shopItem.level;
			HashMap<String, Integer> tempMap = new HashMap<String, Integer>();
			int res = 0;
			if ((level - 15) > 0) {
				res = R.drawable.bg_level_4; level = level - 15;
			} else if ((level - 10) > 0) {
				res = R.drawable.bg_level_3; level = level - 10;
			} else if ((level - 5) > 0) {
				res = R.drawable.bg_level_2; level = level - 5;
			} else if (level > 0) { res = R.drawable.bg_level_1;
			} else if (level == 0) { res = R.drawable.bg_shoppongmall; }
			
			tempMap.put("leveBg", res);
			tempMap.put("leveBgNum", level);
			
			shopItem.levelBg = tempMap.get("leveBg");
			shopItem.levelBgNum = tempMap.get("leveBgNum");
			
			shopItems.add(shopItem);
		}
		return shopItems;
	}

	// keeps at most the first three goods pictures
	private static HashMap<Integer, String> parseLatestGoods(String data) throws JSONException {
		HashMap<Integer, String> goodsMap = new HashMap<Integer, String>();
		if (StringUtil.isEmpty(data)) { return goodsMap; }
		int count = 0;
		JSONArray arr = new JSONArray(data);
		if (arr.length() < 1) { return goodsMap; }
		for (int i = 0; i < arr.length(); i++) {
			// Breaking once count passes 2 keeps array positions 0 to 2; a HashMap does not keep
			// their order.
			if (count > 2) { break; }
			JSONObject e = arr.getJSONObject(i);
			goodsMap.put(e.getInt("id"), e.getString("pic"));
			count++;
		}
		return goodsMap;
	}
	
	/**
	 * Copies only the keys, each mapped to an empty string.
	 */
	private static HashMap<Integer, String> toEmptyMap(HashMap<Integer, String> data) {
		HashMap<Integer, String> emptyMap = new HashMap<Integer, String>();
		if (data == null || data.size() < 1) { return emptyMap; }
		for (int i : data.keySet()) { emptyMap.put(i, ""); }
		return emptyMap;
	}
	
	/**
	 * Switches between three states. (true, true) shows the loading image and text and hides the
	 * list; (false, true) shows only the text and hides the list; (false, false) shows the list.
	 * (true, false) changes nothing.
	 */
	private void showLoadingState(boolean success, boolean show, String text) {
		if (success && show) {
			loadingImage.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(resources.getString(R.string.text_loading));
			listView.setVisibility(View.GONE);
		} else if (!success && show) {
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(text);
			listView.setVisibility(View.GONE);
		} else if (!show && !success) {
			loadingImage.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Marks paging finished, removes the footer and toasts the all-loaded text.
	 */
	final void showNoMoreData() {
		loadComplete = true;
		listView.removeFooterView(footerView);
		ToastUtil.show(this, resources.getString(R.string.text_loaddatacomplete));
	}
	
	// a download tag without a comma refers to a shop thumbnail, otherwise to "shopId,goodsId"
	static boolean isItemId(String data) {
		// "42" splits into one part and counts as a shop id; "42,7" splits into two.
		String[] arr = data.split(",");
		return arr.length <= 1;
	}
	
	/**
	 * Initial request: it shows the loading state, then asks for page (1 at start) with
	 * ShopListDataCallback. Without network the no-network text replaces the loading state.
	 */
	final void loadFirstPage() {
		showLoadingState(true, true, null);
		if (networkAvailable) {
			String host = "https://api.shop.example/api.php";
			String interfaceParam = "/v2/shop/get_list";
			interfaceParam = interfaceParam.concat("?access_token=");
			interfaceParam = interfaceParam.concat(PrefUtil.getString(this, "pref.access_token"));
			interfaceParam = interfaceParam.concat("&category_id=").concat(category);
			interfaceParam = interfaceParam.concat("&page=" + page);
			interfaceParam = interfaceParam.concat("&page_num=").concat("10");
			String url = host.concat(interfaceParam);
			new AccessTokenGetRequest(this, url, new ShopListDataCallback(this));
		} else { showLoadingState(false, true, getString(R.string.text_nonetwork)); }
	}
	
	/**
	 * View references are assigned in initView.
	 */
	LinearLayout titleBar;
	TextView titleText, loadingText;
	ImageButton shopButton, subjectButton, mainButton, collectButton, moreButton;
	PullToRefreshListView listView;
	ImageView loadingImage;
	
	Resources resources;
	LayoutInflater inflater;
	String imagePrefix, savePath;
	
	View footerView;
	ImageView footerImage;
	TextView footerText;
	ShopAdapter adapter;

	boolean busy = false;
	ArrayList<Integer> pendingItems = new ArrayList<Integer>();
	/**
	 * Rows behind the adapter, edited in place by the page, refresh and image handlers before each
	 * adapter notify.
	 */
	LinkedList<ShopItem> items = new LinkedList<ShopItem>();
	/**
	 * Shop ids already parsed, across every page and every refresh.
	 */
	SparseArray<Boolean> loadedIds = new SparseArray<Boolean>();
	ArrayList<String> tempItems = new ArrayList<String>();
	List<ImageView> loadingViews = new ArrayList<ImageView>();
	
	/**
	 * category and page go into every list request.
	 */
	String category = "hot";
	boolean hasMore = true;
	int page = 1;
	/**
	 * Set by showNoMoreData once a short or empty page arrives.
	 */
	boolean loadComplete = false;
	
	/**
	 * handler receives the what 7 and 31 messages posted in this class; imageHandler goes to every
	 * ImageDownloadTask and receives what 13 for shops without a thumbnail address.
	 */
	Handler handler = new ShopListHandler(this);
	Handler imageHandler = new ShopListMessageHandler(this);
}
