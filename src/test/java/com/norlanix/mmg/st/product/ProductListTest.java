/*
 * Tests the two-column waterfall list of goods: paging of 30 per request, pull-down reload, a
 * retry after a failed first page, and switching order through the title dialog. Expected prices
 * come from the server for the same query string the list sends. Category position 0 in the main
 * grid maps to category_id=1, ordered "new" by default.
 */
package com.norlanix.mmg.st.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ProductListActivity;

import java.util.List;

import org.junit.Test;

public class ProductListTest extends ProductTestBase {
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
		// The first request asks for 30 goods of category 1, newest first.
		assertShowsSearch("page_num=30&category_id=1&order=new", list);
		ImageView image = tiles(list).get(0).findViewById(R.id.image_waterfall_item);
		waitFor("tile image", () -> image.getDrawable() != null);
		scrollToBottom(list);
		// The second page adds 8, giving 38 in total. A third scroll finds nothing more, so the
		// list toasts and the count stays at 38.
		waitFor("second page", () -> tiles(list).size() == 38);
		assertTrue(shownPrices(list).containsAll(serverPrices("page_num=30&category_id=1&order=new&page=2")));
		scrollToBottom(list);
		waitForToast("数据已全部加载完毕!");
		assertEquals(38, tiles(list).size());
	}

	@Test
	public void pullDownReloadsFirstPage() throws Exception {
		ProductListActivity list = openCategory(0);
		scrollToBottom(list);
		waitFor("second page", () -> tiles(list).size() == 38);
		// The list already holds two pages (38 tiles); pulling down should leave 30 tiles, as
		// after a fresh first page.
		pullDownReloads(list, 30);
	}

	@Test
	public void failedFirstPageShowsRetryAndTapReloads() throws Exception {
		// The first page fails and a tap retries it. The extras give the order, the category id as
		// the string "3" and its name, which the query must carry as category_id=3.
		ProductListActivity list = openFailingThenRetry(() -> launch(ProductListActivity.class, new Intent(app, ProductListActivity.class)
				.putExtra("tag_order", "new").putExtra("goodscateid", "3").putExtra("goodscatename", "鞋子")));
		waitFor("first page", () -> !tiles(list).isEmpty());
		assertShowsSearch("page_num=30&category_id=3&order=new", list);
	}

	@Test
	public void titleOpensOrderDialogAndOrdersReloadList() throws Exception {
		ProductListActivity list = openCategory(0);
		// Tapping the title shows the order dialog. "Hot" sends order=love and changes the title
		// suffix.
		list.findViewById(R.id.layout_title_titlebar).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_dialog).getVisibility());
		list.findViewById(R.id.btn_hot_dialog_order).performClick();
		assertEquals("女装-最热", text(list, R.id.text_titlebar));
		List<String> hot = serverPrices("page_num=30&category_id=1&order=love").subList(0, 2);
		// Waiting for both 30 tiles and the server's first two prices guards against tiles left
		// over from the previous order.
		waitFor("hottest first", () -> tiles(list).size() == 30 && firstTwo(list).equals(hot));
		list.findViewById(R.id.layout_title_titlebar).performClick();
		list.findViewById(R.id.btn_new_dialog_order).performClick();
		assertEquals("女装-最新", text(list, R.id.text_titlebar));
		List<String> newest = serverPrices("page_num=30&category_id=1&order=new").subList(0, 2);
		waitFor("newest first", () -> tiles(list).size() == 30 && firstTwo(list).equals(newest));
	}
}
