/*
 * Shows the answers a student has flagged for score review as RecyclerView rows and lets each row
 * be deleted. bindData stores the submit button and a reference to the caller's list, so deleting
 * a row also removes it from that same list object. Each row shows the reason text, a colored line
 * giving the requested, actual and full score, and the question number. When the last row is
 * deleted, the submit button gets a gray disabled background.
 */
package com.zenvoro.app.exam.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreFeedbackTestModel;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;

import java.util.List;

public class ErrorTestBasketAdapter extends BaseRecyclerAdapter {

    /**
     * Button owned by the caller; this adapter only changes its background, once the list becomes
     * empty.
     */
    private Button bt_submmit;
    private List<ScoreFeedbackTestModel> errorTests;

    public ErrorTestBasketAdapter(Activity context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
    }

    /**
     * Must run before the RecyclerView asks for its item count, because errorTests stays null
     * until it does.
     */
    public void bindData(Button bt_submmit, List<ScoreFeedbackTestModel> errorTests) {
        this.bt_submmit = bt_submmit;
        this.errorTests = errorTests;
    }

    @Override
    protected BaseViewHolder createHolder(int viewType, View view) {
        return new ErrorTestBasketHolder(view);
    }

    @Override
    public int getDataCount() {
        // Reads the list stored by bindData directly, so the row count follows every removal made
        // by the delete icon.
        return errorTests.size();
    }

    @Override
    public int getItemDataType(int position) {
        // One view type, so every row uses the same layout and holder.
        return 1;
    }

    @Override
    protected View getListItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_error_test_basket_list, null);
    }

    @Override
    protected void initItemView(int position, BaseViewHolder viewHolder, int index) {
        ErrorTestBasketHolder holder = (ErrorTestBasketHolder) viewHolder;
        // The model is taken by the data index the base adapter passes in, not by the adapter
        // position.
        final ScoreFeedbackTestModel feedbackTestModel = errorTests.get(index);

        holder.tv_reason.setText(feedbackTestModel.content);

        // Html.fromHtml turns the font tags into color spans. For example, changeScore 3,
        // userScore 1 and itemScore 5 read as requested 3, got 1, full 5, with 3 and 1 in two
        // different colors.
        String text = "申请<font color='#fb607f'>" + feedbackTestModel.changeScore + "</font>分，实得<font " +
                "color='#00ae7c'>" + feedbackTestModel.userScore + "</font>分，满分" + feedbackTestModel.itemScore + "分";

        Spanned spanned = Html.fromHtml(text);
        holder.tv_content.setText(spanned);
        holder.tv_test_number.setText("第"+feedbackTestModel.itemNumber+"题");

        // The listener captures the row's model rather than its index, so the removal still finds
        // the right entry after earlier rows were deleted and positions shifted.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorTests.remove(feedbackTestModel);
                // A full refresh is used because the removed row's position is not tracked here.
                notifyDataSetChanged();

                // Only the background is changed here; nothing in this adapter restores it if
                // items come back.
                if (errorTests.size() == 0) {
                    bt_submmit.setBackgroundResource(R.drawable.square_disable_gray);
                }
            }
        });

    }

    /**
     * Looks up the row's four child views once, when the holder is created.
     */
    public class ErrorTestBasketHolder extends BaseViewHolder {

        private View view;
        public ImageView iv_delete;
        public TextView tv_test_number;
        public TextView tv_content;
        public TextView tv_reason;

        public ErrorTestBasketHolder(View view) {
            super(view);
            this.view = view;
            initView();
        }

        private void initView() {
            iv_delete = $(R.id.iv_delete);
            tv_test_number = $(R.id.tv_test_number);
            tv_content = $(R.id.tv_content);
            tv_reason = $(R.id.tv_reason);
        }
    }
}
