/*
 * Hosts a two-tab screen where a segment control and a ViewPager switch between a
 * NormalHomeworkFragment and an ExerciseHomeworkFragment. A header button opens the scan screen
 * after a camera permission check. onViewCreated builds the views and links the segment control
 * and the pager both ways: a segment change moves the pager, and setViewPager hands the pager to
 * the control. When the pager lands on the exercise page, that page's show() is called. A click
 * runs onClick, then goScanActivity, then isPermissionOk, which shows a dialog instead of starting
 * the activity when the camera permission is missing.
 */
package com.zenvoro.app.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.common.view.FragmentListAdapter;
import com.zenvoro.app.homework.ui.ScanActivity;
import com.zenvoro.app.library.util.PermissionUtil;
import com.zenvoro.app.library.view.SegmentControlView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkFragment extends MyBaseFragment
{
    private NormalHomeworkFragment normalHomeworkFragment;
    private ExerciseHomeworkFragment exerciseHomeworkFragment;

    /**
     * List order is also the pager position order and the segment label order; onPageSelected
     * indexes this list directly by pager position, so the list and the label array must stay in
     * step.
     */
    private List<MyBaseFragment> fragments=new ArrayList<>();

    private SegmentControlView scv_segment_control;
    private ViewPager viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.activity_common_segment3, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
    }

    private void initView(View rootView) {
        scv_segment_control=(SegmentControlView) rootView.findViewById(R.id.scv_segment_control);
        viewpager=(ViewPager) rootView.findViewById(R.id.viewpager);

        // Label index order must match the order the fragments are added below: index 0 is the
        // normal page and index 1 the exercise page.
        scv_segment_control.setTexts(new String[]{"日常作业", "作业纸"});

        normalHomeworkFragment=new NormalHomeworkFragment();
        fragments.add(normalHomeworkFragment);
        exerciseHomeworkFragment=new ExerciseHomeworkFragment();
        fragments.add(exerciseHomeworkFragment);
        // The child fragment manager nests both pages under this fragment's lifecycle.
        FragmentListAdapter adapter=new FragmentListAdapter(getChildFragmentManager(), fragments, null);

        viewpager.setAdapter(adapter);
        // 设置预加载的页面
        viewpager.setOffscreenPageLimit(2);

        scv_segment_control.setOnSegmentChangedListener( new  SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int pos) {
                if(viewpager!=null) {
                    viewpager.setCurrentItem(pos, true);
                }
            }
        });

        scv_segment_control.setViewPager(viewpager);
        scv_segment_control.setSelectedIndex(0);
        scv_segment_control.setGradient(true);

        viewpager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // 切换到作业纸页面时通知其显示
                        if(fragments.get(position) instanceof ExerciseHomeworkFragment) {
                            ((ExerciseHomeworkFragment)fragments.get(position)).show();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );

        // The fragment itself is the click listener, and onClick below dispatches on the view id.
        rootView.findViewById(R.id.btn_right).setOnClickListener(this);

        rootView.findViewById(R.id.back_btn).setVisibility(View.GONE);
    }

    /**
     * 跳转到扫码页面
     */
    private void goScanActivity() {
        // When the permission is missing, isPermissionOk has already shown the settings dialog, so
        // nothing more happens here.
        if (isPermissionOk()) {
            try {
                Intent intent=new Intent(getActivity(), ScanActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                showMsg("请检查相机权限是否打开");
            }
        }
    }

    /**
     * 检查是否允许相机权限
     */
    boolean isPermissionOk() {
        // Returns true at once when the camera permission is held. Otherwise it shows the dialog
        // and returns false without waiting for the user's choice, so the user must tap again
        // after granting the permission in settings.
        boolean b=PermissionUtil.hasPermission(getActivity(), Manifest.permission.CAMERA);
        // 查看是否打开了摄像头权限
        if(!b) {
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            builder.setTitle("权限提示");
            builder.setMessage("使用该功能需要摄像头权限, 请在应用详情中允许该权限");
            // A null listener makes the negative button simply dismiss the dialog.
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 直接打开设置中心
                    PermissionUtil.openPermissionSettings(getActivity());
                }
            });
            builder.show();

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right header button is handled; clicks from any other view are ignored.
        if(v.getId()==R.id.btn_right) {
            goScanActivity();
        }
    }
}
