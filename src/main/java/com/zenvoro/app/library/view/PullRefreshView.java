/*
 * Builds its layout in code: a hidden hint TextView on top, then a FrameLayout filling the rest,
 * where the NoNetworkOrDataView lies over a swipe-refresh layout holding a vertical RecyclerView.
 * A scroll listener asks the OnLoadMoreListener for the next page when the last item shows,
 * guarded by loadMoreEnable, hasMore and loadingMore. The caller must end each load with
 * setHasMore or setLoadingMore(false), or no further page is requested. One refresh listener
 * serves both the swipe gesture and the panel.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.library.base.OnLoadMoreListener;

/**
 * A pull-to-refresh list: a hint line, a RecyclerView inside a swipe-refresh layout, the
 * no-network / no-data panel over it, and a next-page request when the last row shows.
 */
public class PullRefreshView extends LinearLayout {
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoNetworkOrDataView noNetOrDataView;
    private TextView hintTextView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * False by default, so nothing loads more until setLoadMoreEnable(true).
     */
    private boolean loadMoreEnable;
    /**
     * Also false at start, so setHasMore(true) is needed too.
     */
    private boolean hasMore;
    /**
     * Set when a page is requested and cleared by setHasMore or setLoadingMore(false); while set,
     * scrolling requests nothing.
     */
    private boolean loadingMore;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hintTextView = new TextView(context);
        // 10 dp, truncated to whole pixels.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        hintTextView.setPadding(pad, pad, pad, pad);
        hintTextView.setVisibility(GONE);
        addView(hintTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(context);
        refreshLayout = new MySwipeRefreshLayout(context, null);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        body.addView(refreshLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noNetOrDataView = new NoNetworkOrDataView(context);
        noNetOrDataView.setVisibility(GONE);
        // Added after the refresh layout, so when shown the panel is drawn over the list.
        body.addView(noNetOrDataView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 makes the body fill what the hint line leaves.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // Only a LinearLayoutManager reports the last visible position; without an adapter
                // there is nothing to count.
                if (!(manager instanceof LinearLayoutManager) || view.getAdapter() == null) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // Fires when the last visible position is the final item, e.g. 20 items and
                // position 19; an empty adapter gives -1, the same value
                // findLastVisibleItemPosition returns when nothing shows.
                if (loadMoreEnable && hasMore && !loadingMore && loadMoreListener != null
                        && last == view.getAdapter().getItemCount() - 1) {
                    // Set before the call, so scroll events during the load don't ask for the same
                    // page again.
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getHintTextView() {
        return hintTextView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // The same listener goes to the swipe gesture and to the panel.
        refreshLayout.setOnRefreshListener(listener);
        noNetOrDataView.setRefreshListener(listener);
    }

    public void setRefresh(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Without a network the no-network panel covers the list.
     */
    public void setHasNet(boolean hasNet) {
        // true hides the panel whatever it showed, a no-data state included.
        if (hasNet) {
            noNetOrDataView.setVisibility(GONE);
        } else {
            noNetOrDataView.showNoNetwork();
        }
    }

    public void setHasContent(boolean hasContent) {
        noNetOrDataView.setHasContent(hasContent);
    }

    public void setNoContentHint(String hint) {
        noNetOrDataView.setNoDataHint(hint);
    }

    public void setNoContentHint(int res) {
        noNetOrDataView.setNoDataHint(res);
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Call when a page arrives: it records whether another page exists and ends the current load.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        this.loadingMore = false;
    }

    /**
     * Ends (or marks) a next-page load.
     */
    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }
}
