/*
 * Shows a full-width popup with three choices (all, mistakes, favorites) below an anchor view,
 * highlights the current choice and reports the chosen scene code to a listener. The constructor
 * inflates and wires the content view once, but the PopupWindow is only created on the first show
 * call, so onClick relies on show having run first. Each show call toggles the popup: it dismisses
 * it if visible and otherwise displays it. Any click in the content, including the dismiss area,
 * closes the popup before the listener, if set, receives a scene.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoro.app.R;

public class FavorErrSelectWidow implements View.OnClickListener{
    private Context mContext;
    private PopupWindow popupWindow;
    private TextView lvItemChoose,lvItemErr,lvItemFavor;
    private View baseView;
    private View vDiss;

    private OnSceneChooseListener mOnSceneChooseListener;

    /**
     * Starts at a value that matches no scene, so the first show call always runs updateState.
     */
    private int curState=-11;

    public FavorErrSelectWidow(Context context){
        this.mContext = context;
        baseView = LayoutInflater.from(context).inflate(R.layout.window_favore_mistake, null);
        init(baseView);
    }

    private void init(View baseView){
        vDiss = baseView.findViewById(R.id.v_diss);
        lvItemChoose = (TextView) baseView.findViewById(R.id.lv_item_all);
        lvItemErr = (TextView) baseView.findViewById(R.id.lv_item_err);
        lvItemFavor = (TextView) baseView.findViewById(R.id.lv_item_favor);

        vDiss.setOnClickListener(this);
        lvItemChoose.setOnClickListener(this);
        lvItemFavor.setOnClickListener(this);
        lvItemErr.setOnClickListener(this);
    }

    /**
     * For a known scene code, marks exactly one of the three items as selected; an unknown code
     * leaves the selection flags unchanged.
     */
    private void updateState(int selectedState) {
        switch (selectedState) {
            case OnSceneChooseListener.SCENE_ERR:{
                lvItemChoose.setSelected(false);
                lvItemErr.setSelected(true);
                lvItemFavor.setSelected(false);
                break;
            }
            case OnSceneChooseListener.SCENE_ALL: {
                lvItemChoose.setSelected(true);
                lvItemErr.setSelected(false);
                lvItemFavor.setSelected(false);
                break;
            }
            case OnSceneChooseListener.SCENE_FAVOR: {
                lvItemChoose.setSelected(false);
                lvItemErr.setSelected(false);
                lvItemFavor.setSelected(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Runs for every clicked item, so the dismiss area closes the popup without sending a
        // scene.
        popupWindow.dismiss();
        switch (view.getId()){
            case R.id.lv_item_all:
                if (mOnSceneChooseListener != null) {
                    mOnSceneChooseListener.onSceneChoose(OnSceneChooseListener.SCENE_ALL);
                }
                break;
            case R.id.lv_item_favor:
                if (mOnSceneChooseListener != null) {
                    mOnSceneChooseListener.onSceneChoose(OnSceneChooseListener.SCENE_FAVOR);
                }
                break;
            case R.id.lv_item_err:
                if (mOnSceneChooseListener != null) {
                    mOnSceneChooseListener.onSceneChoose(OnSceneChooseListener.SCENE_ERR);
                }
                break;
        }
    }

    /**
     * Scene codes passed to onSceneChoose and accepted by show: favorites 1, mistakes 2, all 3.
     */
    public interface OnSceneChooseListener{
        int SCENE_ERR = 2;
        int SCENE_FAVOR = 1;
        int SCENE_ALL = 3;

        void onSceneChoose(int scene);
    }

    public void setOnSceneChooseListener(OnSceneChooseListener listener) {
        this.mOnSceneChooseListener = listener;
    }

    /**
     * 设置各场景题目数量
     */
    public void setSceneValues(int[] counts) {
        // With fewer than three counts, all labels stay unchanged.
        if (counts == null || counts.length < 3) {
            return;
        }
        // Counts map by position to all, mistakes and favorites; counts {10, 4, 6} put 10, 4 and 6
        // into the %d of each label.
        String[] labels = {"全部(%d)", "错题(%d)", "收藏(%d)"};
        lvItemChoose.setText(String.format(labels[0], counts[0]));
        lvItemErr.setText(String.format(labels[1], counts[1]));
        lvItemFavor.setText(String.format(labels[2], counts[2]));
    }

    public void show(View v, int curState){

        // The new state is stored even when updateState ignores it, and it is refreshed even when
        // this call ends up dismissing the popup.
        if (this.curState != curState) {
            updateState(curState);
            this.curState = curState;
        }

        if(popupWindow == null){
            popupWindow = new PopupWindow(mContext);
            popupWindow.setContentView(baseView);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives the popup a semi-transparent black background with alpha 0x55.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        }

        // Calling show while the popup is visible closes it instead of showing it again.
        if(popupWindow.isShowing())
            popupWindow.dismiss();
        else{
            if(Build.VERSION.SDK_INT < 24){
                //Android7.0  
                popupWindow.showAsDropDown(v);
            }else {
                // From API 24 the popup is placed by screen coordinates with gravity 0 and x 0,
                // just under the anchor; an anchor whose top is at 300 with height 60 puts the
                // popup at y 360, flush with the left edge.
                int[] a = new int[2];
                v.getLocationOnScreen(a);
                int x=a[0];
                int y=a[1];
                popupWindow.showAtLocation(v, 0, 0, y+v.getHeight());
            }
        }
    }
}
