/*
 * Item click listener for a ProductDetailActivity's image list; it checks each click against the
 * activity's imageAdapter before handing the position to the static selectImage.
 */
package com.norlanix.mmg.st.main;

import android.view.View;
import android.widget.AdapterView;

final class ImageListItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailActivity activity;

    ImageListItemClickListener(ProductDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions at or beyond the imageAdapter count are ignored, and so is every click while
        // imageAdapter is null.
        if (null != activity.imageAdapter &&
                position < activity.imageAdapter.getCount()) {

            // The activity is passed in because selectImage is static.
            ProductDetailActivity.selectImage(activity, position);
        }
    }

}
