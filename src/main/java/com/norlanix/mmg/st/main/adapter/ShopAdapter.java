package com.norlanix.mmg.st.main.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.util.ImageLoader;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.bean.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @desc 店铺列表
 * 
 */
public final class ShopAdapter extends BaseAdapter {

    Activity activity;
    List items;
    Resources resources;
    LayoutInflater inflater;

    public ShopAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        resources = activity.getResources();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShopItem item = (ShopItem) items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_shoplist, null);
        }
        TextView txtShopName = (TextView) convertView.findViewById(R.id.text_shop_name);
        TextView txtLike = (TextView) convertView.findViewById(R.id.text_like);
        TextView txtCollection = (TextView) convertView.findViewById(R.id.text_collection);
        ImageView imageLogo = (ImageView) convertView.findViewById(R.id.image_shop_item_logo);
        ImageView imageShoppongMall = (ImageView) convertView.findViewById(R.id.image_shoppongmall);

        GridView gridLevel = (GridView) convertView.findViewById(R.id.grid_level);

        GridView gridImage = (GridView) convertView.findViewById(R.id.grid_images);

        txtShopName.setText(item.name);
        txtLike.setText(item.likeNum + "");
        txtCollection.setText(item.favNum + "");

        List list = new ArrayList();

        // With levelBgNum above 0, levelBgNum copies of levelBg fill the star grid. With 0 or
        // less, levelBg is used as the single mall badge instead.
        if (item.levelBgNum > 0) {

            imageShoppongMall.setVisibility(View.GONE);
            gridLevel.setVisibility(View.VISIBLE);

            int starLevel = item.levelBg;

            // levelBgNum 3 gives the list [levelBg, levelBg, levelBg], one grid cell per
            // star.
            for (int i = 0; i < item.levelBgNum; i++) {
                list.add(starLevel);
            }

            // 设置星级
            int imageSize = (int) resources.getDimension(R.dimen.dip_10);
            gridLevel.setAdapter(new LevelAdapter(activity, list, imageSize));

        } else {

            imageShoppongMall.setVisibility(View.VISIBLE);
            gridLevel.setVisibility(View.GONE);

            // 设置是否是商城店铺
            imageShoppongMall.setBackgroundResource(item.levelBg);

        }

        // 设置logo
        String logoUrl = item.icon;
        int size = (int) resources.getDimension(R.dimen.dip_50);

        ImageLoader.load(activity, imageLogo, logoUrl, size, R.drawable.loading_default);

        HashMap map = item.goodsImages;

        List pList = new ArrayList();
        if (map != null && map.size() > 0) {
            // Keys of item.goodsImages are Integer ids and values are image URL strings. They are
            // converted into the map shape ImageItemAdapter reads, with the id turned into a
            // string. The grid order follows HashMap iteration, not id order.
            for (Object obj : map.keySet()) {
                int id = (Integer) obj;
                HashMap imageMap = new HashMap();
                imageMap.put(ImageItemAdapter.KEYS[0], id + "");
                imageMap.put(ImageItemAdapter.KEYS[1], (String) map.get(id));
                pList.add(imageMap);
            }

            int imageSize = (int) resources.getDimension(R.dimen.dip_70);
            gridImage.setAdapter(new ImageItemAdapter(activity, pList, imageSize));
        } else {
            // With no images, a recycled row's grid is emptied, so it neither shows nor opens the
            // shop it was last bound to; no click listener is attached.
            gridImage.setAdapter(null);
            return convertView;
        }

        // The listener is created for this item and position on each bind, so a recycled row
        // reports the shop it currently shows.
        gridImage.setOnItemClickListener(new ShopItemClickListener(this, item, position));

        return convertView;
    }

}
