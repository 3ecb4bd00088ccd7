/*
 * A recycler view holder that only wraps its item view, with no binding.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;

import com.zenvoro.app.library.base.BaseRecyclerAdapter;

public class UionExamHolder extends BaseRecyclerAdapter.BaseViewHolder{
    public UionExamHolder(View itemView) {
        super(itemView);
    }
}
