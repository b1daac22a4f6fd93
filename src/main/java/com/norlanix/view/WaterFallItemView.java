/*
 * A grid tile that sits in a LinearLayout column with a fixed-size image and fetches its picture
 * on demand. load() derives the storage directory and file name from filePath and starts an
 * ImageDownloadTask that reports to downloadHandler. That handler runs on the main thread; it
 * forwards a success to the view handler, and a failure opens the tile to another load().
 * isStartDown and bitmap together gate load(), and recycle() clears the bitmap so a later reload
 * fetches and decodes again.
 */
package com.norlanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AppConstants;
import com.norlanix.util.ImageDownloadTask;

/**
 * One tile of the waterfall grid: the image with the price over its lower edge. The view is its
 * own tag. load() fetches imgPrefix + filePath into sdRoot + imagesDir + the path's directories;
 * when the file is there, the view handler gets what -9999 with obj = getView() and the Bundle
 * LOCALPATH (ending in a separator) and FILENAME, and decodes it into image and bitmap.
 */
public class WaterFallItemView extends FrameLayout {
    /**
     * Set by load() and cleared only by the failure message; while true, load() and reload() do
     * nothing.
     */
    public boolean isStartDown = false;
    /**
     * Filled outside this class; once it is non-null, load() returns at once.
     */
    public Bitmap bitmap;
    private int position;
    private int rowIndex;
    private int columnIndex;
    private int itemWidth;
    /**
     * Path relative to both imgPrefix and the images directory under sdRoot.
     */
    private String filePath;
    private String sdRoot;
    private String imgPrefix;
    private Handler viewHandler;
    private ImageView image;
    private TextView priceText;

    public interface OnClickHandler {
        void onClick(int position);
    }

    // Passes the download result on to the view handler with this view as obj. A failure only
    // clears isStartDown, so a later reload tries again.
    private final Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9999) {
                if (viewHandler != null) {
                    // The download message's Bundle is copied onto a new message, so the view
                    // handler gets this tile as obj.
                    Message itemMsg = viewHandler.obtainMessage(-9999, getView());
                    itemMsg.setData(msg.getData());
                    viewHandler.sendMessage(itemMsg);
                }
            } else if (msg.what == 13) {
                isStartDown = false;
            }
        }
    };

    public WaterFallItemView(Context context) {
        this(context, null);
    }

    public WaterFallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_waterfall_item, this, true);
        image = (ImageView) findViewById(R.id.image_waterfall_item);
        priceText = (TextView) findViewById(R.id.text_waterfall_item_price);
        setTag(this);
    }

    /**
     * The image height is truncated to whole pixels; the margin goes above and below the tile,
     * none at the sides.
     */
    public void init(int width, float height, String sdRoot, String imgPrefix, int margin) {
        this.itemWidth = width;
        this.sdRoot = sdRoot;
        this.imgPrefix = imgPrefix;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(0, margin, 0, margin);
        setLayoutParams(itemParams);
        image.setLayoutParams(new FrameLayout.LayoutParams(width, (int) height));
    }

    /**
     * Starts the download unless the image is shown or on its way. An existing file is reported
     * without a download.
     */
    public void load() {
        if (isStartDown || bitmap != null || sdRoot == null || filePath == null || filePath.length() == 0) {
            return;
        }
        isStartDown = true;
        // For "a/b/c.jpg", lastIndexOf gives 3, so slash is 4, the directory ends in "a/b/" and
        // the name is "c.jpg". A path without a slash gives 0: the images directory itself, with
        // the whole path as the name.
        int slash = filePath.lastIndexOf("/") + 1;
        String dir = sdRoot.concat(AppConstants.imagesDir).concat(filePath.substring(0, slash));
        new ImageDownloadTask(imgPrefix.concat(filePath), dir, filePath.substring(slash),
                downloadHandler, String.valueOf(position), true).start();
    }

    public void recycle() {
        // Detached before recycling so the ImageView never draws a recycled bitmap; nulling bitmap
        // lets load() run again.
        image.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void reload() {
        load();
    }

    public View getView() {
        return this;
    }

    public ImageView getImage() {
        return image;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setOnClickHandler(final OnClickHandler onClickHandler) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is read at click time, so a later setPosition changes what the handler
                // receives.
                onClickHandler.onClick(position);
            }
        });
    }

    public void setViewHandler(Handler viewHandler) {
        this.viewHandler = viewHandler;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPrice(String price) {
        priceText.setText(price);
    }
}
