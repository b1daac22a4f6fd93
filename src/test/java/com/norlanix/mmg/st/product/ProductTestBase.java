/*
 * Shared navigation for the product tests: openCategory goes from the started app through the main
 * category grid to a list showing its first page. openDetail launches the detail screen directly
 * with the goods id as a string extra, the form the list uses, and waits until the comment count
 * text is non-empty, which the tests take as the sign that the detail and its comments have
 * loaded.
 */
package com.norlanix.mmg.st.product;

import android.content.Intent;
import android.widget.GridView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.main.ProductDetailActivity;
import com.norlanix.mmg.st.main.ProductListActivity;

abstract class ProductTestBase extends ServerTestBase {
	/**
	 * Waits until the grid holds more than position items; otherwise the click would hit a missing
	 * item. The click passes a null view and uses position as the row id too.
	 */
	ProductListActivity openCategory(int position) throws Exception {
		MainActivity main = startApp();
		GridView grid = main.findViewById(R.id.gridview_main);
		waitFor("category grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		grid.performItemClick(null, position, position);
		ProductListActivity list = follow(waitForStart(main, ProductListActivity.class));
		waitFor("first page", () -> !tiles(list).isEmpty());
		return list;
	}

	/** The detail as a waterfall tile opens it. */
	ProductDetailActivity openDetail(int goodsId) {
		// The id goes in as a string, matching the extra that a list tile sends.
		ProductDetailActivity detail = launch(ProductDetailActivity.class,
				new Intent(app, ProductDetailActivity.class).putExtra("goods_id", "" + goodsId));
		waitFor("detail and comments", () -> text(detail, R.id.textcomment_productdetail).length() > 0);
		return detail;
	}
}
