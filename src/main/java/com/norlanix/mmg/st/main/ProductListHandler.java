package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norlanix.mmg.st.R;

import java.util.ArrayList;

/**
 * 名称：ProductListHandler<br>
 * 描述：商品列表消息处理器<br>
 */
final class ProductListHandler extends Handler {
    final ProductListActivity activity;

    ProductListHandler(ProductListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Applies the list screen's UI updates by message code. Unknown codes are ignored.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (7 == msg.what) {
            activity.loadCurrentPage();
        } else if (8 == msg.what && activity.isLoading) {//请求失败
            // Here and for 9, a reply while isLoading is false belongs to a request that
            // reloadList dropped, so it is ignored.
            // On failure the footer becomes tap-to-retry: the spinner is hidden, the footer is
            // shown, and its click listener is replaced each time.
            activity.footerLoadingText.setText(activity.resources
                    .getString(R.string.text_clicktoloading));
            activity.footerLoadingImage.setVisibility(View.GONE);
            activity.footerView.setVisibility(View.VISIBLE);

            activity.footerView
                    .setOnClickListener(new ProductListRetryClickListener(this));
        } else if (6 == msg.what) {//商品列表
            // Message 6 replaces the product list and 9 appends a page. In both, obj must be an
            // ArrayList.
            ProductListActivity.showFirstPage(activity, (ArrayList) msg.obj);
        } else if (9 == msg.what && activity.isLoading) {
            ProductListActivity.appendNextPage(activity,
                    (ArrayList) msg.obj);
        } else if (16 == msg.what) {
            // Message 16 restores the loading state, showing the text, spinner and footer
            // together.
            activity.footerLoadingText.setText(activity.resources
                    .getString(R.string.text_loading));

            activity.footerLoadingText.setVisibility(View.VISIBLE);
            activity.footerLoadingImage.setVisibility(View.VISIBLE);
            activity.footerView.setVisibility(View.VISIBLE);


        } else if (46 == msg.what) {
            if (activity.isOrderDialogShown)//购物车可见
                activity.hideOrderDialog();
        } else if (43 == msg.what) { //show searchEdit
            activity.searchEdit.setVisibility(View.VISIBLE);
        } else if (45 == msg.what) { //hide searchEdit
            activity.searchEdit.setVisibility(View.GONE);
        }
    }
}
