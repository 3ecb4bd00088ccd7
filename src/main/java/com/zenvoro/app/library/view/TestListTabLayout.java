/*
 * Row of equal-width text tabs with a sliding indicator, optionally kept in step with a ViewPager.
 * Callers set the tabs with setTabs, and the text size if wanted, before the view is first
 * measured, because onMeasure builds the tab views only once from the width it measures. A tab
 * click recolours the old and new tabs, slides the indicator, moves the pager and reports the
 * change to the listener. A page change on the pager is turned back into a click on the matching
 * tab, so both directions run through the same handler.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;

public class TestListTabLayout extends RelativeLayout {


    private LinearLayout tabContainer;
    private LinearLayout indicator;
    private String[] tabs;
    private int defaultIndex;
    private OnTabChangeListener listener;
    private int currentIndex;
    /**
     * Index last resolved from a click's tag. It starts at 0, so the default tab is clicked at
     * build time only when it is not the first one.
     */
    private int clickedIndex = 0;
    private int tabTextSize = 16;
    /**
     * Guards onMeasure so the tab and indicator views are added only on the first measure pass.
     */
    private boolean tabsBuilt = false;
    private ViewPager viewPager;

    public TestListTabLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TestListTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_container, null);
        this.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabContainer = (LinearLayout) view.findViewById(R.id.tab_change_container);
        indicator = (LinearLayout) view.findViewById(R.id.tab_indicator);
    }

    private void slideIndicator(View v, int from, int to, int duration) {
        // Translation is relative to the indicator's laid-out position, so from and to are pixel
        // offsets. Fill-after keeps the indicator at the end position once the animation finishes.
        TranslateAnimation translateAnimation = new TranslateAnimation(from, to, 0, 0);
        // This interpolator pulls back before moving and overshoots the target before settling.
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);
        v.clearAnimation();
        v.startAnimation(translateAnimation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!tabsBuilt) {
            tabsBuilt = true;
            int tabCount = tabs.length;
            // Example: a measured width of 900 with three tabs gives tabWidth 300, an indicator
            // 200 wide and a margin of 50 on each side, which centres the indicator under each
            // tab.
            final int tabWidth = getMeasuredWidth() / tabCount;
            final int rx = 0x000000 | getResources().getColor(R.color.black_2);
            int margin = tabWidth / 6;
            final LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(tabWidth * 2 / 3, LinearLayout.LayoutParams.MATCH_PARENT);
            indicatorParams.leftMargin = margin;
            indicatorParams.rightMargin = margin;
            final View ind = new View(getContext());
            ind.setBackgroundColor(getResources().getColor(R.color.green_2));
            indicator.addView(ind, indicatorParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            final int tc = 0x000000 | getResources().getColor(R.color.green_2);
            for (int i = 0; i < tabCount; i++) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(i == defaultIndex ? tc : rx);
                textView.setText(tabs[i]);
                textView.setTag(tabs[i]);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the clicked index by comparing tag text, so with repeated tab
                        // names the first match wins.
                        String tag = (String) v.getTag();
                        for (int i = 0; i < tabs.length; i++) {
                            if (tabs[i].equals(tag)) {
                                clickedIndex = i;
                                break;
                            }
                        }
                        if (currentIndex != clickedIndex) {
                            ((TextView) tabContainer.getChildAt(currentIndex)).setTextColor(rx);
                            ((TextView) v).setTextColor(tc);
                            // Moves the indicator by whole tab widths; for example, going from tab
                            // 0 to tab 2 with tabWidth 300 moves it from 0 to 600 px.
                            slideIndicator(ind, currentIndex * tabWidth, clickedIndex % tabs.length * tabWidth, 300);
                            // Updated before the pager moves, so that the unselect callback below
                            // gets the old index from previousIndex.
                            int previousIndex = currentIndex;
                            // currentIndex already equals the new index at this point. So a click
                            // re-triggered by the pager's onPageSelected finds nothing changed and
                            // returns without looping.
                            currentIndex = clickedIndex;
                            if (viewPager != null) {
                                viewPager.setCurrentItem(clickedIndex, true);
                            }
                            if (listener != null) {
                                listener.onTabSelected(clickedIndex, tabs[clickedIndex]);
                                listener.onTabUnselected(previousIndex, tabs[previousIndex]);
                            }
                        }
                    }
                });
                tabContainer.addView(textView, layoutParams);
            }
            // Selecting the default tab by simulating a click also fires the listener and moves
            // the pager.
            if (defaultIndex != clickedIndex) {
                tabContainer.getChildAt(defaultIndex).callOnClick();
            }
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setTabs(String[] tabs, int defaultIndex) {
        // Read only at the first measure; changing them afterwards does not rebuild the tabs.
        this.tabs = tabs;
        this.defaultIndex = defaultIndex;
    }

    public void setTextSize(int tabTextSize) {
        // Size in sp, applied only when the tabs are built.
        this.tabTextSize = tabTextSize;
    }

    public void setupViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Routes pager swipes through the tab click handler, so colours, indicator and
                // listener update the same way as for a tap.
                tabContainer.getChildAt(i).callOnClick();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public interface OnTabChangeListener {
        void onTabSelected(int position, String tabName);

        void onTabUnselected(int position, String tabName);
    }

}
