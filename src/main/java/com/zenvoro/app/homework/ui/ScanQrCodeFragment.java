/*
 * Draws the QR code scanning overlay. A line sweeps down its parent on a loop while the fragment
 * is resumed, and taps on the focus area go to the ScanInterface given through setScanInterface.
 * The animation is built again in each onResume and cleared in onPause.
 */
package com.zenvoro.app.homework.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;

public class ScanQrCodeFragment extends MyBaseFragment {

    private View mQrLineView;

    private RelativeLayout rl_focus;

    private ScanInterface scanInterface;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qr_code, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mQrLineView = view.findViewById(R.id.scanner_line);

        rl_focus = (RelativeLayout) view.findViewById(R.id.rl_focus);
        rl_focus.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        startScanLineAnim();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopScanLineAnim();
    }

    private void startScanLineAnim(){
        // Sweeps the line from the top to the bottom of its parent every 3000 ms at constant
        // speed, jumping back to the top on each repeat, with no end of its own.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(3000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.startAnimation(translateAnimation);
    }

    private void stopScanLineAnim() {
        // Clearing the animation stops the sweep while the fragment is paused.
        mQrLineView.setAnimation(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_focus:
                // setScanInterface must have been called first; until then scanInterface is null.
                scanInterface.focus();
                break;
        }
    }

    public void setScanInterface(ScanInterface scanInterface) {
        this.scanInterface = scanInterface;
    }

}
