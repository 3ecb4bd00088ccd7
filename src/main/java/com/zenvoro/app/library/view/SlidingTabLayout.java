/*
 * Builds a row of equal-width tabs from a list of TabItem and keeps the highlighted tab in step
 * with a ViewPager. setUpViewPager creates each tab's views and stores them in three parallel
 * lists indexed by tab position. setSelectTab and setRedShow later address tabs by that same
 * index. Selection arrives two ways: a page change reported by the pager, or a tap, which moves
 * the pager and then highlights directly. Until setUpViewPager runs, items and the view lists are
 * empty, so setSelectTab and setRedShow change nothing.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar bound to a ViewPager: an icon and a name per tab, a red dot per tab, and the
 * selected tab following the pager.
 */
public class SlidingTabLayout extends LinearLayout implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * setSelectTab walks this list and indexes the view lists with it, so it must have the same
     * length as they do; setUpViewPager fills all of them from the same data in one loop.
     */
    private List<TabItem> items = new ArrayList<>();
    /**
     * icons, titles and dots are parallel lists: entry i of each belongs to tab i.
     */
    private List<ImageView> icons = new ArrayList<>();
    private List<TextView> titles = new ArrayList<>();
    private List<View> dots = new ArrayList<>();
    /**
     * When false, taps on tabs are ignored entirely, while page changes from the pager still move
     * the highlight.
     */
    private boolean enableClick = true;

    public SlidingTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUpViewPager(ViewPager pager, List<TabItem> data) {
        viewPager = pager;
        items = data;
        // Clears the old tabs first, so calling setUpViewPager again rebuilds the bar instead of
        // appending to it.
        removeAllViews();
        icons.clear();
        titles.clear();
        dots.clear();
        Context context = getContext();
        int iconSize = DensityUtil.dip2px(context, 24);
        int dotSize = DensityUtil.dip2px(context, 8);
        for (int i = 0; i < data.size(); i++) {
            FrameLayout tab = new FrameLayout(context);
            // The tab's position is kept as its tag; onClick reads it back to know which page to
            // show.
            tab.setTag(i);
            tab.setOnClickListener(this);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            column.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(context);
            title.setText(data.get(i).title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            View dot = new View(context);
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(getResources().getColor(R.color.red));
            dot.setBackgroundDrawable(red);
            dot.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Moves the dot right from the horizontal centre by half the icon plus half the dot:
            // with a 24dp icon and an 8dp dot that is 12 + 4 = 16dp, and 4dp down from the tab's
            // top. The dot's centre then lies 16dp right of centre, just past the icon's right
            // edge at 12dp.
            dotParams.leftMargin = iconSize / 2 + dotSize / 2;
            dotParams.topMargin = dotSize / 2;
            tab.addView(dot, dotParams);
            // Width 0 with weight 1 shares the bar's width equally among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            titles.add(title);
            dots.add(dot);
        }
        // Keeps the highlight following swipes and programmatic page changes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }
        });
        // Highlights the pager's current page now, because no page-selected event fires for a page
        // that is already showing.
        setSelectTab(pager.getCurrentItem());
    }

    /**
     * Repaints every tab. The tab at index gets its selectedIcon and its own selectedColor, and
     * the others get normalIcon and the shared gray. An index outside 0 to size-1 leaves every tab
     * unselected.
     */
    public void setSelectTab(int index) {
        int normalColor = getResources().getColor(R.color.gray_color);
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            boolean selected = i == index;
            icons.get(i).setImageDrawable(selected ? item.selectedIcon : item.normalIcon);
            titles.get(i).setTextColor(selected ? item.selectedColor : normalColor);
            icons.get(i).setSelected(selected);
            titles.get(i).setSelected(selected);
        }
    }

    /**
     * Shows or hides the red dot of one tab. An index outside the built tabs is ignored rather
     * than throwing.
     */
    public void setRedShow(int index, boolean show) {
        if (index >= 0 && index < dots.size()) {
            dots.get(index).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setEnableClick(boolean enable) {
        enableClick = enable;
    }

    @Override
    public void onClick(View v) {
        if (!enableClick || viewPager == null) {
            return;
        }
        int index = (Integer) v.getTag();
        // false switches pages without the scroll animation. setSelectTab is also called directly,
        // because ViewPager sends no page-selected event when the tapped page is already current.
        viewPager.setCurrentItem(index, false);
        setSelectTab(index);
    }
}
