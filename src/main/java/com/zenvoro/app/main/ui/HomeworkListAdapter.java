/*
 * Feeds a RecyclerView with one row per homework model, with every row using the holder_home_work
 * layout bound through HomeworkViewHolder. setHomeworks replaces the list and writes a day label
 * into showTime on the first model of each day, so rows can show date separators. The models are
 * changed in place.
 */
package com.zenvoro.app.main.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.homework.widget.HomeworkViewHolder;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.model.HomeworkModel;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListAdapter extends BaseRecyclerAdapter {

    private List<HomeworkModel> homeworks;

    public HomeworkListAdapter(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);


    }

    /**
     * Keeps a reference to the caller's list, not a copy. Every showTime is cleared, then only the
     * first model in list order for each formatted day gets a label, so labels mark day boundaries
     * only when the list is ordered by time. For three models whose dates format as D1, D1, D2,
     * showTime ends up as D1, null, D2.
     */
    public void setHomeworks(List<HomeworkModel> homeworks) {
        this.homeworks = homeworks;

        //set homework time separator
        int size = getDataCount();
        if (size > 0) {
            List<String> showDates = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                HomeworkModel model = homeworks.get(i);
                model.showTime = null;
                // createdAt is in seconds and is multiplied by 1000L to give the millisecond time
                // the formatter takes.
                String date = DateUtil.formatRelativeDay(model.createdAt * 1000L);
                if (!showDates.contains(date)) {
                    showDates.add(date);
                    model.showTime = date;
                }
            }
        }
    }

    @Override
    protected BaseViewHolder createHolder(int viewType, View rootView) {
        return new HomeworkViewHolder(rootView);
    }

    @Override
    public int getDataCount() {
        // A list that was never set, or was set to null, counts as empty, which also makes
        // setHomeworks skip labelling.
        if (homeworks == null) {
            return 0;
        }
        return homeworks.size();
    }

    @Override
    public int getItemDataType(int position) {
        // Every row reports this same type, so createHolder and getListItemView always build the
        // one homework holder.
        return 9999;
    }

    @Override
    protected View getListItemView(ViewGroup parentView, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.holder_home_work, null);
    }

    @Override
    protected void initItemView(int viewType, BaseViewHolder holder, int position) {
        if (holder instanceof HomeworkViewHolder) {
            ((HomeworkViewHolder) holder).bindModel(homeworks.get(position));
        }
    }

}
