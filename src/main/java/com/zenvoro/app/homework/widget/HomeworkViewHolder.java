/*
 * Recycler view holder for a homework card. bindModel fills subject, supervision badge, status
 * icon, card background, deadline and countdown from a HomeworkModel. It then parses the model's
 * JSON content into HomeworkContentBean items, which bindContents renders as read-only rows. Child
 * views are looked up once in the constructor and reused across binds, so each bind overwrites
 * every view's state rather than relying on defaults.
 */
package com.zenvoro.app.homework.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.homework.model.HomeworkContentBean;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.util.ViewUtils;

import java.util.List;

public class HomeworkViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private View boardView;
    private ImageView subjectIcon, stateIcon, groupIcon;
    private TextView subjectName, expireTimeText, remainTimeText;
    private LinearLayout contentContainer;

    public HomeworkViewHolder(View itemView) {
        super(itemView);
        boardView = itemView.findViewById(R.id.base_board);
        subjectIcon = (ImageView) itemView.findViewById(R.id.iv_subject);
        subjectName = (TextView) itemView.findViewById(R.id.tv_subject_name);
        stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
        contentContainer = (LinearLayout) itemView.findViewById(R.id.rv_content);
        expireTimeText = (TextView) itemView.findViewById(R.id.tv_expire_time);
        groupIcon = (ImageView) itemView.findViewById(R.id.tv_group_parent);
        remainTimeText = (TextView) itemView.findViewById(R.id.tv_remain_time);
    }

    public void bindModel(HomeworkModel homeworkModel) {
        // expiredAt is compared in seconds here and multiplied by 1000L when passed to DateUtil; a
        // deadline equal to the current second already counts as expired.
        long now = System.currentTimeMillis()/1000;
        boolean expired = homeworkModel.expiredAt<=now;

        subjectName.setText(homeworkModel.majorLabel);
        if (!homeworkModel.isSupervised) {
            groupIcon.setVisibility(View.GONE);
        } else {
            groupIcon.setVisibility(View.VISIBLE);
        }

        // The icon lookup is passed major - 1, whereas getCardColor below is passed major
        // unchanged.
        Drawable icon = ContextCompat.getDrawable(mContext, HomeworkResourceUtil.getSubjectIcon(homeworkModel.major - 1));
        subjectIcon.setImageDrawable(icon);

        // A finished homework shows the done icon even after its deadline; only unfinished ones
        // can show the overdue icon.
        if (homeworkModel.isFinished == 1) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_done));
        } else if (expired) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_overdue2));
        } else {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_pending_));
        }

        // readStatus 1 gets the plain card background; any other value gets the yellow one.
        Drawable bgDrawable = ContextCompat.getDrawable(mContext, homeworkModel.readStatus==1?R.drawable.round_card_bg:R.drawable.round_card_bg_yellow);
        ViewUtils.setBackground(boardView, bgDrawable);
        expireTimeText.setText(DateUtil.formatDateOrDeadline(homeworkModel.expiredAt*1000L, true));
        subjectName.setTextColor(HomeworkResourceUtil.getCardColor(homeworkModel.major));
        // content holds a JSON array of beans; bindContents leaves the rows cleared when the
        // parsed list is null or empty.
        List<HomeworkContentBean> contents = JSONArray.parseArray(homeworkModel.content, HomeworkContentBean.class);
        bindContents(contents);

        String hint = DateUtil.formatCountdown(homeworkModel.expiredAt*1000L);
        remainTimeText.setText(hint);
        // The countdown is hidden when DateUtil returns empty text or the homework is finished.
        remainTimeText.setVisibility(StringUtil.isEmptyText(hint) || homeworkModel.isFinished == 1 ? View.GONE : View.VISIBLE);
    }

    public void bindContents(List<HomeworkContentBean> beans) {
        // Rows are cleared first because the holder is rebound for other items; without this, rows
        // from a previous card would remain.
        contentContainer.removeAllViews();
        if (StringUtil.isEmptyList(beans)) {
            return;
        }

        // At most four rows are shown: a list of six beans renders the first four, and a list of
        // two renders both.
        int itemCount = Math.min(4, beans.size());
        for (int i=0;i<itemCount;i++) {
            HomeworkContentBean contentBean = beans.get(i);
            HomeworkItemContentView2 itemView = new HomeworkItemContentView2(mContext);
            contentContainer.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setIndexAndContent(contentBean.index, contentBean.content, contentBean.isSupervised);
        }
    }
}
