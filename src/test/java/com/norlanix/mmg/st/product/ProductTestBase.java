package com.norlanix.mmg.st.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.LoadingActivity;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ProductListActivity;
import com.norlanix.mmg.st.utils.GetGoodCateDataActivity;
import com.norlanix.util.PrefUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

abstract class ProductTestBase extends ServerTestBase {
	MainActivity startApp() throws Exception {
		Activity sync = follow(waitForStart(launch(LoadingActivity.class), GetGoodCateDataActivity.class));
		return follow(waitForStart(sync, MainActivity.class));
	}

	ProductListActivity openCategory(int position) throws Exception {
		MainActivity main = startApp();
		GridView grid = main.findViewById(R.id.gridview_main);
		waitFor("category grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		grid.performItemClick(null, position, position);
		ProductListActivity list = follow(waitForStart(main, ProductListActivity.class));
		waitFor("first page", () -> !tiles(list).isEmpty());
		return list;
	}

	void login(int userId) {
		PrefUtil.putString(RuntimeEnvironment.getApplication(), "pref.access_token", server.tokenFor(userId));
		PrefUtil.putString(RuntimeEnvironment.getApplication(), "pref.login_userid", String.valueOf(userId));
	}

	/** The detail as a waterfall tile opens it. */
	ProductDetailActivity openDetail(int goodsId) throws Exception {
		ProductDetailActivity detail = launch(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "" + goodsId));
		waitFor("detail and comments", () -> text(detail, R.id.textcomment_productdetail).length() > 0);
		return detail;
	}

	static List<View> tiles(Activity list) {
		ViewGroup columns = list.findViewById(R.id.waterFallScrollView_container);
		List<View> out = new ArrayList<>();
		for (int c = 0; c < columns.getChildCount(); c++)
			for (int i = 0; i < ((ViewGroup) columns.getChildAt(c)).getChildCount(); i++)
				out.add(((ViewGroup) columns.getChildAt(c)).getChildAt(i));
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	JSONObject api(String pathAndQuery) throws Exception {
		return new JSONObject(fetch(server.base() + "/api.php/v2/" + pathAndQuery));
	}

	/** The prices of a page of the server's search, in its order. */
	List<String> serverPrices(String query) throws Exception {
		JSONArray goods = api("goods_search/goods?access_token=&page_num=30&" + query).getJSONArray("list");
		List<String> prices = new ArrayList<>();
		for (int i = 0; i < goods.length(); i++)
			prices.add("￥" + goods.getJSONObject(i).getString("price"));
		return prices;
	}
}
