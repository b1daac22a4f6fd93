/*
 * Adds pull-to-refresh to a ListView by watching raw touches and tracking, through an internal
 * scroll listener, whether row 0 is the first visible row. When a downward move passes the touch
 * slop while that row is first, the gesture switches into pull mode. The list then gets a
 * synthetic cancel, and every later move goes only to the header, at half the finger's travel. On
 * up or cancel, the header's release() decides whether the refresh listener fires. While the
 * header reports isRefreshing(), no new pull starts; onRefreshComplete() hands control back
 * through reset().
 */
package com.norlanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose row 0 is a pull header. Pulling down while the list is at its top opens the
 * header; releasing it past its full height (the list item height once set) calls the listener,
 * and onRefreshComplete() closes it. The caller's scroll listener gets every scroll event.
 */
public class PullToRefreshListView extends ListView {
    private final PullToRefreshHeader header;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private OnScrollListener onScrollListener;
    /**
     * Index of the first visible adapter row, header included, as last reported by onScroll; 0
     * means the header row is at the top.
     */
    private int firstVisibleItem;
    private float downY;
    /**
     * True from the move that starts a pull until the following up or cancel.
     */
    private boolean pulling;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PullToRefreshHeader(context);
        addHeaderView(header.getView(), null, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Installed on super because setOnScrollListener below is overridden to store the caller's
        // listener instead; without this, firstVisibleItem would never update.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                PullToRefreshListView.this.firstVisibleItem = firstVisibleItem;
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setListItemHeight(int height) {
        header.setHeight(height);
    }

    public void onRefreshComplete() {
        header.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!pulling && !header.isRefreshing() && firstVisibleItem == 0 && ev.getY() - downY > touchSlop) {
                // The list gives up this gesture; from here on it only moves the header.
                pulling = true;
                // Sent once per gesture, so the list drops its own scroll and press tracking
                // before the header takes over.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (pulling) {
                // The cast applies to the difference, then integer halving: down at y 20 and a
                // move to y 400 pull the header 190 px.
                header.pull((int) (ev.getY() - downY) / 2);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                if (header.release() && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                // The up is consumed; the list already saw the cancel, so it must not get an
                // unmatched up.
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
