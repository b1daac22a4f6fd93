/*
 * On click, re-sorts the ProductListActivity product list by passing the key "hot" to its static
 * sortBy.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class HotSortClickListener implements View.OnClickListener {
	final ProductListActivity activity;

	HotSortClickListener(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProductListActivity.sortBy(activity, "hot");
	}
}
