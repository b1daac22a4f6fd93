/*
 * Holds the header's inflated view and stores its open state in content's layout height, which
 * decides whether release starts a refresh. The owning list calls pull while dragging, then
 * release, then reset when refreshing ends.
 */
package com.norlanix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlanix.mmg.st.R;

/**
 * The header of PullToRefreshView and PullToRefreshListView. It is closed (0 px) until pulled,
 * opens as far as it is pulled, and on release past its full height stays open as refreshing.
 */
final class PullToRefreshHeader {
    private final View view;
    private final View content;
    private final ProgressBar progress;
    private final TextView text;
    /**
     * The pull distance in pixels needed to trigger a refresh. It starts from the
     * pull_header_height dimension.
     */
    private int height;
    private boolean refreshing;

    PullToRefreshHeader(Context context) {
        // The view is inflated without a parent, so the owner must add getView to its layout. The
        // content view must already have LayoutParams for setContentHeight to work.
        view = LayoutInflater.from(context).inflate(R.layout.view_pull_header, null);
        content = view.findViewById(R.id.layout_pull_header);
        progress = (ProgressBar) view.findViewById(R.id.progress_pull_header);
        text = (TextView) view.findViewById(R.id.text_pull_header);
        height = context.getResources().getDimensionPixelSize(R.dimen.pull_header_height);
        // The header starts closed at 0 px with the "pull" text.
        reset();
    }

    View getView() {
        return view;
    }

    /**
     * This changes only the threshold, not the current content height.
     */
    void setHeight(int height) {
        this.height = height;
    }

    boolean isRefreshing() {
        return refreshing;
    }

    void pull(int distance) {
        // Negative distances clamp to 0. For example, with height 60, a pull of 80 opens the
        // header to 80 px and shows the release text.
        setContentHeight(Math.max(distance, 0));
        text.setText(distance >= height ? R.string.text_pull_header_release : R.string.text_pull_header_pull);
    }

    /**
     * Returns true when the header was pulled open to its full height; it then shows the
     * refreshing state until reset().
     */
    boolean release() {
        // This compares the last pulled content height, not the distance, so a pull of exactly
        // height triggers. A pull of 59 against 60 closes the header and returns false.
        if (content.getLayoutParams().height < height) {
            reset();
            return false;
        }
        refreshing = true;
        // An over-pull, such as 80, snaps back to the full height while the header shows it is
        // refreshing.
        setContentHeight(height);
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.text_pull_header_refreshing);
        return true;
    }

    void reset() {
        refreshing = false;
        setContentHeight(0);
        progress.setVisibility(View.GONE);
        text.setText(R.string.text_pull_header_pull);
    }

    /**
     * The LayoutParams object is changed in place and set again so that the view lays out at the
     * new height.
     */
    private void setContentHeight(int contentHeight) {
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.height = contentHeight;
        content.setLayoutParams(lp);
    }
}
