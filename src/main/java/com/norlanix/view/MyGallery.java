/*
 * Adds only the constructor used for inflation from XML, passing context and attributes to Gallery
 * unchanged.
 */
package com.norlanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the main screen's ads.
 */
public class MyGallery extends Gallery {

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
