/*
 * Tests the product detail screen, opened from a list tile or directly by id. It checks the shown
 * fields against the server's goods JSON, the image gallery and the big image, likes, favourites,
 * the login redirect when logged out, and the buy link. Images are cached on external storage
 * under com.norlanix.mmg.st/images/goods/ as <id>_<n>, which lets a test watch a download happen.
 */
package com.norlanix.mmg.st.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ProductListActivity;
import com.norlanix.mmg.st.main.ShowWebActivity;
import com.norlanix.mmg.st.user.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ProductDetailTest extends ProductTestBase {
	/**
	 * The big image counts as loaded only once a BitmapDrawable is set; any other drawable, or
	 * none, counts as not loaded.
	 */
	private static boolean bigImageShown(Activity detail) {
		return ((ImageView) detail.findViewById(R.id.image_productdetail)).getDrawable() instanceof BitmapDrawable;
	}

	/**
	 * The thumbnail view in one gallery row; the row must already be laid out as a child.
	 */
	private static ImageView thumb(ListView gallery, int row) {
		return gallery.getChildAt(row).findViewById(R.id.imageview_listitem_productimage);
	}

	@Test
	public void listItemOpensDetailWithGallery() throws Exception {
		ProductListActivity list = openCategory(0);
		tiles(list).get(0).performClick();
		Intent intent = waitForStart(list, ProductDetailActivity.class);
		ProductDetailActivity detail = follow(intent);
		// The goods id comes from the list's intent as a string, and the expected JSON is fetched
		// with an empty access_token.
		JSONObject goods = api("goods/show/" + intent.getStringExtra("goods_id") + "?access_token=");
		waitFor("detail", () -> text(detail, R.id.title_productdetail).equals(goods.optString("name")));
		// The like count is shown as a bare integer and the price is prefixed with "￥".
		assertEquals("" + goods.getInt("praise_num"), text(detail, R.id.textlike_productdetail));
		assertEquals("￥" + goods.getString("price"), text(detail, R.id.textprice_productdetail));
		ListView gallery = detail.findViewById(R.id.imagelist_productdetail);
		assertEquals(goods.getJSONArray("all_pics").length(), gallery.getAdapter().getCount());
		ImageView big = detail.findViewById(R.id.image_productdetail);
		waitFor("images", () -> bigImageShown(detail) && thumb(gallery, 0).getDrawable() != null);
		Object first = big.getDrawable();
		// The second picture's cache file, <id>_2. Checking that it is absent first proves that
		// the gallery click downloads it.
		File second = new File(Environment.getExternalStorageDirectory(), "com.norlanix.mmg.st/images/goods/" + goods.getInt("id") + "_2");
		assertFalse(second.exists());
		// Clicking gallery position 1 loads the second picture into the big image as a new
		// drawable and moves the thumbnail selection from row 0 to row 1.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		waitFor("second big image", () -> second.exists() && bigImageShown(detail) && big.getDrawable() != first);
		waitFor("second thumbnail selected", () -> thumb(gallery, 1).isSelected() && !thumb(gallery, 0).isSelected());
	}

	@Test
	public void unknownIdShowsLoadError() throws Exception {
		ProductDetailActivity detail = launch(ProductDetailActivity.class,
				new Intent(app, ProductDetailActivity.class).putExtra("goods_id", "9999"));
		// Id 9999 is unknown to the server, so the loading view shows the error and the content
		// panel stays hidden.
		waitFor("error", () -> text(detail, R.id.text_loading).equals("该宝贝不存在"));
		assertEquals(View.GONE, detail.findViewById(R.id.contentpanel).getVisibility());
	}

	@Test
	public void likeCountsOnceOnServer() throws Exception {
		ProductDetailActivity detail = openDetail(1003);
		View like = detail.findViewById(R.id.textlike_productdetail);
		// The expected count after one like is the current count plus 1. A second like is refused
		// with the failure toast, the count stays the same, and the server records only one like.
		String liked = "" + (Integer.parseInt(text(detail, R.id.textlike_productdetail)) + 1);
		like.performClick();
		waitForToast("设置喜欢宝贝成功! ");
		waitFor("count", () -> text(detail, R.id.textlike_productdetail).equals(liked));
		like.performClick();
		waitForToast("设置喜欢宝贝失败! ");
		assertEquals(liked, text(detail, R.id.textlike_productdetail));
		assertEquals(1, server.likes("goods", 1003));
	}

	@Test
	public void collectAddsAndRemovesFavourite() throws Exception {
		// Collecting as user 2 adds goods 1003 to that user's favourites, and a second tap removes
		// it again; the button's selected state follows each change.
		login(2);
		ProductDetailActivity detail = openDetail(1003);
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
	public void loggedOutCollectAndCommentOpenLoginThenFavouriteShows() throws Exception {
		// While logged out, tapping the comment count and tapping collect each start LoginActivity
		// without changing the collect state. After login(1) and a delivered RESULT_OK, the screen
		// reloads and marks the favourite that the server holds for user 1.
		ProductDetailActivity detail = openDetail(1001);
		detail.findViewById(R.id.textcomment_productdetail).performClick();
		waitForStart(detail, LoginActivity.class);
		View collect = detail.findViewById(R.id.btn_bottom_collect);
		collect.performClick();
		Intent login = waitForStart(detail, LoginActivity.class);
		assertFalse(collect.isSelected());
		login(1);
		shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
		waitFor("user's favourite shown", collect::isSelected);
	}

	@Test
	public void buyButtonPriceAndImageOpenProductLink() throws Exception {
		// The start runs first so that the stored link prefix and ttid exist for building the item
		// URL.
		startApp();
		ProductDetailActivity detail = openDetail(1003);
		waitFor("big image", () -> bigImageShown(detail));
		for (int id : new int[] {R.id.btn_bottom_buy, R.id.textprice_productdetail, R.id.image_productdetail}) {
			detail.findViewById(id).performClick();
			Intent web = waitForStart(detail, ShowWebActivity.class);
			String url = web.getStringExtra("url");
			// The regex quotes the literal part with \Q...\E, then accepts any version digits and
			// any sid value. The fetched page must name the product and its price.
			assertTrue(url, url.matches("\\Q" + server.base() + "/page/item?id=1003&ttid=demo_ttid_Android_\\E[0-9.]+&sid=.*"));
			assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("简约连衣裙 ￥142.00"));
			assertEquals("以下页面由第三方网站提供, 购物请注意安全", web.getStringExtra("title"));
		}
	}
}
