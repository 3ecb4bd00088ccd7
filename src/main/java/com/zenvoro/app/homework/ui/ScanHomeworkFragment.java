/*
 * Draws the overlay for photographing a homework sheet: a scan box sized to a fixed
 * height-to-width ratio, four corner markers, a camera button and a scanning line that sweeps down
 * the box. Taps on the camera button and on the focus area are passed to the ScanInterface given
 * through setScanInterface. The host calls findPoints to switch the corner and camera icons
 * between green and white. The line animation starts in onResume and is cleared in onPause, so it
 * runs only while the fragment is resumed.
 */
package com.zenvoro.app.homework.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.library.view.MyLinearLayout;

public class ScanHomeworkFragment extends MyBaseFragment implements ScanInterface {

    private ImageView iv_lt, iv_rt, iv_lb, iv_rb, iv_camera;

    private View mQrLineView;

    private MyLinearLayout mll_camera;

    private FrameLayout fl_focus;

    private ScanInterface scanInterface;
    private int homeworkType;

    private FrameLayout fl_scan_box;

    /**
     * Window size in pixels, and the scan box size derived from it in onViewCreated.
     */
    private int winW, winH, winW2, winH2;

    /**
     * Height-to-width ratio the scan box keeps; the limiting window side is used in full.
     */
    private final float HW = 1.414f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_homework, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mQrLineView = view.findViewById(R.id.scanner_line);
        mll_camera = (MyLinearLayout) view.findViewById(R.id.mll_camera);
        mll_camera.setOnClickListener(this);
        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);

        fl_scan_box = (FrameLayout) view.findViewById(R.id.fl_scan_box);

        fl_focus = (FrameLayout) view.findViewById(R.id.fl_focus);
        fl_focus.setOnClickListener(this);

        iv_lt = (ImageView) view.findViewById(R.id.iv_lt);
        iv_rt = (ImageView) view.findViewById(R.id.iv_rt);
        iv_lb = (ImageView) view.findViewById(R.id.iv_lb);
        iv_rb = (ImageView) view.findViewById(R.id.iv_rb);

        winW = getWindowWidth();
        winH = getWindowHeight();

        // fit the scan box to the window keeping the height/width ratio HW
        winW2 = winW;
        winH2 = winH;
        // A window taller than HW keeps its full width and the height is cut: 1080x1920 gives
        // 1920/1080 ≈ 1.78 > 1.414, so the box is 1080x1527. Otherwise the full height is kept and
        // the width shrinks: 1920x1080 gives 1080/1.414 ≈ 763.8, so the box is 763x1080.
        if (HW < winH * 1f / winW) {
            winH2 = (int) (winW * HW);
        } else {
            winW2 = (int) Double.valueOf(winH / HW).doubleValue();
        }
        fl_scan_box.getLayoutParams().width = winW2;
        fl_scan_box.getLayoutParams().height = winH2;
        // The layout params were changed in place, so a new layout pass is needed for the new size
        // to show.
        fl_scan_box.requestLayout();

    }

    @Override
    public void onResume() {
        super.onResume();

        startScanLineAnim();
    }



    @Override
    public void onPause() {
        super.onPause();

        stopScanLineAnim();
    }


    private void startScanLineAnim(){
        // Moves the line on Y from 0 to 1 times its parent's height while X stays fixed, so it
        // sweeps from top to bottom every 3000 ms at constant speed. It jumps back to the top on
        // each repeat and never ends on its own.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(3000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.startAnimation(translateAnimation);
    }

    private void stopScanLineAnim() {
        // Clearing the view's animation stops the sweep while paused; onResume builds a fresh
        // animation.
        mQrLineView.setAnimation(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_focus:
                // scanInterface is null until setScanInterface is called, so it must be set before
                // the user can tap.
                scanInterface.focus();
                break;
            case R.id.mll_camera:
                scanInterface.takePicture();
                break;
        }
    }

    public void setScanInterface(ScanInterface scanInterface) {
        this.scanInterface = scanInterface;
    }

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }

    public void findPoints(boolean isFind) {
        // Returns early if called before onViewCreated has bound the views.
        if (iv_lt == null || iv_rt == null || iv_lb == null || iv_rb == null) {
            return;
        }
        if (iv_camera == null) return;
        // true switches every corner and the camera to the green icons; false restores the white
        // ones.
        if (isFind) {
            iv_lt.setImageResource(R.drawable.ic_box_green_upleft);
            iv_rt.setImageResource(R.drawable.ic_box_green_bottomleft);
            iv_lb.setImageResource(R.drawable.ic_box_green_bleft);
            iv_rb.setImageResource(R.drawable.ic_box_green_bottomright);

            iv_camera.setImageResource(R.drawable.ic_camera_green);
        } else {
            iv_lt.setImageResource(R.drawable.ic_box_white_upleft);
            iv_rt.setImageResource(R.drawable.ic_box_white_bottomleft);
            iv_lb.setImageResource(R.drawable.ic_box_white_bleft);
            iv_rb.setImageResource(R.drawable.ic_box_white_bottomright);

            iv_camera.setImageResource(R.drawable.ic_camera);
        }
    }


    @Override
    public void takePicture() {

    }

    @Override
    public void focus() {

    }
}
