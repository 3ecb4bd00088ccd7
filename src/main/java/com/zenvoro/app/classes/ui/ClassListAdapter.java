/*
 * Feeds a RecyclerView with class rows through the BaseRecyclerAdapter contract. The list given to
 * setClassList decides the row count, every row uses one type and one holder layout, and each
 * holder is bound to the class at its position.
 */
package com.zenvoro.app.classes.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.classes.adapter.ClassItemHolder;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.model.ClassModel;

import java.util.List;

public class ClassListAdapter extends BaseRecyclerAdapter {
    private List<ClassModel> classList;

    public ClassListAdapter(Activity context, RecyclerView recyclerview) {
        super(context, recyclerview);
    }

    /**
     * Only keeps the reference; nothing here redraws the list, so any refresh has to happen
     * elsewhere.
     */
    public void setClassList(List<ClassModel> classList) {
        this.classList = classList;
    }

    @Override
    protected BaseViewHolder createHolder(int style, View v) {
        // Ignores both the style and the passed view and inflates its own row layout without a
        // parent, so getListItemView supplies no view.
        return new ClassItemHolder(LayoutInflater.from(context).inflate(R.layout.holder_classess_view, null));
    }

    @Override
    public int getDataCount() {
        if (classList != null)
            return classList.size();
        else
            return 0;
    }

    @Override
    public int getItemDataType(int position) {
        return 0;
    }


    @Override
    protected View getListItemView(ViewGroup parent, int typeId) {
        return null;
    }

    @Override
    protected void initItemView(int typeId, BaseViewHolder holder, int position) {
        if (holder instanceof ClassItemHolder)
            ((ClassItemHolder) holder).bind(classList.get(position), position);
    }

}
