/*
 * Applies finished image downloads to ProductDetailActivity. Message -9999 carries a DOWNIMG_TAG
 * in its data bundle and a file path in obj, and the tag picks the target: tag_detailimage for the
 * main product image, tag_imagelist_N for row N of imageAdapter, and tag_commentlist_N for child N
 * of commentLayout. Message 13 reports a failed download with the tag itself in obj, and it only
 * updates image-list rows. The main image and comment images are decoded here from the file, while
 * image-list rows only receive the path string.
 */
package com.norlanix.mmg.st.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.adapter.ProductImageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * 处理图片下载结果
 *
 */
final class ProductImageHandler extends Handler {
    final ProductDetailActivity activity;//商品详情

    ProductImageHandler(ProductDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (-9999 == msg.what) {
            Bundle bundle = msg.getData();
            String DOWNIMG_TAG = bundle.getString("DOWNIMG_TAG");

            if (DOWNIMG_TAG.equals("tag_detailimage")) {
                String imagePath = msg.obj.toString();
                // An empty path, or a file that no longer exists, replaces the image with the
                // loading_default drawable.
                if (null != imagePath && imagePath.length() > 0) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        // These options let the decoder purge the pixels under memory pressure and
                        // give it a 32 KB scratch buffer; no sampling is set, so the bitmap keeps
                        // the file's full size.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = false;
                        opts.inDither = false; // Disable Dithering mode
                        opts.inPurgeable = true; // Tell to gc that whether it
                        // needs free memory, the Bitmap
                        // can be cleared
                        opts.inInputShareable = true; // Which kind of reference
                        // will be used to recover
                        // the Bitmap data after
                        // being clear, when it
                        // will be used in the
                        // future
                        opts.inTempStorage = new byte[32 * 1024];

                        FileInputStream fs = null;
                        // If the file cannot be opened after the exists() check, the stream stays
                        // null, decoding is skipped and bmp stays null.
                        try {
                            fs = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            fs = null;
                        }

                        Bitmap bmp = null;
                        if (null != fs) {
                            try {
                                // Decoding reads through the stream's file descriptor, and the
                                // finally block closes the stream whether or not the decode
                                // worked; a null bitmap leaves the current image as it was.
                                bmp = BitmapFactory.decodeFileDescriptor(fs
                                        .getFD(), null, opts);
                            } catch (IOException e) {
                                e.printStackTrace();
                                bmp = null;
                            } finally {
                                if (null != fs) {
                                    try {
                                        fs.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (null != bmp) {

                            // scale is the factor by which the image is wider than
                            // activity.imageSize, or 1.0 when it fits. For example, outWidth 800
                            // with imageSize 400 gives 2.0, so an 800x600 bitmap gets layout
                            // params of 400x300, and the aspect ratio is kept.
                            double scale = 1.0;
                            if (opts.outWidth > activity.imageSize) {
                                scale = ((double) opts.outWidth) / activity.imageSize;
                            }

                            ViewGroup.LayoutParams params = activity.productImage
                                    .getLayoutParams();

                            int w = bmp.getWidth();
                            int h = bmp.getHeight();

                            if (scale > 1.0) {
                                params.width = (int) ((double) w / scale);
                                params.height = (int) ((double) h / scale);
                            } else {
                                // When the image is no wider than imageSize, the view is sized to
                                // the bitmap's own pixels.
                                params.width = bmp.getWidth();
                                params.height = bmp.getHeight();
                            }

                            activity.productImage.setImageDrawable(new BitmapDrawable(
                                    bmp));
                            // This handler sets the tap listener only here, after a successful
                            // decode.
                            activity.productImage
                                    .setOnClickListener(new ProductImageClickListener(
                                            this));
                        }
                    } else {
                        activity.productImage.setImageDrawable(activity.resources
                                .getDrawable(R.drawable.loading_default));
                    }

                } else {
                    activity.productImage.setImageDrawable(activity.resources
                            .getDrawable(R.drawable.loading_default));
                }
            } else if (DOWNIMG_TAG.startsWith("tag_imagelist_")) {
                // The suffix after the 14-character prefix is the row index, so "tag_imagelist_3"
                // gives 3; a suffix that is not a decimal integer makes parseInt throw
                // NumberFormatException.
                int index = Integer.parseInt(DOWNIMG_TAG.substring(14));
                // A result for a row past the adapter's current count, or one that arrives before
                // the adapter exists, is dropped.
                if (null != activity.imageAdapter
                        && index < activity.imageAdapter.getCount()) {

                    HashMap<String, Object> item = (HashMap<String, Object>) activity.imageAdapter
                            .getItem(index);
                    // No bitmap is decoded here for list rows; the path string goes into the row
                    // map under keys[1], and notifyDataSetChanged makes the adapter rebind.
                    item.put(ProductImageAdapter.keys[1],
                            msg.obj.toString());
                    activity.imageAdapter.notifyDataSetChanged();
                }
            } else if (DOWNIMG_TAG.startsWith("tag_commentlist_")) {
                // The prefix tag_commentlist_ is 16 characters long, so "tag_commentlist_2"
                // targets child 2 of commentLayout; an index past the current child count is
                // ignored.
                int index = Integer.parseInt(DOWNIMG_TAG.substring(16));
                if (index < activity.commentLayout.getChildCount()) {

                    // Each comment row must contain the imageview_listitem_produce_comment view,
                    // and the cast requires it to be an ImageView.
                    ImageView imageview = (ImageView) activity.commentLayout
                            .getChildAt(index).findViewById(
                                    R.id.imageview_listitem_produce_comment);

                    String imagePath = msg.obj.toString();
                    Bitmap bmp = null;

                    if (null != imagePath && imagePath.length() > 0) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();

                            opts.inJustDecodeBounds = false;
                            opts.inDither = false; // Disable Dithering mode
                            opts.inPurgeable = true; // Tell to gc that whether
                            // it needs free memory,
                            // the Bitmap can be cleared
                            opts.inInputShareable = true; // Which kind of
                            // reference will be
                            // used to recover the
                            // Bitmap data after
                            // being clear, when it
                            // will be used in the
                            // future
                            opts.inTempStorage = new byte[32 * 1024];

                            FileInputStream fs = null;
                            try {
                                fs = new FileInputStream(file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                fs = null;
                            }

                            if (null != fs) {
                                try {
                                    bmp = BitmapFactory.decodeFileDescriptor(fs
                                            .getFD(), null, opts);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } finally {
                                    if (null != fs) {
                                        try {
                                            fs.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // A file that cannot be decoded leaves the row's image untouched,
                            // while a missing file or an empty path clears the row to no drawable.
                            if (null != bmp)//已经下载完成
                                imageview.setImageDrawable(new BitmapDrawable(bmp));
                        } else {
                            imageview.setImageDrawable(null);
                        }
                    } else {
                        imageview.setImageDrawable(null);
                    }
                }
            }
        } else if (13 == msg.what) {//下载失败
            String DOWNIMG_TAG = msg.obj.toString();
            if (DOWNIMG_TAG.startsWith("tag_imagelist_")) {
                int index = Integer.parseInt(DOWNIMG_TAG.substring(14));
                if (null != activity.imageAdapter
                        && index < activity.imageAdapter.getCount()) {

                    HashMap<String, Object> item = (HashMap<String, Object>) activity.imageAdapter
                            .getItem(index);
                    // A failed row gets the string "no_Image" under the same key that a successful
                    // download fills with the path.
                    item
                            .put(ProductImageAdapter.keys[1],
                                    "no_Image");
                    activity.imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
