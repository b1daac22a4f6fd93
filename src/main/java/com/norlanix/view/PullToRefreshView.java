/*
 * Adds pull-to-refresh around a scrolling child by intercepting touches. Once a move passes the
 * touch slop while the content at index 1 sits at scrollY 0 and no refresh runs, this layout takes
 * the gesture from the child. Later moves pull the header at half the finger's travel. The up or
 * cancel asks the header's release() whether to fire the listener, which receives this view so it
 * can call onHeaderRefreshComplete().
 */
package com.norlanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose first child is a pull header; the layout's own first child (the
 * content) follows it. Pulling down while the content is scrolled to its top opens the header;
 * releasing it past its full height calls the listener, and onHeaderRefreshComplete() closes it.
 */
public class PullToRefreshView extends LinearLayout {
    private final PullToRefreshHeader header;
    private final int touchSlop;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private float downY;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new PullToRefreshHeader(context);
        // Index 0 puts the header above the content, which is why isContentAtTop reads the child
        // at index 1.
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
        this.onHeaderRefreshListener = onHeaderRefreshListener;
    }

    public void onHeaderRefreshComplete() {
        header.reset();
    }

    private boolean isContentAtTop() {
        View content = getChildAt(1);
        // Missing content, hidden content or content scrolled down all count as not at top, so no
        // pull starts.
        return content != null && content.getVisibility() == View.VISIBLE && content.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !header.isRefreshing()
                && ev.getY() - downY > touchSlop && isContentAtTop()) {
            header.pull((int) (ev.getY() - downY) / 2);
            // Returning true makes the child receive a cancel and sends the rest of the gesture to
            // onTouchEvent.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            // The layout keeps the gesture only when a pull could start; otherwise it declines the
            // down.
            return isContentAtTop();
        case MotionEvent.ACTION_MOVE:
            if (!header.isRefreshing()) {
                header.pull((int) (ev.getY() - downY) / 2);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!header.isRefreshing() && header.release() && onHeaderRefreshListener != null) {
                onHeaderRefreshListener.onHeaderRefresh(this);
            }
            return true;
        }
        return true;
    }
}
