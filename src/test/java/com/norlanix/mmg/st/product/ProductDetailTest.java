package com.norlanix.mmg.st.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ProductListActivity;
import com.norlanix.mmg.st.main.ShowWebActivity;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.util.PrefUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ProductDetailTest extends ProductTestBase {
	private static ImageView bigImage(Activity detail) {
		return detail.findViewById(R.id.image_productdetail);
	}

	private static ImageView thumb(ListView gallery, int row) {
		return gallery.getChildAt(row).findViewById(R.id.imageview_listitem_productimage);
	}

	@Test
	public void listItemOpensDetailWithGallery() throws Exception {
		ProductListActivity list = openCategory(0);
		tiles(list).get(0).performClick();
		Intent intent = waitForStart(list, ProductDetailActivity.class);
		ProductDetailActivity detail = follow(intent);
		JSONObject goods = new JSONObject(get("/api.php/v2/goods/show/" + intent.getStringExtra("goods_id") + "?access_token="));
		waitFor("detail", () -> text(detail, R.id.title_productdetail).equals(goods.optString("name")));
		assertEquals(String.valueOf(goods.getInt("praise_num")), text(detail, R.id.textlike_productdetail));
		assertEquals("￥" + goods.getString("price"), text(detail, R.id.textprice_productdetail));
		ListView gallery = detail.findViewById(R.id.imagelist_productdetail);
		assertEquals(goods.getJSONArray("all_pics").length(), gallery.getAdapter().getCount());
		waitFor("images", () -> bigImage(detail).getDrawable() instanceof BitmapDrawable && thumb(gallery, 0).getDrawable() != null);
	}

	@Test
	public void thumbnailShowsItsBigImage() throws Exception {
		startApp();
		ProductDetailActivity detail = openDetail(1003, 0);
		ListView gallery = detail.findViewById(R.id.imagelist_productdetail);
		waitFor("first big image", () -> bigImage(detail).getDrawable() instanceof BitmapDrawable);
		Object first = bigImage(detail).getDrawable();
		gallery.performItemClick(gallery.getChildAt(2), 2, 2);
		waitFor("third big image", () -> bigImage(detail).getDrawable() instanceof BitmapDrawable && bigImage(detail).getDrawable() != first);
		settle();
		assertTrue(thumb(gallery, 2).isSelected());
		assertFalse(thumb(gallery, 0).isSelected());
	}

	@Test
	public void unknownIdShowsLoadError() throws Exception {
		ProductDetailActivity detail = launch(ProductDetailActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "9999"));
		waitFor("error", () -> text(detail, R.id.text_loading).equals("该宝贝不存在"));
		assertEquals(View.GONE, detail.findViewById(R.id.contentpanel).getVisibility());
	}

	@Test
	public void likeCountsOnceOnServer() throws Exception {
		ProductDetailActivity detail = openDetail(1003, 0);
		int before = Integer.parseInt(text(detail, R.id.textlike_productdetail));
		detail.findViewById(R.id.textlike_productdetail).performClick();
		waitForToast("设置喜欢宝贝成功! ");
		waitFor("count", () -> text(detail, R.id.textlike_productdetail).equals(String.valueOf(before + 1)));
		assertEquals(1, server.likes("goods", 1003));
		detail.findViewById(R.id.textlike_productdetail).performClick();
		waitForToast("设置喜欢宝贝失败! ");
		assertEquals(String.valueOf(before + 1), text(detail, R.id.textlike_productdetail));
		assertEquals(1, server.likes("goods", 1003));
	}

	@Test
	public void collectAddsAndRemovesFavourite() throws Exception {
		ProductDetailActivity detail = openDetail(1003, 2);
		View collect = detail.findViewById(R.id.btn_bottom_collect);
		collect.performClick();
		waitForToast("收藏宝贝成功! ");
		waitFor("selected", collect::isSelected);
		assertEquals(List.of(1003), server.favourites(2, "goods"));
		collect.performClick();
		waitForToast("取消收藏宝贝成功! ");
		waitFor("unselected", () -> !collect.isSelected());
		assertEquals(List.of(), server.favourites(2, "goods"));
	}

	@Test
	public void loggedOutCollectOpensLoginThenShowsUsersFavourite() throws Exception {
		ProductDetailActivity detail = openDetail(1001, 0);
		View collect = detail.findViewById(R.id.btn_bottom_collect);
		collect.performClick();
		Intent login = waitForStart(detail, LoginActivity.class);
		assertFalse(collect.isSelected());
		PrefUtil.putString(detail, "pref.access_token", server.tokenFor(1));
		PrefUtil.putString(detail, "pref.login_userid", "1");
		shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
		waitFor("favourite shown", collect::isSelected);
		assertEquals(List.of(1010, 1005, 1001), server.favourites(1, "goods"));
	}

	@Test
	public void buyButtonPriceAndImageOpenProductLink() throws Exception {
		startApp();
		ProductDetailActivity detail = openDetail(1003, 0);
		waitFor("big image", () -> bigImage(detail).getDrawable() instanceof BitmapDrawable);
		for (int id : new int[] {R.id.btn_bottom_buy, R.id.textprice_productdetail, R.id.image_productdetail}) {
			detail.findViewById(id).performClick();
			Intent web = waitForStart(detail, ShowWebActivity.class);
			String url = web.getStringExtra("url");
			assertTrue(url, url.startsWith(server.base() + "/page/item?id=1003&ttid=demo_ttid_Android_"));
			assertTrue(url, url.contains("&sid="));
			assertTrue(fetch(url).contains("简约连衣裙 ￥142.00"));
			assertEquals("以下页面由第三方网站提供, 购物请注意安全", web.getStringExtra("title"));
		}
	}
}
