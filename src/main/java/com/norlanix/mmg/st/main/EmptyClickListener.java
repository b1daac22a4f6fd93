/*
 * Click listener whose onClick does nothing; the ProductListActivity reference it holds is never
 * read here.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final ProductListActivity activity;

	EmptyClickListener(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
