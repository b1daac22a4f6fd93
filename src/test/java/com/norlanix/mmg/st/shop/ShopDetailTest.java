/*
 * Tests ShopDetailActivity, opened either by tapping a list row (openDetail(list, i)) or directly
 * with fixed extras (openDetail(id, like, fav)). They cover the header fields, paging of the
 * shop's goods with a footer retry, and a like that the server counts once. They also cover a
 * favourite that needs login and toggles both ways, and new counts handed back to the list row.
 */
package com.norlanix.mmg.st.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ShopDetailActivity;
import com.norlanix.mmg.st.main.ShopListActivity;
import com.norlanix.mmg.st.user.LoginActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShopDetailTest extends ShopScreens {
	@Test
	public void rowOpensDetailWithShopAndGoods() throws Exception {
		ShopListActivity list = openList();
		GridView pictures = row(list, 1).findViewById(R.id.grid_images);
		// Tapping the goods picture grid in a row also opens the detail, for shop id 15 here.
		pictures.performItemClick(null, 0, 0);
		assertEquals(15, waitForStart(list, ShopDetailActivity.class).getIntExtra("id", 0));
		ShopDetailActivity d = openDetail(list, 1);
		assertEquals("复古生活馆14", text(d, R.id.text_name));
		assertEquals("店主精选好物，每周上新。", text(d, R.id.text_info));
		assertEquals("158", text(d, R.id.btn_like));
		assertEquals("768", text(d, R.id.btn_collection));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.layout_level)).getChildCount());
		assertTrue(hasImageFile(d.findViewById(R.id.image_logo)));
		waitFor("goods", () -> tiles(d).size() == 2);
		tiles(d).get(0).performClick();
		// Goods tiles open the product detail with the goods id as a string.
		assertEquals("1014", waitForStart(d, ProductDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void reachingTheBottomLoadsNextPageOrOffersToRetry() throws Exception {
		// Shop 1 has 35 goods: a page of 30, then 5.
		ShopDetailActivity d = openDetail(1, 336, 373);
		waitFor("first page", () -> tiles(d).size() == 30);
		// With the server down, the next page fails and the footer turns into a click-to-load
		// prompt; clicking the footer's parent row retries.
		serverDown();
		scrollToBottom(d);
		TextView footer = d.findViewById(R.id.text_loading_footer);
		waitFor("click to load", () -> footer.getText().toString().equals(d.getString(R.string.text_clicktoloading)));
		serverUp();
		((View) footer.getParent()).performClick();
		waitFor("second page", () -> tiles(d).size() == 35);
		scrollToBottom(d);
		// Once all 35 are loaded, scrolling again only shows the all-loaded toast.
		waitForToast(d.getString(R.string.text_loaddatacomplete));
	}

	@Test
	public void firstPageOfflineOrFailedShowsMessageAndRetries() throws Exception {
		ShopDetailActivity d = openOfflineThenRetry(() -> openDetail(15, 158, 768));
		waitFor("goods", () -> tiles(d).size() == 2);
	}

	@Test
	public void likeCountsOnceOnServer() throws Exception {
		// Liking raises 390 to 391 and the server records one like; a second like is refused and
		// the count stays at 391.
		ShopDetailActivity d = openDetail(5, 390, 343);
		d.findViewById(R.id.btn_like).performClick();
		waitFor("count", () -> text(d, R.id.btn_like).equals("391"));
		assertEquals("感谢您的喜欢!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.likes("shop", 5));
		d.findViewById(R.id.btn_like).performClick();
		waitForToast("设置喜欢失败! ");
		assertEquals("391", text(d, R.id.btn_like));
	}

	@Test
	public void favouriteNeedsLoginThenAddsAndRemoves() throws Exception {
		// Logged out, the favourite button opens login instead of changing anything.
		ShopDetailActivity out = openDetail(2, 331, 560);
		out.findViewById(R.id.btn_collection).performClick();
		waitForStart(out, LoginActivity.class);
		login(1);
		ShopDetailActivity d = openDetail(2, 331, 560);
		Button fav = d.findViewById(R.id.btn_collection);
		fav.performClick();
		// Waits for both the selected button and the server record.
		waitFor("added", () -> fav.isSelected() && server.favourites(1, "shop").contains(2));
		assertEquals("561", fav.getText().toString());
		// A fresh detail for the same shop reads the favourite state from the server and shows it
		// selected.
		Button again = openDetail(2, 331, 561).findViewById(R.id.btn_collection);
		waitFor("check says favourite", again::isSelected);
		// Clicking the first screen's button again removes the favourite and lowers the count back
		// to 560.
		fav.performClick();
		waitFor("removed", () -> !fav.isSelected() && !server.favourites(1, "shop").contains(2));
		assertEquals("560", fav.getText().toString());
	}

	@Test
	public void backShowsNewCountsInTheRow() throws Exception {
		login(1);
		ShopListActivity list = openList();
		ShopDetailActivity d = openDetail(list, 0);
		d.findViewById(R.id.btn_like).performClick();
		// Row 0 starts at 517 likes and 831 favourites, so each action adds one.
		waitFor("like", () -> text(d, R.id.btn_like).equals("518"));
		d.findViewById(R.id.btn_collection).performClick();
		waitFor("favourite", () -> text(d, R.id.btn_collection).equals("832"));
		d.findViewById(R.id.btn_back_titlebar).performClick();
		ShadowActivity shadow = shadowOf(d);
		assertTrue(d.isFinishing());
		// Robolectric does not deliver the result by itself, so it is handed to the list with the
		// intent saved in opened.
		shadowOf(list).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("518", text(row(list, 0), R.id.text_like));
		assertEquals("832", text(row(list, 0), R.id.text_collection));
	}
}
