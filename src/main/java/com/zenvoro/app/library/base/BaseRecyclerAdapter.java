/*
 * Adapter base that hands every RecyclerView callback to abstract hooks. The row count goes to
 * getDataCount and view types to getItemDataType. Holder creation calls getListItemView and then
 * createHolder, and binding goes to initItemView. The constructor installs the adapter in its
 * RecyclerView, so creating one is enough to show it. Click and long-click listeners must be set
 * before rows are bound, because they are attached during onBindViewHolder.
 */
package com.zenvoro.app.library.base;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter base: subclasses give the row count, types, views and binding; it attaches itself to
 * its RecyclerView and dispatches row clicks and long clicks with the adapter position.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * The Activity passed in; subclasses use it, and the fallback empty row view is built on it.
     */
    protected Activity context;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(Activity context, RecyclerView recyclerView) {
        this.context = context;
        // A layout manager the caller set beforehand is kept; otherwise a vertical
        // LinearLayoutManager is added so the list can lay out at all.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(this);
    }

    protected abstract BaseViewHolder createHolder(int viewType, View itemView);

    public abstract int getDataCount();

    public abstract int getItemDataType(int position);

    protected abstract View getListItemView(ViewGroup parent, int viewType);

    protected abstract void initItemView(int viewType, BaseViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemDataType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getListItemView(parent, viewType);
        BaseViewHolder holder = createHolder(viewType, itemView);
        // Either hook may return null: a null holder becomes a plain BaseViewHolder, and a null
        // view becomes an empty View, so this never returns null.
        return holder != null ? holder : new BaseViewHolder(itemView != null ? itemView : new View(context));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The type is asked for again rather than read from the holder, so getItemDataType must
        // give the same answer for a position at create time and at bind time.
        initItemView(getItemViewType(position), holder, position);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row moved since binding reports
                    // where it is now; during a pending removal it can be
                    // RecyclerView.NO_POSITION.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), holder);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long click is consumed.
                    return onItemLongClickListener.onItemLongClick(holder.getAdapterPosition(), holder);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseViewHolder holder);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, BaseViewHolder holder);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected Context mContext;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
        }

        public View getParentView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T $(int id) {
            // The cast goes to whatever type the caller assigns the result to; a wrong type fails
            // with ClassCastException at the call site, and an unknown id gives null.
            return (T) itemView.findViewById(id);
        }
    }
}
