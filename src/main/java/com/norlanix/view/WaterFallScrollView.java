/*
 * Turns each scroll change into listener calls: onAutoScroll always, then exactly one of onBottom,
 * onTop or onScroll.
 */
package com.norlanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView of the waterfall grid. Every scroll change goes to the listener as onAutoScroll,
 * then as onBottom when the end of the content is in view, onTop at scrollY 0, or onScroll.
 */
public class WaterFallScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onAutoScroll(int l, int t, int oldl, int oldt);
        void onBottom();
        void onTop();
        void onScroll();
    }

    public WaterFallScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scrolled content, the single child a ScrollView holds.
     */
    public View getView() {
        return getChildAt(0);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onAutoScroll(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Bottom is checked first. Content 2000 px high in an 800 px view reaches it at t 1200.
        // Content shorter than the view reports onBottom even at t 0, never onTop.
        if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
            onScrollListener.onBottom();
        } else if (t == 0) {
            onScrollListener.onTop();
        } else {
            onScrollListener.onScroll();
        }
    }
}
