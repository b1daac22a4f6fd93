/*
 * Shows drawable resources in cells, each item being an Integer resource id set as the cell's
 * background. With a positive size, each cell's width becomes that size and its height follows the
 * drawable's own aspect ratio. ShopAdapter uses it to repeat one star drawable levelBgNum times.
 */
package com.norlanix.mmg.st.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlanix.mmg.st.R;

import java.util.List;

public final class LevelAdapter extends BaseAdapter {

    private List items;
    private int size;

    private Activity activity;

    LayoutInflater inflater;

    public LevelAdapter(Activity activity, List items, int size) {
        this.activity = activity;
        this.items = items;
        this.size = size;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are unboxed from Integer resource ids, so a null or non-Integer element throws
        // here.
        int src = (Integer) items.get(position);

        View itemView;

        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_image, null);
        } else {
            itemView = convertView;
        }

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_item);

        imageView.setBackgroundResource(src);

        // With size 0 or less, the layout params from item_image are left as they are.
        if (this.size > 0) {
            // The drawable is decoded here only to read its pixel dimensions; the bitmap itself is
            // not displayed.
            Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), src);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = this.size;
            // Height keeps the bitmap's proportions: a 40x20 bitmap with size 30 gives 30 * 20 /
            // 40 = 15. Multiplying before dividing keeps precision in integer arithmetic.
            params.height = this.size * bitmap.getHeight() / bitmap.getWidth();

            imageView.setLayoutParams(params);

        }

        return itemView;
    }
}
