/*
 * Binds a list of maps to image cells. For each position, getView reuses or inflates item_image,
 * reads the map's image_src URL and passes it to ImageLoader with the size given at construction
 * and a loading placeholder. ShopAdapter builds these lists from a shop's goods images, storing
 * each id as a string under KEYS[0].
 */
package com.norlanix.mmg.st.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlanix.util.ImageLoader;
import com.norlanix.mmg.st.R;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ImageItemAdapter
 * @Description: 店铺商品图片适配器
 */
public final class ImageItemAdapter extends BaseAdapter {

    /**
     * These are the keys of each item map. Only KEYS[1] is read here, while ShopAdapter writes
     * both.
     */
    public static String[] KEYS = {"id", "image_src"};

    private List items;
    /**
     * The size is handed unchanged to ImageLoader for every cell; ShopAdapter passes the dip_70
     * dimension in pixels.
     */
    private int size;

    private Activity activity;

    LayoutInflater inflater;

    public ImageItemAdapter(Activity activity, List items, int size) {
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

        // Each element must be a HashMap, or this cast throws ClassCastException. A map without
        // image_src gives a null URL to the loader.
        HashMap map = (HashMap) items.get(position);

        View itemView;

        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_image, null);
        } else {
            itemView = convertView;
        }

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_item);

        String imgUrl = (String) map.get(KEYS[1]);

        // The image is reloaded on every call, because a reused convertView still holds whatever
        // it was last bound to.
        ImageLoader.load(activity, imageView, imgUrl, this.size, R.drawable.loading_default);

        return itemView;
    }
}
