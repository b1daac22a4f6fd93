/*
 * Routes taps on the product detail bottom bar to static ProductDetailActivity actions, chosen by
 * view id: buy, comment and share, plus a collect button that either cancels or adds the
 * collection depending on the activity's current collectState.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

import com.norlanix.mmg.st.R;

/**
 * 名称：BottomBarClickListener<br>
 * 描述：底部按钮栏点击监听器<br>
 */
final class BottomBarClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    BottomBarClickListener(ProductDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_buy:
                ProductDetailActivity.onBuyClick(this.activity);
                break;
            case R.id.btn_bottom_comment:
                ProductDetailActivity.onCommentClick(this.activity);
                break;
            case R.id.btn_bottom_share:
                ProductDetailActivity.shareProduct(this.activity);
                break;
            case R.id.btn_bottom_collect:
                // Only the exact string "1" counts as collected; null or any other value falls
                // through to adding the collection.
                if ("1".equals(this.activity.collectState))
                    ProductDetailActivity.cancelCollect(this.activity);
                else
                    ProductDetailActivity.addCollect(this.activity);
                break;
            default:
                break;
        }
    }

}
