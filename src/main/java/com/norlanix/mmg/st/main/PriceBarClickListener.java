/*
 * Maps taps on the like, comment and price views of the product detail screen to
 * ProductDetailActivity's praiseProduct, onCommentClick and onBuyClick. The price view leads to
 * the same buy action as the bottom bar's buy button, and taps on any other id are ignored.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

import com.norlanix.mmg.st.R;

/**
 * 名称：PriceBarClickListener<br>
 * 描述：商品详情喜欢、评论、价格点击监听器<br>
 */
final class PriceBarClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    PriceBarClickListener(ProductDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.textlike_productdetail://喜欢宝贝
                ProductDetailActivity.praiseProduct(this.activity);
                break;
            case R.id.textcomment_productdetail://评论宝贝
                ProductDetailActivity.onCommentClick(this.activity);
                break;
            case R.id.textprice_productdetail://购买宝贝
                ProductDetailActivity.onBuyClick(this.activity);
                break;
            default:
                break;
        }
    }

}
