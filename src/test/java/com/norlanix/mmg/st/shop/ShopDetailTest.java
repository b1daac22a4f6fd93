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
import com.norlanix.view.WaterFallScrollView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShopDetailTest extends ShopScreens {
	static String text(ShopDetailActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static int goodsShown(ShopDetailActivity d) {
		ViewGroup columns = d.findViewById(R.id.waterFallScrollView_container);
		int n = 0;
		for (int i = 0; i < columns.getChildCount(); i++)
			n += ((ViewGroup) columns.getChildAt(i)).getChildCount();
		return n;
	}

	static View firstGoods(ShopDetailActivity d) {
		return ((ViewGroup) ((ViewGroup) d.findViewById(R.id.waterFallScrollView_container)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void rowOpensDetailWithShopAndGoods() throws Exception {
		ShopListActivity list = openList();
		GridView pictures = row(list, 1).findViewById(R.id.grid_images);
		pictures.performItemClick(null, 0, 0);
		assertEquals(15, waitForStart(list, ShopDetailActivity.class).getIntExtra("id", 0));
		ShopDetailActivity d = openDetail(list, 1);
		assertEquals("复古生活馆14", text(d, R.id.text_name));
		assertEquals("店主精选好物，每周上新。", text(d, R.id.text_info));
		assertEquals("158", text(d, R.id.btn_like));
		assertEquals("768", text(d, R.id.btn_collection));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.layout_level)).getChildCount());
		assertTrue(new File((String) d.findViewById(R.id.image_logo).getTag()).exists());
		waitFor("goods", () -> goodsShown(d) == 2);
		firstGoods(d).performClick();
		assertEquals("1014", waitForStart(d, ProductDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void reachingTheBottomLoadsNextPageOrOffersToRetry() throws Exception {
		ShopDetailActivity d = openDetail(1, 336, 373);
		waitFor("first page", () -> goodsShown(d) == 30);
		WaterFallScrollView scroll = d.findViewById(R.id.waterFallScrollView_productlist);
		serverDown();
		scroll.scrollTo(0, scroll.getView().getMeasuredHeight());
		TextView footer = d.findViewById(R.id.text_loading_footer);
		waitFor("click to load", () -> footer.getText().toString().equals(d.getString(R.string.text_clicktoloading)));
		serverUp();
		((View) footer.getParent()).performClick();
		waitFor("second page", () -> goodsShown(d) == 35);
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, scroll.getView().getMeasuredHeight());
		waitForToast(d.getString(R.string.text_loaddatacomplete));
	}

	@Test
	public void firstPageOfflineOrFailedShowsMessageAndRetries() throws Exception {
		offline(() -> {
			ShopDetailActivity off = openDetail(15, 158, 768);
			assertEquals(off.getString(R.string.text_nonetwork), text(off, R.id.text_loading));
		});
		serverDown();
		ShopDetailActivity d = openDetail(15, 158, 768);
		waitFor("retry text", () -> text(d, R.id.text_loading).endsWith("请点击重试"));
		serverUp();
		d.findViewById(R.id.text_loading).performClick();
		waitFor("goods", () -> goodsShown(d) == 2);
	}

	@Test
	public void likeCountsOnceOnServer() throws Exception {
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
		ShopDetailActivity out = openDetail(2, 331, 560);
		out.findViewById(R.id.btn_collection).performClick();
		waitForStart(out, LoginActivity.class);
		login(1);
		ShopDetailActivity d = openDetail(2, 331, 560);
		Button fav = d.findViewById(R.id.btn_collection);
		fav.performClick();
		waitFor("added", () -> fav.isSelected() && server.favourites(1, "shop").contains(2));
		assertEquals("561", fav.getText().toString());
		Button again = openDetail(2, 331, 561).findViewById(R.id.btn_collection);
		waitFor("check says favourite", again::isSelected);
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
		waitFor("like", () -> text(d, R.id.btn_like).equals("518"));
		d.findViewById(R.id.btn_collection).performClick();
		waitFor("favourite", () -> text(d, R.id.btn_collection).equals("832"));
		d.findViewById(R.id.btn_back_titlebar).performClick();
		ShadowActivity shadow = shadowOf(d);
		assertTrue(d.isFinishing());
		shadowOf(list).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
		View row = row(list, 0);
		assertEquals("518", ((TextView) row.findViewById(R.id.text_like)).getText().toString());
		assertEquals("832", ((TextView) row.findViewById(R.id.text_collection)).getText().toString());
	}
}
