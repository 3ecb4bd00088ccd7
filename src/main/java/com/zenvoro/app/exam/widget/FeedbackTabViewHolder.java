/*
 * Binds one numbered feedback item view to its ScoreFeedbackTestModel and switches its look
 * between selected, unselected and feedbacked. The model's status drives every change: at -1,
 * select and unselect change the text color and size and the tracked state, while any other status
 * shows a colored square chosen by status instead. Select shows the indicator image and unselect
 * hides it, whatever the status.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreFeedbackTestModel;

public class FeedbackTabViewHolder {

    public static final int STATE_UNSELECTED = 1;
    public static final int STATE_SELECTED   = 2;

    private Context  context;
    private TextView textView;
    private View parentView;
    private int index;
    /**
     * Only setSelected and setUnselected change this, and only when status is -1, so an item with
     * feedback keeps its last state.
     */
    private int state = STATE_UNSELECTED;

    private ScoreFeedbackTestModel testModel;

    private ImageView iv_feedbacked;
    private ImageView iv_indicator;

    public FeedbackTabViewHolder(Context c, View itemV, int index,
                                 ScoreFeedbackTestModel testModel) {

        this.context = c;
        this.parentView = itemV;
        this.index = index;

        this.testModel = testModel;

        this.iv_feedbacked = itemV.findViewById(R.id.iv_feedbacked);
        this.iv_indicator = itemV.findViewById(R.id.iv_indicator);
        textView = itemV.findViewById(R.id.tv_test);
        textView.setText(testModel.itemNumber + "");

        // Status 0 or -1 keeps the layout's default look here.
        if (testModel.status >= 1) {
            setFeedbacked();
        }
    }

    /**
     * Status 2 gives a green square, 3 orange, and any other value, including the 1 set by
     * setSubmmited, gray; the text goes back to the unselected size 16.
     */
    private void setFeedbacked() {
        if (testModel.status ==2){
            iv_feedbacked.setBackgroundResource(R.drawable.square_corner_green);
        }else if (testModel.status==3){
            iv_feedbacked.setBackgroundResource(R.drawable.square_corner_orange);
        }else {
            iv_feedbacked.setBackgroundResource(R.drawable.square_corner_disable_gray_1);
        }
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_2));
        textView.setTextSize(16);
        iv_feedbacked.setVisibility(View.VISIBLE);
    }

    public ScoreFeedbackTestModel getScoreFeedbackTestModel() {
        return testModel;
    }

    public int getState() {
        return state;
    }

    public boolean isFeedbacked() {
        return testModel.status > -1;
    }

    /**
     * Replaces the model without restyling; call setSelected or setUnselected afterwards to apply
     * the new status.
     */
    public void setScoreFeedbackTestModel(ScoreFeedbackTestModel testModel) {
        this.testModel = testModel;
    }

    public void setSelected() {
        if (testModel.status == -1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.green));
            textView.setTextSize(19);
            iv_feedbacked.setVisibility(View.GONE);
            state = STATE_SELECTED;
        } else {
            setFeedbacked();
        }
        iv_indicator.setVisibility(View.VISIBLE);
    }

    /**
     * The square is chosen from the status before it becomes 1, so a 2 or 3 keeps its color until
     * the next restyle, when it turns gray.
     */
    public void setSubmmited(){
        setFeedbacked();
        testModel.status = 1;
    }

    public void setText(String s) {
        textView.setText(s);
    }

    public void setUnselected() {
        if (testModel.status == -1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_2));
            textView.setTextSize(16);
            iv_feedbacked.setVisibility(View.GONE);
            state = STATE_UNSELECTED;
        }else {
            setFeedbacked();
        }
        iv_indicator.setVisibility(View.GONE);
    }
}
