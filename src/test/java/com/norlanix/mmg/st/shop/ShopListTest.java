/*
 * Tests ShopListActivity, opened from the main screen's bottom bar through ShopScreens. They check
 * row contents, such as the level grid or the mall badge and goods pictures, paging of 10 shops up
 * to 25 with retry after a failure, and pull to refresh. They also check recovery when the first
 * page fails and that a recycled row clears its goods grid.
 */
package com.norlanix.mmg.st.shop;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ShopListActivity;


import org.junit.Test;

public class ShopListTest extends ShopScreens {
	@Test
	public void bottomBarOpensFirstPageOfShops() throws Exception {
		ShopListActivity list = openList();
		View top = row(list, 0);
		assertEquals("文艺旗舰店23", text(top, R.id.text_shop_name));
		assertEquals("517", text(top, R.id.text_like));
		assertEquals("831", text(top, R.id.text_collection));
		assertEquals(3, ((GridView) top.findViewById(R.id.grid_level)).getAdapter().getCount());
		assertEquals(View.GONE, top.findViewById(R.id.image_shoppongmall).getVisibility());
		assertTrue(hasImageFile(top.findViewById(R.id.image_shop_item_logo)));
		View mall = row(list, 2);
		assertEquals("简约小铺15", text(mall, R.id.text_shop_name));
		assertEquals(View.VISIBLE, mall.findViewById(R.id.image_shoppongmall).getVisibility());
		assertEquals(View.GONE, mall.findViewById(R.id.grid_level).getVisibility());
		// Waits until every goods picture of row 1 has a local path.
		waitFor("goods pictures", () -> !item(list, 1).goodsImages.containsValue(""));
		GridView goods = row(list, 1).findViewById(R.id.grid_images);
		assertEquals(2, goods.getAdapter().getCount());
		// goodsImages is keyed by goods id.
		assertTrue(item(list, 1).goodsImages.get(1014).endsWith("1014_1"));
	}

	@Test
	public void scrollingToTheEndLoadsPagesUntilAllLoaded() throws Exception {
		ShopListActivity list = openList();
		serverDown();
		scrollToEnd(listView(list));
		waitForToast("加载失败!请重新!");
		serverUp();
		// Scrolls back one full height so the next scroll to the end starts a load again.
		listView(list).scrollListBy(-listView(list).getHeight());
		scrollForRows(list, 20);
		assertEquals("复古小铺", item(list, 15).name);
		assertEquals(3, ((GridView) row(list, 15).findViewById(R.id.grid_images)).getAdapter().getCount());
		scrollForRows(list, 25);
		waitForToast(list.getString(R.string.text_loaddatacomplete));
		// After the last page, the loading footer is removed.
		assertEquals(0, listView(list).getFooterViewsCount());
	}

	@Test
	public void pullToRefreshAddsOnlyNewShops() throws Exception {
		ShopListActivity list = openList();
		// Between pulls, users 100 to 139 each favourite shop 2; after the refresh, the first row
		// is that shop with 600 favourites.
		pullListThrice(list, () -> {
			for (int u = 100; u < 140; u++)
				fetch("/api.php/v2/fav/fav_add/shop/2?access_token=" + server.tokenFor(u));
		});
		assertEquals("简约精品店", item(list, 0).name);
		assertEquals(600, item(list, 0).favNum);
	}

	@Test
	public void firstPageOfflineOrFailedShowsMessageAndRetries() throws Exception {
		ShopListActivity list = openOfflineThenRetry(() -> launch(ShopListActivity.class));
		waitFor("first page", () -> rows(list) == 10);
	}

	@Test
	public void recycledRowOfShopWithoutGoodsShowsNoPictures() throws Exception {
		ShopListActivity list = openList();
		// Position 1 in the adapter is shop 0 because of the header, so reusing row 1's view for
		// it must drop the goods grid, as that shop shows no goods.
		View reused = listView(list).getAdapter().getView(1, row(list, 1), listView(list));
		assertEquals("文艺旗舰店23", text(reused, R.id.text_shop_name));
		assertNull(((GridView) reused.findViewById(R.id.grid_images)).getAdapter());
	}
}
