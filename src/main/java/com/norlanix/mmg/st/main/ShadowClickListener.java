/*
 * Ties a tap on the shadow view to the order dialog; the isOrderDialogShown flag, not the dialog's
 * visibility, decides whether hideOrderDialog is called.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

/**
 * 名称：ShadowClickListener<br>
 * 描述：点击时若购物车可见则隐藏<br>
 */
final class ShadowClickListener implements View.OnClickListener {
	final ProductListActivity activity;

	ShadowClickListener(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * When the cart is not shown, the click does nothing.
	 */
	@Override
	public final void onClick(View v) {
		if (activity.isOrderDialogShown)//购物车可见
			activity.hideOrderDialog();//隐藏购物车
	}
}
