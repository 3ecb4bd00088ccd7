/*
 * Drop-down filter for homework states built on a PopupWindow. Each of five rows maps to a state
 * code, -1 for the all row and 0 to 3 for the others, and a click dismisses the window and reports
 * that code to the registered listener. The content view is inflated and bound once in the
 * constructor, while the PopupWindow itself is created lazily on the first showPopup. showPopup
 * also highlights the caller's current state, and updateCounts rewrites the row labels with counts
 * and can hide the expired row.
 */
package com.zenvoro.app.homework.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;

public class HomeworkStateChooseWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private OnStateChooseListener listener;

    /**
     * Starts at a value none of the state codes use, so the first showPopup always runs
     * highlightState; later calls skip it when the state is unchanged.
     */
    private int selectedState = -11;

    private RelativeLayout unfinishLayout, accomplishLayout, overdueLayout, allLayout, expiredLayout;
    private TextView unfinishText, accomplishText, overdueText, allText, expiredText;
    private ImageView unfinishIcon, accomplishIcon, overdueIcon, allIcon, expiredIcon;

    public HomeworkStateChooseWindow(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_home_work_states, null);
        bindViews(contentView);
    }

    /**
     * Resets all five rows to black with hidden icons before marking one, so at most the row for
     * the given state is highlighted.
     */
    private void highlightState(int state) {
        int green = ContextCompat.getColor(context, R.color.green_1);
        int black = ContextCompat.getColor(context, R.color.black_2);

        allIcon.setVisibility(View.INVISIBLE);
        allText.setTextColor(black);

        unfinishIcon.setVisibility(View.INVISIBLE);
        unfinishText.setTextColor(black);

        accomplishIcon.setVisibility(View.INVISIBLE);
        accomplishText.setTextColor(black);

        overdueIcon.setVisibility(View.INVISIBLE);
        overdueText.setTextColor(black);

        expiredIcon.setVisibility(View.INVISIBLE);
        expiredText.setTextColor(black);

        switch (state) {
            case -1:
                allIcon.setVisibility(View.VISIBLE);
                allText.setTextColor(green);
                break;
            case 0:
                unfinishIcon.setVisibility(View.VISIBLE);
                unfinishText.setTextColor(green);
                break;
            case 1:
                accomplishIcon.setVisibility(View.VISIBLE);
                accomplishText.setTextColor(green);
                break;
            case 2:
                overdueIcon.setVisibility(View.VISIBLE);
                overdueText.setTextColor(green);
                break;
            case 3:
                expiredIcon.setVisibility(View.VISIBLE);
                expiredText.setTextColor(green);
                break;
            // An unknown state leaves every row unhighlighted.
            default:
                return;
        }
    }

    /**
     * Called from the constructor after contentView is assigned; the dismiss view is looked up on
     * the contentView field rather than the parameter, and in that call they are the same view.
     */
    public void bindViews(View contentView) {
        unfinishLayout = (RelativeLayout) contentView.findViewById(R.id.rv_state_unfinish);
        unfinishText = (TextView) contentView.findViewById(R.id.tv_state_unfinish);
        unfinishIcon = (ImageView) contentView.findViewById(R.id.iv_state_unfinish);

        accomplishLayout = (RelativeLayout) contentView.findViewById(R.id.rv_state_accomplish);
        accomplishText = (TextView) contentView.findViewById(R.id.tv_state_accomplish);
        accomplishIcon = (ImageView) contentView.findViewById(R.id.iv_state_accomplish);

        overdueLayout = (RelativeLayout) contentView.findViewById(R.id.rv_state_overdue);
        overdueText = (TextView) contentView.findViewById(R.id.tv_state_overdue);
        overdueIcon = (ImageView) contentView.findViewById(R.id.iv_state_overdue);

        expiredLayout = (RelativeLayout) contentView.findViewById(R.id.rv_state_expired);
        expiredText = (TextView) contentView.findViewById(R.id.tv_state_expired);
        expiredIcon = (ImageView) contentView.findViewById(R.id.iv_state_expired);

        allLayout = (RelativeLayout) contentView.findViewById(R.id.rv_state_all);
        allText = (TextView) contentView.findViewById(R.id.tv_state_all);
        allIcon = (ImageView) contentView.findViewById(R.id.iv_state_all);

        allLayout.setOnClickListener(this);
        unfinishLayout.setOnClickListener(this);
        accomplishLayout.setOnClickListener(this);
        overdueLayout.setOnClickListener(this);
        expiredLayout.setOnClickListener(this);
        // The dimmed area has no case in onClick, so tapping it only dismisses the window.
        this.contentView.findViewById(R.id.v_diss).setOnClickListener(this);
    }

    public void showPopup(final View anchor, int state) {
        // State codes match those onClick reports: -1 for rv_state_all, 0 for rv_state_unfinish, 1
        // for rv_state_accomplish, 2 for rv_state_overdue, 3 for rv_state_expired.
        if (selectedState != state) {
            highlightState(state);
            selectedState = state;
        }

        if (popupWindow == null) {
            // Focusable, so the window takes touch and key input while shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 0x55000000 is black at alpha 0x55, about one third opacity, drawn behind the
            // content.
            ColorDrawable colorDrawable = new ColorDrawable(0x55000000);
            popupWindow.setBackgroundDrawable(colorDrawable);
        }

        // Calling showPopup while the window is showing closes it instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // On API 24 and above, except on devices whose brand equals "oppo" ignoring case, the
            // window is placed explicitly below the anchor from its screen position; other devices
            // use showAsDropDown.
            if (Build.VERSION.SDK_INT >= 24 && !Build.BRAND.equalsIgnoreCase("oppo")) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                int h = anchor.getHeight();
                // x is 0 and y is the anchor's bottom edge on screen: with the anchor's top at 200
                // px and a height of 48 px, the popup's top lands at 248.
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y + h);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        }
    }

    public void setOnStateChooseListener(OnStateChooseListener listener) {
        this.listener = listener;
    }

    /**
     * counts and countLabel are read pairwise by position, each label used as a format string for
     * its count; null or fewer than four counts changes nothing, and countLabel needs at least as
     * many entries as the counts read.
     */
    public void updateCounts(int[] counts, String[] countLabel) {
        if (counts == null) {
            return;
        }

        if (counts.length < 4) {
            return;
        }

        allText.setText(String.format(countLabel[0], counts[0]));
        unfinishText.setText(String.format(countLabel[1], counts[1]));
        accomplishText.setText(String.format(countLabel[2], counts[2]));
        overdueText.setText(String.format(countLabel[3], counts[3]));
        // Exactly five counts fill the expired row; four, or six or more, hide it with GONE.
        if (counts.length == 5) {
            expiredText.setText(String.format(countLabel[4], counts[4]));
        } else {
            expiredLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, so the window closes for every clicked view, including the
        // dimmed area.
        popupWindow.dismiss();
        // Each row reports its state code only when a listener is registered; the codes match the
        // cases in highlightState.
        switch (v.getId()) {
            case R.id.rv_state_all:
                if (listener != null) {
                    listener.onStateChoose(-1);
                }
                break;
            case R.id.rv_state_unfinish:
                if (listener != null) {
                    listener.onStateChoose(0);
                }
                break;
            case R.id.rv_state_accomplish:
                if (listener != null) {
                    listener.onStateChoose(1);
                }
                break;
            case R.id.rv_state_overdue:
                if (listener != null) {
                    listener.onStateChoose(2);
                }
                break;
            case R.id.rv_state_expired:
                if (listener != null) {
                    listener.onStateChoose(3);
                }
                break;
            default:
                break;
        }
    }

    public interface OnStateChooseListener {
        void onStateChoose(int state);
    }
}
