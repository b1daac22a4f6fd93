/*
 * Supplies the full-size ad images of a Gallery, one item map per ad. For a position with no cache
 * entry, getView builds a new ImageView, starts ImageLoader on the item's "img_url" with the
 * screen width and R.drawable.ad, sizes the view to fill the gallery and fades it in. Otherwise it
 * returns the cached view. The view passed in for reuse is not used.
 */
package com.norlanix.mmg.st.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norlanix.util.ImageLoader;
import com.norlanix.util.ScreenUtil;
import com.norlanix.mmg.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AdAdapter
 * @Description: Gallery广告组件
 */
public final class AdAdapter extends BaseAdapter {

    /**
     * Each item is a Map whose "img_url" entry holds the image address; "id" is not read by this
     * adapter.
     */
    public static final String[] keys = {"id", "img_url"};

    /**
     * getItem and getView assume this is non-null and the position is valid; only getCount handles
     * null.
     */
    private ArrayList items;
    int screenWidth = 0;
    private Context context;

    /**
     * getView reads this with an autoboxed Integer position, and any value stored here must be an
     * ImageView because getView casts it.
     */
    private HashMap cache = new HashMap();

    public AdAdapter(Context context, ArrayList items) {
        this.context = context;
        // The screen width is read once here and later passed to ImageLoader as the target size
        // for every image.
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        this.items = items;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        ImageView imageView = null;
        // A new ImageView is built whenever the position has no entry in the cache, so the fade-in
        // below runs again for each such view.
        if (!cache.containsKey(position)) {
            imageView = new ImageView(this.context);
            // 背景图
            Map item = (Map) items.get(position);
            // keys[1] is "img_url"; a missing entry passes null on to ImageLoader.
            String imgUrl = (String) item.get(keys[1]);
            ImageLoader.load(context, imageView, imgUrl, screenWidth, R.drawable.ad);
            // FIT_XY stretches the image to the full view on both axes without keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT));
            // 加入动画效果
            Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
            imageView.startAnimation(anim);
        } else {
            imageView = (ImageView) cache.get(position);
        }
        return imageView;
    }

}
