/*
 * Binds one HomeworkModel to a recycled row. The constructor looks up every child view once and
 * hides the optional code and countdown lines. bind then fills icons, texts and visibility from
 * the model on each reuse. Every optional view is set in both branches of its condition, so a
 * recycled row never keeps the state of the homework it showed before.
 */
package com.zenvoro.app.main.ui;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.library.util.StringUtil;

public class ExerciseHomeworkViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private TextView classNameText;
    private ImageView stateIcon;
    private TextView practiceNumberText;
    private TextView expireTimeText;
    private ImageView parentIcon;
    private TextView practiceMoreInfoText;
    private TextView practiceNameText;
    private ImageView practiceIcon;
    private RelativeLayout itemLayout;
    private TextView remainTimeText;
    private ExerciseHomeworkFragment fragment;
    private TextView zenvoroHomeworkNumberText;

    /**
     * The model most recently passed to bind. It is public so code holding the row can read which
     * homework it shows.
     */
    public HomeworkModel homework;
    public ExerciseHomeworkViewHolder(ExerciseHomeworkFragment fragment, View itemView) {

        super(itemView);
        this.fragment = fragment;

        this.classNameText = (TextView)itemView.findViewById(R.id.tv_class_name);
        this.stateIcon = (ImageView)itemView.findViewById(R.id.iv_state);
        this.practiceNumberText = (TextView)itemView.findViewById(R.id.tv_practice_number);
        this.expireTimeText = (TextView)itemView.findViewById(R.id.tv_expire_time);
        this.parentIcon = (ImageView)itemView.findViewById(R.id.tv_group_parent);


        this.practiceMoreInfoText = (TextView)itemView.findViewById(R.id.tv_practice_more_info);
        this.practiceNameText = (TextView)itemView.findViewById(R.id.tv_pratice_name);
        this.practiceIcon = (ImageView)itemView.findViewById(R.id.iv_practice);
        this.itemLayout = (RelativeLayout)itemView.findViewById(R.id.rl_item);
        this.remainTimeText = (TextView)itemView.findViewById(R.id.tv_remain_time);
        // Both optional lines start hidden. bind decides per homework whether to show them.
        this.remainTimeText.setVisibility(View.GONE);

        this.zenvoroHomeworkNumberText = (TextView)itemView.findViewById(R.id.tv_zenvoro_homework_number);
        this.zenvoroHomeworkNumberText.setVisibility(View.GONE);
    }

    public void bind(HomeworkModel homework){
        this.homework = homework;

        // Only type 3 gets the alternate icon and the code line with its validity. Every other
        // type gets the workbook icon and has the code line hidden again.
        if(homework.homeworkType == 3){
            practiceIcon.setImageResource(R.drawable.ic_homework_copypaper02_green);

            String deadLine = "";
            // Expiry values are seconds, so they are scaled to milliseconds with a long factor
            // before being compared with the current clock. A code whose expiry is already past
            // shows the expired text instead of a date.
            if (System.currentTimeMillis() < homework.codeExpiredAt * 1000L) {
                deadLine = "(有效期至" + DateUtil.formatDateWithPattern(homework.codeExpiredAt * 1000L,"yyyy-M-d") + ")";
            } else {
                deadLine = "(已失效)";
            }

            // The code is wrapped in a font tag, so Html.fromHtml renders just the code value in
            // the accent color and leaves the rest in the default text color.
            Spanned cstr = Html.fromHtml("作业编码:<font color='#00ae7c'>" + homework.code + "</font>" + deadLine);
            this.zenvoroHomeworkNumberText.setText(cstr);
            this.zenvoroHomeworkNumberText.setVisibility(View.VISIBLE);
        } else {
            practiceIcon.setImageResource(R.drawable.ic_workbook);
            this.zenvoroHomeworkNumberText.setVisibility(View.GONE);
        }


        practiceNameText.setText(homework.examName);
        // Both the name and the more-info line show examName.
        practiceMoreInfoText.setText(homework.examName);
        practiceNumberText.setText("共" + homework.itemCount + "题");

        // Set in both branches so a recycled row does not keep the icon from a supervised
        // homework.
        if (!homework.isSupervised) {
            parentIcon.setVisibility(View.GONE);
        } else {
            parentIcon.setVisibility(View.VISIBLE);
        }

        int status = homework.status;

        // Each status from 1 to 8 maps to its own state drawable, loaded through ContextCompat
        // with the holder's mContext.
        if (homework.status == 1) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_unfinished));
        } else if (homework.status == 2) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_unconfirmed));
        } else if (homework.status == 3) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_be_dismissed));
        } else if (homework.status == 4) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_readover));
        } else if (homework.status == 5) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_read_over));
        } else if (homework.status == 6) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_statistics));
        } else if (homework.status == 7) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_expired));
        } else if (homework.status == 8) {
            stateIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_workbook_till));
        }


        // The deadline text and the countdown both come from expiredAt, scaled from seconds to
        // milliseconds.
        String endDatetime = DateUtil.formatDateOrDeadline(homework.expiredAt * 1000L,true);
        expireTimeText.setText(endDatetime);
        classNameText.setText(homework.majorLabel);

        String remainTimeStr = DateUtil.formatCountdown(homework.expiredAt * 1000L);
        remainTimeText.setText(remainTimeStr);
        // The countdown is shown only when its string is non-empty and the status is below 4 or
        // above 7. For example, status 2 with a countdown shows it, while status 5 always hides
        // it.
        int visibility = StringUtil.isEmpty(remainTimeStr) ? View.GONE : View.VISIBLE;
        remainTimeText.setVisibility((status < 4 || status >7) ? visibility : View.GONE);
    }
}
