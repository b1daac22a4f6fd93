package com.norlanix.mmg.st.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.ShopListActivity;

import java.io.File;

import org.junit.Test;

public class ShopListTest extends ShopScreens {
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, 300, 200);
	}

	@Test
	public void bottomBarOpensFirstPageOfShops() throws Exception {
		ShopListActivity list = openList();
		View top = row(list, 0);
		assertEquals("文艺旗舰店23", text(top, R.id.text_shop_name));
		assertEquals("517", text(top, R.id.text_like));
		assertEquals("831", text(top, R.id.text_collection));
		assertEquals(3, ((GridView) top.findViewById(R.id.grid_level)).getAdapter().getCount());
		assertEquals(View.GONE, top.findViewById(R.id.image_shoppongmall).getVisibility());
		assertTrue(new File((String) top.findViewById(R.id.image_shop_item_logo).getTag()).exists());
		View mall = row(list, 2);
		assertEquals("简约小铺15", text(mall, R.id.text_shop_name));
		assertEquals(View.VISIBLE, mall.findViewById(R.id.image_shoppongmall).getVisibility());
		assertEquals(View.GONE, mall.findViewById(R.id.grid_level).getVisibility());
		waitFor("goods pictures", () -> !item(list, 1).goodsImages.containsValue(""));
		GridView goods = row(list, 1).findViewById(R.id.grid_images);
		assertEquals(2, goods.getAdapter().getCount());
		assertTrue(item(list, 1).goodsImages.get(1014).endsWith("1014_1"));
	}

	@Test
	public void scrollingToTheEndLoadsPagesUntilAllLoaded() throws Exception {
		ShopListActivity list = openList();
		ListView lv = listView(list);
		scrollToEnd(lv);
		waitFor("second page", () -> shops(list) == 20);
		assertEquals("复古小铺", item(list, 15).name);
		assertEquals(3, ((GridView) row(list, 15).findViewById(R.id.grid_images)).getAdapter().getCount());
		scrollToEnd(lv);
		waitFor("third page", () -> shops(list) == 25);
		waitForToast(list.getString(R.string.text_loaddatacomplete));
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void pullToRefreshAddsOnlyNewShops() throws Exception {
		ShopListActivity list = openList();
		ListView lv = listView(list);
		drag(lv, 20, 400);
		waitForToast("您现在已经是最新数据了!");
		for (int u = 100; u < 140; u++)
			new java.net.URL(server.base() + "/api.php/v2/fav/fav_add/shop/2?access_token=" + server.tokenFor(u)).openStream().close();
		drag(lv, 20, 400);
		waitFor("new shop on top", () -> shops(list) == 11);
		ShopItem added = item(list, 0);
		assertEquals("简约精品店", added.name);
		assertEquals(600, added.collectState);
		serverDown();
		drag(lv, 20, 400);
		waitForToast("加载失败!请重新!");
	}

	@Test
	public void firstPageOfflineOrFailedShowsMessageAndRetries() throws Exception {
		offline(() -> {
			ShopListActivity off = launch(ShopListActivity.class);
			assertEquals(off.getString(R.string.text_nonetwork), ((TextView) off.findViewById(R.id.text_loading)).getText().toString());
		});
		serverDown();
		ShopListActivity list = launch(ShopListActivity.class);
		TextView message = list.findViewById(R.id.text_loading);
		waitFor("retry text", () -> message.getText().toString().endsWith("请点击重试"));
		assertEquals(View.GONE, list.findViewById(R.id.image_loading).getVisibility());
		serverUp();
		message.performClick();
		waitFor("first page", () -> shops(list) == 10);
	}
}
