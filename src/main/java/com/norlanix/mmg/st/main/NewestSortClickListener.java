/*
 * On click, re-sorts the ProductListActivity product list by passing the key "new" to its static
 * sortBy.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class NewestSortClickListener implements View.OnClickListener {
	final ProductListActivity activity;

	NewestSortClickListener(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProductListActivity.sortBy(activity, "new");
	}
}
