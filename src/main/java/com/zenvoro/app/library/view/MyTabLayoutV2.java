/*
 * A horizontal tab bar. setTabs supplies the titles and the starting tab, and the first onMeasure
 * builds one TextView per title, shares the leftover width out as equal side margins and adds a
 * coloured indicator bar. Clicking a tab recolours the old and new titles, slides and resizes the
 * indicator, moves an attached ViewPager and notifies the TabChangeListener. setupViewpager turns
 * page swipes back into tab clicks, so both directions run through one click handler. setTabs and
 * setTextSize must be called before the first measure, because titles and text size are read only
 * then.
 */
package com.zenvoro.app.library.view;

import android.animation.ValueAnimator;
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

import java.util.ArrayList;
import java.util.List;

public class MyTabLayoutV2 extends RelativeLayout{
    /**
     * Holds the index found by the most recent click, and is still 0 when the build decides
     * whether to auto-click the initial tab.
     */
    private int  clickedIndex = 0;
    private ViewPager viewPager;
    /**
     * The tab the indicator sits under. It starts at 0 whatever initialIndex is, so the build
     * clicks the initial tab rather than placing the indicator there directly.
     */
    private int selectedIndex;
    private int textSize = 16;
    private LinearLayout tabContainer;
    private LinearLayout indicator;
    /**
     * Guards the one-time build in onMeasure, which runs many times; a rebuild would add a second
     * set of tabs and indicators.
     */
    private boolean tabsInitialized = false;
    private String[] tabTitles;
    private int    itemMargin       = 0;
    private int    initialIndex;
    private TabChangeListener tabChangeListener;

    public MyTabLayoutV2(Context context) {
        super(context);
        initViews(context);
    }

    public MyTabLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Width of each tab including both its margins once onMeasure finishes, in the same order as
     * the children of tabContainer.
     */
    List<Integer> tabWidths = new ArrayList<>();

    /**
     * Gives the left offset of tab maxIndex as the sum of the widths before it. For example,
     * widths 300, 400 and 380 give offsets 0, 300 and 700.
     */
    private int sumTabWidths(int maxIndex){
        int sum = 0;
        for (int a=0; a<maxIndex; a++){
            sum += tabWidths.get(a);
        }
        return sum;
    }

    /**
     * UNSPECIFIED specs give the text's natural width, free of any parent constraint.
     */
    private int measureTextWidth(TextView textView){
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(w,h);
        int width = textView.getMeasuredWidth();
        return width;
    }

    private void initViews(Context context){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_container,null);
        addView(view,layoutParams);
        tabContainer = (LinearLayout) view.findViewById(R.id.tab_change_container);
        indicator = (LinearLayout)view.findViewById(R.id.tab_indicator);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 此方法在 onMeasure() 之前调用
     */
    public void setTabs(String[] tabTitles, int initialIndex) {
        this.tabTitles = tabTitles;
        this.initialIndex = initialIndex;
    }

    /**
     * Changes the real layout width on every frame and requests layout each time, so the indicator
     * is resized rather than scaled.
     */
    private void animateWidth(final View view, int firstWidth, int secondWidth, int duration){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(firstWidth,secondWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.getLayoutParams().width = value;
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * TranslateAnimation offsets are relative to the laid-out position, and the indicator stays
     * laid out at x 0, so absolute tab offsets work as the from and to values. fillAfter holds the
     * indicator at the destination, and clearAnimation cancels any slide still running.
     */
    private void animateTranslation(View view, int oldPosition, int newPosition, int duration){
        TranslateAnimation translateAnimation = new TranslateAnimation(oldPosition, newPosition, 0, 0);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(translateAnimation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabsInitialized){
            return;
        }
        tabsInitialized = true;
        int tabCount = tabTitles.length;
        final List<TextView> tabs = new ArrayList<>(tabCount);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so tabs fill the height and wrap their text
        // plus margins.
        final int tabHeight = -1;
        int tabWidth = -2;
        final int colorGreen = getResources().getColor(R.color.green_2);
        final int colorBlack = getResources().getColor(R.color.black_2);
        LinearLayout.LayoutParams params;
        List<LinearLayout.LayoutParams> paramsList = new ArrayList<>(tabCount);
        TextView textView;

        int textMaxWidth = 0;
        int textWidth;
        int textTotalWidth = 0;

        for (int b=0; b<tabCount; b++){
            textView = new TextView(getContext());
            textView.setTextColor(b == initialIndex ? colorGreen : colorBlack);
            textView.setText(tabTitles[b]);
            // The click handler finds a tab's index by matching this tag against the titles, so
            // with repeated titles a click resolves to the first match.
            textView.setTag(tabTitles[b]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tabs.add(textView);
            //测量文字宽度
            textWidth = measureTextWidth(textView);
            tabWidths.add(textWidth);
            textTotalWidth += textWidth;
            if (textWidth > textMaxWidth){
                textMaxWidth = textWidth;
            }
        }

        /*
         * A+B+C+D = totalWidth   ->总文字宽度
         * A+B+C+D+W+W+W+W = containerWidth    ->(父容器)总宽度
         * 根据数学逻辑，可推导出W的值：
         * (containerWidth-textTotalWidth)/(tabCount*2)
         */
        int lastW = (getMeasuredWidth()-textTotalWidth)/(tabCount*2);
        itemMargin = lastW;

        for (int b=0; b<tabCount; b++){
            params = new LinearLayout.LayoutParams(
                    tabWidth,
                    tabHeight
            );
            //设置左、右边距. 使文字之间不贴边（其左、右边距皆为:(父容器总宽度-所有文字总宽度)/(2*文字个数)）
            params.leftMargin = lastW;
            params.rightMargin = lastW;
            paramsList.add(params);
            //随着每个文字左右边距的变化，其TextView的实际宽度也随之增加，这里要更新tabWidths的值
            tabWidths.set(b, tabWidths.get(b)+(lastW*2));
        }

        // The indicator starts at tab 0's full width and position. The auto-click at the end of
        // the build moves it when initialIndex is not 0.
        final View indicatorView = new View(getContext());
        indicatorView.setBackgroundColor(getResources().getColor(R.color.green_2));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                tabWidths.get(0),
                LayoutParams.MATCH_PARENT
        );
        indicator.addView(indicatorView, layoutParams);

        for (int a=0; a<tabCount; a++){
            tabs.get(a).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String tabTag  = (String) v.getTag();
                    for (int b=0; b<tabTitles.length; b++){
                        if (tabTitles[b].equals(tabTag)){
                            clickedIndex = b;
                            break;
                        }
                    }
                    // Repeat clicks stop here, and so does the echo from onPageSelected after the
                    // setCurrentItem call below.
                    if (selectedIndex == clickedIndex)
                        return;
                    // Relies on tabContainer's children being exactly the tabs in title order, so
                    // a child index equals a tab index.
                    TextView selectedTab = (TextView) tabContainer.getChildAt(selectedIndex);
                    selectedTab.setTextColor(colorBlack);
                    TextView clickedTab = (TextView) v;
                    clickedTab.setTextColor(colorGreen);
                    // Both animations run for 300 ms from the old tab's offset and width to the
                    // new tab's. With widths 300, 400 and 380, moving from tab 0 to tab 2 slides 0
                    // to 700 and resizes 300 to 380.
                    animateTranslation(indicatorView, sumTabWidths(selectedIndex), sumTabWidths(clickedIndex), 300);
                    animateWidth(indicatorView, tabWidths.get(selectedIndex), tabWidths.get(clickedIndex), 300);
                    int previousIndex = selectedIndex;
                    // Set before setCurrentItem, so the onPageSelected click it triggers finds the
                    // tab already selected and returns early instead of recursing.
                    selectedIndex = clickedIndex;
                    if (viewPager != null)
                        viewPager.setCurrentItem(clickedIndex, true);
                    if (tabChangeListener != null){
                        // The selected tab is reported before the unselected one.
                        tabChangeListener.onTabSelected(clickedIndex, tabTitles[clickedIndex]);
                        tabChangeListener.onTabUnselected(previousIndex, tabTitles[previousIndex]);
                    }
                }
            });
            tabContainer.addView(tabs.get(a),paramsList.get(a));
        }
        // clickedIndex is still 0 here, so only an initial tab of 0, where the indicator already
        // sits, skips the auto-click.
        if (initialIndex != clickedIndex)   //执行id一致时，不进行 callOnClick()
            tabContainer.getChildAt(initialIndex).callOnClick();
    }

    public void setOnTabChangeListener(TabChangeListener tabChangeListener){
        this.tabChangeListener = tabChangeListener;
    }

    public interface TabChangeListener{

        void onTabSelected(int position, String tabTitle);

        void onTabUnselected(int position, String tabTitle);
    }

    /**
     * Each page selection clicks the tab at the same index, which assumes the tabs are built and a
     * tab exists for every page.
     */
    public void setupViewpager(ViewPager viewPager){
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabContainer.getChildAt(position).callOnClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
