/*
 * Feeds a RecyclerView with homework rows. setHomeworks stores the list and marks the items that
 * start a new relative day. getDataCount and initItemView then read that same list. Each row is
 * inflated from one layout and bound through an ExerciseHomeworkViewHolder, which also receives
 * the fragment. setHomeworks must run before rows are bound, because initItemView indexes the list
 * directly.
 */
package com.zenvoro.app.main.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.model.HomeworkModel;

import java.util.ArrayList;
import java.util.List;

public class ExerciseHomeworkListAdapter extends BaseRecyclerAdapter {

    /**
     * Held by reference, not copied. setHomeworks writes showTime into these same model objects.
     */
    private List<HomeworkModel> homeworks;
    private ExerciseHomeworkFragment fragment;

    public ExerciseHomeworkListAdapter(Activity activity, RecyclerView recyclerView, ExerciseHomeworkFragment fragment) {
        super(activity, recyclerView);
        this.fragment = fragment;
    }

    @Override
    public int getDataCount() {
        // A list that was never set counts as empty, so the base adapter shows no rows instead of
        // failing.
        if (this.homeworks == null){
            return 0;
        }
       return this.homeworks.size();
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.holder_exercise_home_work, null);  // 填充布局
        return view;
    }

    @Override
    protected BaseViewHolder createHolder(int viewType, View itemView) {
        return new ExerciseHomeworkViewHolder(this.fragment,itemView);
    }

    @Override
    protected void initItemView(int viewType, BaseViewHolder holder, int position) {
        if (holder instanceof ExerciseHomeworkViewHolder){
            HomeworkModel homework = this.homeworks.get(position);
            ExerciseHomeworkViewHolder tmp = (ExerciseHomeworkViewHolder)holder;
            tmp.bind(homework);
        }
    }

    @Override
    public int getItemDataType(int position) {
        // Every position reports the same type, so all rows share one layout and one holder class.
        return 9999;
    }

    public void setHomeworks(List<HomeworkModel> homeworks) {
        this.homeworks = homeworks;
        int itemCount = this.getDataCount();
        if (itemCount > 0){
            List<String> existIds = new ArrayList<>();
            for (int i = 0;i < itemCount; i++){

                HomeworkModel homework = this.homeworks.get(i);
                // Cleared first so that a label from an earlier call does not stay on an item that
                // is no longer the first of its day.
                homework.showTime = null;

                // createdAt is multiplied by 1000L, so it is read as seconds and formatted as
                // milliseconds.
                String dateStr = DateUtil.formatRelativeDay(homework.createdAt * 1000L);
                // Only the first item with each day string gets showTime. For items dated today,
                // today, yesterday, items 0 and 2 get labels and item 1 keeps null. Days match by
                // first occurrence, so an unsorted list labels a day only where it first appears.
                if (!existIds.contains(dateStr)){
                    existIds.add(dateStr);
                    homework.showTime = dateStr;
                }
            }
        }
    }

}
