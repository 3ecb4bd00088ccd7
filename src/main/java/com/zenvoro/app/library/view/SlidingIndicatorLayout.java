/*
 * A horizontal tab strip that also acts as a ViewPager page-change listener. addTabs inflates one
 * unit per TabItem2 and keeps a holder for each, in the same order as the child views. onMeasure
 * and onLayout split the width evenly between the children. A click on a tab calls setSelectTab
 * and then the listener. During paging, onPageScrolled cross-fades the selected icon and text of
 * the two tabs involved.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.library.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingIndicatorLayout extends ViewGroup implements ViewPager
        .OnPageChangeListener {

    /**
     * Child i and holder i always describe the same tab, because addTabs adds both in one step;
     * onPageScrolled and setSelectTab index this list directly.
     */
    private List<IndicatorViewHolder>indicators=new ArrayList<>();

    private OnTabClickListener tabClickListener;

    /**
     * Starts at 0, yet every selected icon stays visible until setSelectTab is first called,
     * because addTabs makes them all visible.
     */
    private int currentIndex=0;

    public SlidingIndicatorLayout(Context context) {
        super(context);
    }

    public SlidingIndicatorLayout(Context context, AttributeSet
            attrs) {
        super(context, attrs);
    }

    public SlidingIndicatorLayout(Context context,
                                  AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends to any tabs already present and never clears indicators or children, so calling it
     * twice doubles the strip. Each unit is inflated without being attached and then added through
     * addView.
     */
    public void addTabs(final List<TabItem2> tabs){
        for (int i = 0; i < tabs.size(); i++) {
            View v = LayoutInflater.from(getContext()).
                inflate(R.layout.sliding_indicator_unit,this,false);


            final TabItem2 item=tabs.get(i);
            IndicatorViewHolder holder=new IndicatorViewHolder(v);
            holder.selectedText.setText(item.title);
            holder.normalText.setText(item.title);

            holder.selectedIcon.setVisibility(VISIBLE);

            holder.selectedIcon.setImageDrawable(item.selectedIcon);

            holder.normalIcon.setImageDrawable(item.normalIcon);


            indicators.add(holder);

            // The tag carries the TabItem2 so code holding only the view can reach its data.
            v.setTag(item);

            addView(v,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time with indexOf, so with duplicate items
                    // the first equal item wins. A click on the current tab returns early and does
                    // not notify the listener.
                    int index=tabs.indexOf(item);
                    if(currentIndex==index){
                        return;
                    }
                    setSelectTab(index);
                    if(tabClickListener!=null){
                        tabClickListener.onTabClick(v,currentIndex);
                    }

                }
            });

        }
    }

    public int getCurIndex(){
        return currentIndex;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if(count==0){
        }else{
            if(count>=1){
                int top= getPaddingTop();
                int width = getMeasuredWidth();
                // Example: a width of 600 with 3 children gives 200 per slot. A child 120 wide is
                // placed at 0+(200-120)/2 = 40, and the next child at 240. Left padding is not
                // added, but top padding is.
                int childWidth=width/count;

                int left=0;
                for (int i = 0; i < count; i++) {
                    View v = getChildAt(i);
                    int l1=left+(childWidth-v.getMeasuredWidth())/2;
                    v.layout(l1,top,l1+ v.getMeasuredWidth(),top+
                        v.getMeasuredHeight());
                    left+=childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int tempWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int tempHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int childHeight=0;
        if(childCount==0){
            childHeight=getPaddingBottom();
        }else{
            if(childCount>=1){
                // Each child may take at most its share of the width, for example 600/3 = 200, and
                // at most the full height.
                measureChildren(View.MeasureSpec.makeMeasureSpec(tempWidth/childCount,
                    View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(tempHeight,
                        View.MeasureSpec.AT_MOST));
                View v=getChildAt(0);
                // Only the first child sets the height. Bottom padding is added here and top
                // padding just below.
                childHeight=v.getMeasuredHeight()+getPaddingBottom();
            }
        }
        childHeight=childHeight+getPaddingTop();
        // The measured size is replaced only when a mode is AT_MOST; otherwise the size set by
        // super.onMeasure stays.
        if((widthMode == View.MeasureSpec.AT_MOST)
                && (heightMode == View.MeasureSpec.AT_MOST)) {
            setMeasuredDimension(0, childHeight);
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(0, tempHeight);
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(tempWidth, childHeight);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int pos, float percent, int offset) {
        // pos is the left page, and percent (0 to 1) is how far the scroll has moved toward pos+1.
        // Example: pos 1 with percent 0.25 gives tab 1 alpha 0.75 and tab 2 alpha 0.25.
        indicators.get(pos).selectedIcon.setAlpha(1.0f-percent);
        indicators.get(pos).selectedText.setAlpha(1.0f-percent);
        if(pos+1<indicators.size()){
            indicators.get(pos+1).selectedIcon.setAlpha(percent);
            indicators.get(pos+1).selectedText.setAlpha(percent);
        }
        // Tabs before pos, and after pos+1 in the next loop, are fully faded out so only the pair
        // in motion shows.
        for (int i = 0; i < pos; i++) {
            indicators.get(i).selectedIcon.setAlpha(0.0f);
            indicators.get(i).selectedText.setAlpha(0.0f);
        }
        for (int i = pos+2; i <indicators.size() ; i++) {
            indicators.get(i).selectedIcon.setAlpha(0.0f);
            indicators.get(i).selectedText.setAlpha(0.0f);
        }

    }

    @Override
    public void onPageSelected(int position) {

    }


    /**
     * 设置选择项
     * @param index
     */
    public void setSelectTab(int index) {
        // Only the visibility of selectedIcon is switched; selectedText and the alpha values set
        // while scrolling are left as they are.
        this.currentIndex =index;
        for (int i = 0; i < indicators.size(); i++) {
            if(i==index){
                indicators.get(index).selectedIcon.setVisibility(VISIBLE);
            }else{
                indicators.get(i).selectedIcon.setVisibility(GONE);
            }
        }
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Holds the normal and selected icon and text of one inflated unit. The selected views are the
     * ones that get faded or hidden.
     */
    protected class IndicatorViewHolder{
        private ImageView normalIcon;
        private ImageView selectedIcon;

        private TextView normalText;
        private TextView selectedText;

        public IndicatorViewHolder(View v) {
            normalIcon= (ImageView) v.findViewById(R.id.iv_indicate);
            selectedIcon= (ImageView) v.findViewById(R.id.iv_indicate_select);

            normalText = (TextView) v.findViewById(R.id.tv_indicate);
            selectedText= (TextView) v.findViewById(R.id.tv_indicate_select);
        }
    }
    public interface OnTabClickListener{
        void onTabClick(View v,int curIndex);
    }
}
