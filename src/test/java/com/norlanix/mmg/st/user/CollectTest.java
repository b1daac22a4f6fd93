/*
 * Tests CollectActivity for favourite goods and favourite shops. Goods are shown page by page, and
 * failed pages are fetched again. Unfavouriting an item in its detail screen removes it when the
 * detail's result is handed back. Prices are compared sorted and shops are checked through
 * collect.shopList, including whether their image files exist.
 */
package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ShopDetailActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class CollectTest extends UserTestBase {
	/**
	 * Sorted so the checks do not depend on which tile a price lands in.
	 */
	private static List<String> prices(CollectActivity collect) {
		return shownPrices(collect).stream().sorted().toList();
	}

	/**
	 * True only when every shop's icon file and every goods image file exists; a null icon becomes
	 * the path "null", which counts as missing.
	 */
	private static boolean imagesArrived(List<?> shops) {
		return shops.stream().map(ShopItem.class::cast).allMatch(shop -> new File(String.valueOf(shop.icon)).exists()
				&& shop.goodsImages.values().stream().allMatch(path -> new File(path).exists()));
	}

	/** Unfavourites with the detail screen's collect button, goes back, and hands the detail's result to the list. */
	private void unfavouriteIn(CollectActivity collect, Intent open, int button) throws Exception {
		// Waits for the selected state first, since it comes from the server; the result is passed
		// on by hand because Robolectric does not deliver it.
		BaseActivity detail = follow(open);
		View collectButton = detail.findViewById(button);
		waitFor("favourite state", collectButton::isSelected);
		collectButton.performClick();
		waitFor("unfavourited", () -> !collectButton.isSelected());
		detail.onBackAction();
		shadowOf(collect).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	@Test
	public void favouriteGoodsShowPageByPage() throws Exception {
		CollectActivity collect = favourites("goods", 1011, 1042);
		// 35 favourite goods: a page of 30, then 5.
		waitFor("first page", () -> prices(collect).size() == 30);
		assertEquals("当前收藏了35个宝贝", count(collect));
		scrollToBottom(collect);
		waitFor("second page", () -> prices(collect).size() == 35);
		scrollToBottom(collect);
		waitForToast(collect.getString(R.string.text_loaddatacomplete));
	}

	@Test
	public void failedPagesAreFetchedAgain() throws Exception {
		CollectActivity collect = openFailingThenRetry(() -> favourites("goods", 1011, 1042));
		waitFor("first page", () -> prices(collect).size() == 30);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.waterFallScrollView_productlist).getVisibility());
		serverDown();
		scrollToBottom(collect);
		// The failed page shows a toast, and a second scroll to the bottom fetches it again.
		waitForToast("更新失败!请重新!");
		serverUp();
		scrollToBottom(collect);
		waitFor("second page", () -> prices(collect).size() == 35);
	}

	@Test
	public void productUnfavouritedInItsDetailIsGoneOnReturn() throws Exception {
		CollectActivity collect = favourites("goods", 0, -1);
		waitFor("favourites", () -> prices(collect).size() == 3);
		// The tile is found by price because tile order is not fixed.
		tiles(collect).get(shownPrices(collect).indexOf("￥42.90")).performClick();
		Intent open = waitForStart(collect, ProductDetailActivity.class);
		assertEquals("1005", open.getStringExtra("goods_id"));
		unfavouriteIn(collect, open, R.id.btn_bottom_collect);
		assertFalse(server.favourites(1, "goods").contains(1005));
		// On return, the unfavourited product is gone and the count drops from 3 to 2.
		waitFor("list without it", () -> prices(collect).equals(List.of("￥172.90", "￥96.50")));
		assertEquals("当前收藏了2个宝贝", count(collect));
	}

	@Test
	public void favouriteShopsShowWithImagesAndLoseOneUnfavouritedInItsDetail() throws Exception {
		CollectActivity collect = favourites("shop", 4, 25);
		// The title opens the type dialog, whose shops button switches the screen to favourite
		// shops.
		collect.findViewById(R.id.layout_title_titlebar).performClick();
		assertEquals(View.VISIBLE, collect.findViewById(R.id.layout_shop_type_dialog).getVisibility());
		collect.findViewById(R.id.btn_collection_shops).performClick();
		waitFor("shops with images", () -> collect.shopList.size() == 24 && imagesArrived(collect.shopList));
		assertEquals("收藏的好店", text(collect, R.id.text_titlebar));
		assertEquals("当前收藏了24个好店", count(collect));
		ListView list = collect.findViewById(R.id.list_collection_shops);
		scrollToEnd(list);
		waitFor("end of the list", () -> list.getFooterViewsCount() == 0);

		// Position 0 is shop 25.
		list.performItemClick(null, 0, 0);
		Intent open = waitForStart(collect, ShopDetailActivity.class);
		assertEquals(25, open.getIntExtra(ShopDetailActivity.EXTRA_ID, 0));
		unfavouriteIn(collect, open, R.id.btn_collection);
		assertFalse(server.favourites(1, "shop").contains(25));
		// The list drops the unfavourited shop, so the next shop moves to the top and the count
		// falls to 23.
		assertEquals(23, collect.shopList.size());
		assertEquals("文艺旗舰店23", ((ShopItem) collect.shopList.get(0)).name);
		assertEquals("当前收藏了23个好店", count(collect));
	}
}
