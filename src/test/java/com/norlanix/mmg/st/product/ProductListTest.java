package com.norlanix.mmg.st.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ProductListActivity;
import com.norlanix.stub.ApiServer;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductListTest extends ProductTestBase {
	private static void scrollToBottom(ProductListActivity list) {
		idle(100);
		ViewGroup scroll = list.findViewById(R.id.waterFallScrollView_productlist);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
	}

	private static List<String> prices(ProductListActivity list) {
		return tiles(list).stream().map(t -> text(t, R.id.text_waterfall_item_price)).collect(Collectors.toList());
	}

	/** The first tile of each column: the list's first two goods. */
	private static List<String> firstTwo(ProductListActivity list) {
		ViewGroup columns = list.findViewById(R.id.waterFallScrollView_container);
		return List.of(text(((ViewGroup) columns.getChildAt(0)).getChildAt(0), R.id.text_waterfall_item_price),
				text(((ViewGroup) columns.getChildAt(1)).getChildAt(0), R.id.text_waterfall_item_price));
	}

	@Test
	public void categoryFromGridPagesUntilAllLoaded() throws Exception {
		ProductListActivity list = openCategory(0);
		assertEquals("女装-最新", text(list, R.id.text_titlebar));
		assertEquals(new HashSet<>(serverPrices("category_id=1&order=new")), new HashSet<>(prices(list)));
		ImageView image = tiles(list).get(0).findViewById(R.id.image_waterfall_item);
		waitFor("tile image", () -> image.getDrawable() != null);
		scrollToBottom(list);
		waitFor("second page", () -> tiles(list).size() == 38);
		assertTrue(prices(list).containsAll(serverPrices("category_id=1&order=new&page=2")));
		scrollToBottom(list);
		waitForToast("数据已全部加载完毕!");
		assertEquals(38, tiles(list).size());
	}

	@Test
	public void pullDownReloadsFirstPage() throws Exception {
		ProductListActivity list = openCategory(0);
		scrollToBottom(list);
		waitFor("second page", () -> tiles(list).size() == 38);
		View first = tiles(list).get(0);
		list.findViewById(R.id.waterFallScrollView_productlist).scrollTo(0, 0);
		View pull = list.findViewById(R.id.pull_refresh_view_productlist);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		idle(1100);
		waitFor("first page again", () -> tiles(list).size() == 30 && tiles(list).get(0) != first);
	}

	@Test
	public void failedFirstPageShowsRetryAndTapReloads() throws Exception {
		int port = server.port();
		server.stop();
		ProductListActivity list = launch(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("tag_order", "new").putExtra("goodscateid", "3").putExtra("goodscatename", "鞋子"));
		waitFor("retry text", () -> text(list, R.id.text_loading).endsWith("请点击重试"));
		server = ApiServer.start(port);
		list.findViewById(R.id.text_loading).performClick();
		waitFor("first page", () -> !tiles(list).isEmpty());
		assertEquals(new HashSet<>(serverPrices("category_id=3&order=new")), new HashSet<>(prices(list)));
	}

	@Test
	public void titleOpensOrderDialogAndOrdersReloadList() throws Exception {
		ProductListActivity list = openCategory(0);
		list.findViewById(R.id.layout_title_titlebar).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_dialog).getVisibility());
		list.findViewById(R.id.btn_hot_dialog_order).performClick();
		assertEquals("女装-最热", text(list, R.id.text_titlebar));
		List<String> hot = serverPrices("category_id=1&order=love").subList(0, 2);
		waitFor("hottest first", () -> tiles(list).size() == 30 && firstTwo(list).equals(hot));
		list.findViewById(R.id.layout_title_titlebar).performClick();
		list.findViewById(R.id.btn_new_dialog_order).performClick();
		assertEquals("女装-最新", text(list, R.id.text_titlebar));
		List<String> newest = serverPrices("category_id=1&order=new").subList(0, 2);
		waitFor("newest first", () -> tiles(list).size() == 30 && firstTwo(list).equals(newest));
	}
}
