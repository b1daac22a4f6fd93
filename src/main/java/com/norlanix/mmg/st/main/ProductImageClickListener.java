/*
 * Set on the main product image once it has been decoded, so that tapping the image opens the same
 * buy flow as the buy buttons, using the activity held by the image handler.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

/**
 * 名称：ProductImageClickListener<br>
 * 描述：商品图片点击监听器<br>
 */
final class ProductImageClickListener implements View.OnClickListener {
    final ProductImageHandler imageHandler;

    ProductImageClickListener(ProductImageHandler imageHandler) {
        super();
        this.imageHandler = imageHandler;
    }

    @Override
    public final void onClick(View v) {
    	//跳转到购买界面
        ProductDetailActivity.onBuyClick(this.imageHandler.activity);
    }
}
