package com.norlanix.mmg.st.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
		ShopDetailActivity d = openDetail(openList(), 1);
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
	public void reachingTheBottomLoadsNextPage() throws Exception {
		ShopDetailActivity d = openDetail(1, 336, 373);
		waitFor("first page", () -> goodsShown(d) == 30);
		WaterFallScrollView scroll = d.findViewById(R.id.waterFallScrollView_productlist);
		scroll.scrollTo(0, scroll.getView().getMeasuredHeight());
		waitFor("second page", () -> goodsShown(d) == 35);
	}

	@Test
	public void likeCountsOnceOnServer() throws Exception {
		ShopDetailActivity d = openDetail(5, 390, 343);
		d.findViewById(R.id.btn_like).performClick();
		waitForToast("感谢您的喜欢!");
		assertEquals("391", text(d, R.id.btn_like));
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
		System.out.println("dbg code=" + shadow.getResultCode() + " data=" + (shadow.getResultIntent() == null ? null : shadow.getResultIntent().getExtras()) + " peek=" + shadowOf(list).peekNextStartedActivityForResult());
		shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
		View row = row(list, 0);
		assertEquals("518", ((TextView) row.findViewById(R.id.text_like)).getText().toString());
		assertEquals("832", ((TextView) row.findViewById(R.id.text_collection)).getText().toString());
	}
}
