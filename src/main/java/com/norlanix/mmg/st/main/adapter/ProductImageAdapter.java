/*
 * Shows a list of product images, each row a HashMap keyed by keys. img_src is decoded as a local
 * file path into the row's ImageView, and the view is marked selected when isSelect is "1". Each
 * call sets both the drawable and the selected state, so a reused convertView reflects only the
 * current row. The file-decoding steps match MenuAdapter's group rows, but here the image content
 * is set instead of the background.
 */
package com.norlanix.mmg.st.main.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlanix.mmg.st.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ProductImageAdapter extends BaseAdapter {

    /**
     * Only img_src and isSelect are read in this class; the other keys are not used here.
     */
    public static final String[] keys = {"id", "img_src", "tag", "img_src_small_source", "img_src_big_source", "isSelect"};

    LayoutInflater inflater;
    ArrayList items;
    Activity activity;
    Resources resources;

    public ProductImageAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        resources = activity.getResources();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not called for it.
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

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each element must be a HashMap, or this cast throws ClassCastException.
        HashMap item = (HashMap) items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_productimage, null);
        }
        ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview_listitem_productimage);
        String imgUrl = (String) item.get(keys[1]);
        // img_src is a filesystem path. Null or empty clears the image without touching the disk.
        if (imgUrl != null && imgUrl.length() > 0) {
            Bitmap bitmap = null;
            File imageFile = new File(imgUrl);
            if (imageFile.exists()) {
                // Decodes full pixels with purgeable, input-shareable options and a 32 KB
                // temporary decode buffer.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inTempStorage = new byte[1024 * 32];
                // If opening fails, the stream stays null, decoding is skipped, and the null
                // bitmap clears the image below.
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileInputStream != null) {
                        // A file that is not a decodable image yields null here rather than an
                        // exception.
                        bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, opts);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, whether decoding succeeded or threw.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    imageview.setImageDrawable(drawable);
                } else {
                    imageview.setImageDrawable(null);
                }
            } else {
                // The drawable is cleared when there is no file or it does not decode, so a
                // recycled view does not keep the previous row's image.
                imageview.setImageDrawable(null);
            }
        } else {
            imageview.setImageDrawable(null);
        }
        // Only the string "1" marks the row selected. Null, "0" or an Integer 1 all clear the
        // selected state, so a reused view never keeps an earlier row's selection.
        if ("1".equals(item.get(keys[5]))) {
            imageview.setSelected(true);
        } else {
            imageview.setSelected(false);
        }
        return convertView;
    }

}
