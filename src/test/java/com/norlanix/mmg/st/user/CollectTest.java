package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ShopDetailActivity;
import com.norlanix.view.WaterFallItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CollectTest extends UserTestBase {
	private static final String DEAD_HOST = "http://127.0.0.1:1";

	private CollectActivity openFavourites() throws Exception {
		configure("1");
		logIn(1);
		return fromBottomBar(CollectActivity.class);
	}

	private static List<WaterFallItemView> items(View v, List<WaterFallItemView> found) {
		if (v instanceof WaterFallItemView)
			found.add((WaterFallItemView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				items(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	private static List<String> prices(CollectActivity collect) {
		List<String> prices = new ArrayList<>();
		for (WaterFallItemView item : items(collect.findViewById(R.id.waterFallScrollView_container), new ArrayList<>()))
			prices.add(((TextView) item.findViewById(R.id.text_waterfall_item_price)).getText().toString());
		Collections.sort(prices);
		return prices;
	}

	private static void scrollToBottom(CollectActivity collect) {
		ScrollView scroll = collect.findViewById(R.id.waterFallScrollView_productlist);
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
	}

	private static String text(CollectActivity collect, int id) {
		return ((TextView) collect.findViewById(id)).getText().toString().replaceAll("\\s", "");
	}

	private static void showShopsTab(CollectActivity collect) {
		collect.findViewById(R.id.layout_title_titlebar).performClick();
		assertEquals(View.VISIBLE, collect.findViewById(R.id.layout_shop_type_dialog).getVisibility());
		collect.findViewById(R.id.btn_collection_shops).performClick();
	}

	private static boolean imagesArrived(List<?> shops) {
		for (Object o : shops) {
			ShopItem shop = (ShopItem) o;
			if (shop.icon == null || !new File(shop.icon).exists())
				return false;
			for (Object path : shop.goodsImages.values())
				if (!new File((String) path).exists())
					return false;
		}
		return true;
	}

	@Test
	public void favouriteGoodsShowPageByPage() throws Exception {
		configure("1");
		logIn(1);
		addFavourites("goods", 1011, 1042);
		CollectActivity collect = fromBottomBar(CollectActivity.class);
		waitFor("first page", () -> prices(collect).size() == 30);
		assertEquals("当前收藏了35个宝贝", text(collect, R.id.text_num));
		assertEquals("收藏的宝贝", text(collect, R.id.text_titlebar));
		scrollToBottom(collect);
		waitFor("second page", () -> prices(collect).size() == 35);
		assertTrue(prices(collect).contains("￥96.50"));
		scrollToBottom(collect);
		waitForToast(collect.getString(R.string.text_loaddatacomplete));
	}

	@Test
	public void failedPagesAreFetchedAgain() throws Exception {
		configure("1");
		logIn(1);
		addFavourites("goods", 1011, 1042);
		System.setProperty("api.host", DEAD_HOST);
		CollectActivity collect = fromBottomBar(CollectActivity.class);
		TextView loading = collect.findViewById(R.id.text_loading);
		waitFor("retry offer", () -> loading.getText().toString().endsWith("请点击重试"));
		System.setProperty("api.host", server.base());
		loading.performClick();
		waitFor("first page", () -> prices(collect).size() == 30);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.waterFallScrollView_productlist).getVisibility());
		System.setProperty("api.host", DEAD_HOST);
		scrollToBottom(collect);
		waitForToast("更新失败!请重新!");
		System.setProperty("api.host", server.base());
		scrollToBottom(collect);
		waitFor("second page", () -> prices(collect).size() == 35);
	}

	@Test
	public void productUnfavouritedInItsDetailIsGoneOnReturn() throws Exception {
		CollectActivity collect = openFavourites();
		waitFor("favourites", () -> prices(collect).size() == 3);
		for (WaterFallItemView item : items(collect.findViewById(R.id.waterFallScrollView_container), new ArrayList<>()))
			if (((TextView) item.findViewById(R.id.text_waterfall_item_price)).getText().toString().equals("￥42.90"))
				item.performClick();
		Intent open = waitForStart(collect, ProductDetailActivity.class);
		assertEquals("1005", open.getStringExtra("goods_id"));
		ProductDetailActivity detail = follow(open);
		View button = detail.findViewById(R.id.btn_bottom_collect);
		waitFor("favourite state", button::isSelected);
		button.performClick();
		waitFor("unfavourited", () -> !button.isSelected());
		assertEquals(List.of(1010, 1001), server.favourites(1, "goods"));
		detail.onBackAction();
		shadowOf(collect).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor("list without it", () -> prices(collect).equals(List.of("￥172.90", "￥96.50")));
		assertEquals("当前收藏了2个宝贝", text(collect, R.id.text_num));
	}

	@Test
	public void favouriteShopsTabListsShopsWithImagesToTheEnd() throws Exception {
		configure("1");
		logIn(1);
		addFavourites("shop", 4, 25);
		CollectActivity collect = fromBottomBar(CollectActivity.class);
		showShopsTab(collect);
		waitFor("shops", () -> collect.shopList.size() == 24);
		assertEquals("收藏的好店", text(collect, R.id.text_titlebar));
		assertEquals("当前收藏了24个好店", text(collect, R.id.text_num));
		assertEquals("撞色生活馆24", ((ShopItem) collect.shopList.get(0)).name);
		waitFor("shop images", () -> imagesArrived(collect.shopList));
		ListView list = collect.findViewById(R.id.list_collection_shops);
		list.setSelection(23);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("end of the list", () -> list.getFooterViewsCount() == 0);
		assertEquals(24, collect.shopList.size());
	}

	@Test
	public void shopUnfavouritedInItsDetailIsGoneOnReturn() throws Exception {
		CollectActivity collect = openFavourites();
		showShopsTab(collect);
		waitFor("shops with icons", () -> collect.shopList.size() == 2 && imagesArrived(collect.shopList));
		ListView list = collect.findViewById(R.id.list_collection_shops);
		list.performItemClick(null, 0, 0);
		Intent open = waitForStart(collect, ShopDetailActivity.class);
		assertEquals(3, open.getIntExtra(ShopDetailActivity.EXTRA_ID, 0));
		ShopDetailActivity detail = follow(open);
		View button = detail.findViewById(R.id.btn_collection);
		waitFor("favourite state", button::isSelected);
		button.performClick();
		waitFor("unfavourited", () -> !button.isSelected());
		assertEquals(List.of(1), server.favourites(1, "shop"));
		detail.onBackAction();
		shadowOf(collect).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, collect.shopList.size());
		assertEquals("复古小铺", ((ShopItem) collect.shopList.get(0)).name);
		assertEquals("当前收藏了1个好店", text(collect, R.id.text_num));
	}
}
