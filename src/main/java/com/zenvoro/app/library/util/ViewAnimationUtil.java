/*
 * Fades views in or out with an alpha animation and sets their final visibility when it ends.
 * fadeIn and fadeOut wrap one view in a list and call animate. animate cancels any running
 * animation and builds one AlphaAnimation shared by all the views. When that animation ends, it is
 * cleared and the views are left VISIBLE or GONE.
 */
package com.zenvoro.app.library.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: View渐变动画效果工具类
 * @Filename: ViewAnimationUtil.java
 */
public class ViewAnimationUtil {
    
    /*视图渐隐*/
    public static void fadeOut(View obj, int duration){
        List<View> viewList = new ArrayList<View>();
        viewList.add(obj);
        animate(viewList,duration,false);
    }
    
    /*视图渐入*/
    public static void fadeIn(View obj, int duration){
        List<View> viewList = new ArrayList<View>();
        viewList.add(obj);
        animate(viewList,duration,true);
    }
    
    /**
     * 视图动画
     * @param views 视图列表
     * @param duration 动画时间
     * @param isVisible 动画完成后视图是否可见
     */
    private static void animate(final List<View> views, int duration, final boolean isVisible) {
        for(View obj : views){
            Animation running = obj.getAnimation();
            // The old listener is detached before clearing, so an earlier fade's end callback
            // can't run and override this fade's visibility.
            if (running != null) {
                running.setAnimationListener(null);
            }
            obj.clearAnimation();
        }
        AlphaAnimation animation = null;
        if (isVisible) {
            /*设置可见性*/
            for(View obj : views){
                // Views are made visible before fading in, so a GONE view shows as its alpha
                // rises.
                obj.setVisibility(View.VISIBLE);
            }
            animation = new AlphaAnimation(0f, 1.0f);
        }
        else {
            animation = new AlphaAnimation(1.0f, 0f);
        }
        animation.setDuration(duration);
        // Fill-after holds the end alpha until onAnimationEnd clears the animation and visibility
        // takes over.
        animation.setFillAfter(true);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(final Animation animation) {
                /*设置可见性*/
                for(View obj : views){
                    // Clearing drops the held alpha; a faded-out view is then set GONE, so it no
                    // longer takes layout space.
                    obj.clearAnimation();
                }
                if (isVisible) {
                    /*设置可见性*/
                    for(View obj : views){
                        obj.setVisibility(View.VISIBLE);
                    }
                } else {
                    for(View obj : views){
                        obj.setVisibility(View.GONE);
                    }
                }
            }

        });
        for(View obj : views){
            obj.startAnimation(animation);
        }
    }
}
