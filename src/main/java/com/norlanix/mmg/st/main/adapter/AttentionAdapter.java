/*
 * Adapter for attention list rows, each a picture from a local file above a title. getView decodes
 * the file named by the item's "img_src" entry directly on the calling thread. It then resizes the
 * image view so the picture's width comes out at size and its height keeps the picture's ratio.
 * When the path is null or empty, the file is missing, opening fails or decoding returns null,
 * setPlaceholder shows the loading image in a size by size square instead. The title text is set
 * from "title" on every bind.
 */
package com.norlanix.mmg.st.main.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public final class AttentionAdapter extends BaseAdapter {

    /**
     * Only "img_src" (a local file path) and "title" are read by this adapter; the other keys
     * describe the same item maps for other code.
     */
    public static final String[] keys = {"id", "img_src", "title", "tag", "flg_go", "down_image_url", "local_path", "file_name"};

    /**
     * Built from the activity once. Rows are inflated with no parent, so the root's layout_
     * attributes from XML are not applied.
     */
    LayoutInflater inflater;
    /**
     * May be null, which getCount reports as 0; getItem and getView index it directly.
     */
    LinkedList items;
    Activity activity;
    Resources resources;
    /**
     * Whole-pixel offset of R.dimen.h5_title_textsize, used only as the placeholder's bottom
     * padding.
     */
    int titleTextSize;

    private int placeholderRes = R.drawable.loading_default;
    /**
     * Target edge length in pixels. The placeholder is drawn as a size x size square, and decoded
     * images are scaled so their width equals it.
     */
    float size = 0;

    /**
     * Shows the default image in a size x size square. The bottom padding of one title text size
     * keeps the placeholder clear of the title.
     */
    private void setPlaceholder(ImageView imageView) {
        // Changes the params the view already has, so it relies on the inflated row having given
        // the image view layout params.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = (int) size;
        layoutParams.height = (int) size;
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(0, 0, 0, titleTextSize);
        Drawable drawable = resources.getDrawable(placeholderRes);
        imageView.setImageDrawable(drawable);
    }

    public AttentionAdapter(Activity activity, LinkedList items, float size) {
        this.activity = activity;
        this.items = items;
        resources = activity.getResources();
        inflater = LayoutInflater.from(activity);
        titleTextSize = resources.getDimensionPixelOffset(R.dimen.h5_title_textsize);
        // The float is truncated by the int casts in setPlaceholder, so a size of 99.7 gives a 99
        // by 99 square.
        this.size = size;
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

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each item is a HashMap keyed by KEYS. The view is re-bound on every call because
        // convertView may still hold another row's image and size.
        HashMap item = (HashMap) items.get(position);
        // The findViewById calls below assume any recycled convertView came from
        // listitem_attention.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_attention, null);
        }
        ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview_listitem_attention);
        TextView title = (TextView) convertView.findViewById(R.id.title_listitem_attention);
        String imgUrl = (String) item.get(keys[1]);
        // A null or empty path, a path to a file that does not exist and a file that does not
        // decode all show the placeholder.
        if (imgUrl != null && imgUrl.length() > 0) {
            Bitmap bitmap = null;
            File imageFile = new File(imgUrl);
            if (imageFile.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A full decode; outWidth is still filled in and feeds the scale below.
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                // Purgeable, shareable decoding lets the system drop the pixel memory and decode
                // it again from the kept input when needed; the 32 KB temp buffer is reused during
                // that decode.
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inTempStorage = new byte[1024 * 32];
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileInputStream != null) {
                        // The image is decoded through the file descriptor, so the stream has to
                        // stay open until the decode returns and is closed only in the finally
                        // block.
                        bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, opts);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap != null) {
                    // The scale maps the decoded width to size. For example, a 200x150 image with
                    // size 100 gives scale 2.0 and a view of 100x75.
                    double scale = (double) opts.outWidth / this.size;
                    ViewGroup.LayoutParams para = imageview.getLayoutParams();
                    // No inSampleSize is set, so the bitmap width equals opts.outWidth and the new
                    // width lands on size after truncation.
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // With size 0 the scale is infinite and both dimensions become 0.
                    w = (int) (w / scale);
                    h = (int) (h / scale);
                    para.width = w;
                    para.height = h;
                    // Clears the bottom padding that setPlaceholder may have left on a recycled
                    // view.
                    imageview.setPadding(0, 0, 0, 0);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    imageview.setImageDrawable(bitmapDrawable);
                } else {
                    // Reached when the file exists but BitmapFactory returns null, for example for
                    // a file that is not an image.
                    setPlaceholder(imageview);
                }
            } else {
                setPlaceholder(imageview);
            }
        } else {

            setPlaceholder(imageview);

        }
        // A null title clears the text; a value that is not a CharSequence throws
        // ClassCastException.
        title.setText((CharSequence) item.get(keys[2]));
        return convertView;
    }

}
