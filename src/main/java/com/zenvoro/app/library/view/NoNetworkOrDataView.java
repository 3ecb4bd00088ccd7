/*
 * Overlay with two panels from one inflated layout, one for "no network" and one for "no data",
 * that can hide itself when real content exists. Each show method makes the overlay visible and
 * picks exactly one panel. The reload button calls the registered refresh listener only if one is
 * set and NetworkUtil reports a connection. The inflated container gets an empty click listener,
 * so taps on the overlay are consumed and do not reach views underneath.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.NetworkUtil;

public class NoNetworkOrDataView extends RelativeLayout {
    /**
     * Assigned only by the attribute constructor; the one-argument constructor leaves it null.
     */
    private Context context;
    private View container;
    private ImageView noRecordIcon;
    private TextView noDataText;
    private View noNetView;
    private View noDataView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public void showNoNetwork() {
        setVisibility(VISIBLE);
        noNetView.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);
    }

    /**
     * The icon is looked up by id inside the no-data panel on each call, then shown or removed
     * with GONE.
     */
    public void showNoDataWithIcon(boolean isShowIcon) {
        setVisibility(VISIBLE);
        noNetView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
        noDataView.findViewById(R.id.iv_no_record).setVisibility(isShowIcon ? VISIBLE : GONE);
    }

    public void showNoDataPlain() {
        setVisibility(VISIBLE);
        noNetView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
    }

    /**
     * With no content it shows the plain no-data panel and leaves the icon as the last
     * showNoDataWithIcon call set it.
     */
    public void setHasContent(boolean hasContent) {
        if (hasContent) {
            setVisibility(GONE);
        } else {
            showNoDataPlain();
        }
    }

    public void setNoDataHint(int res) {
        noDataText.setText(res);
    }
    public void setNoDataHint(String str) {
        noDataText.setText(str);
    }

    public NoNetworkOrDataView(Context context) {
        super(context);
        // Inflated with a null root, so the layout's own root params are ignored and MATCH_PARENT
        // params are supplied in addView.
        container = LayoutInflater.from(context).inflate(R.layout.view_no_net_data, null);
        noRecordIcon = (ImageView) container.findViewById(R.id.iv_no_record);
        noDataText = (TextView) container.findViewById(R.id.tv_no_record);
        noNetView = container.findViewById(R.id.no_net);
        noDataView = container.findViewById(R.id.no_data);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noNetView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the network panel before onRefresh lets the caller's refresh logic choose
                // the next state without the old panel showing.
                if (refreshListener != null && NetworkUtil.isNetworkConnected(getContext())) {
                    noNetView.setVisibility(GONE);
                    refreshListener.onRefresh();
                }
            }
        });
        // The empty listener makes the container clickable, so it consumes touches instead of
        // passing them to views behind the overlay.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Repeats the one-argument setup, and also stores the context.
     */
    public NoNetworkOrDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = LayoutInflater.from(context).inflate(R.layout.view_no_net_data, null);
        noRecordIcon = (ImageView) container.findViewById(R.id.iv_no_record);
        noDataText = (TextView) container.findViewById(R.id.tv_no_record);
        noNetView = container.findViewById(R.id.no_net);
        noDataView = container.findViewById(R.id.no_data);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noNetView.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshListener != null && NetworkUtil.isNetworkConnected(getContext())) {
                    noNetView.setVisibility(GONE);
                    refreshListener.onRefresh();
                }
            }
        });
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
