/*
 * Checks that tapping a tab in a TestListTabLayout linked to a ViewPager reports the change once,
 * in order, and moves the pager. A real layout is attached and measured so that clicks and pager
 * callbacks behave as on a device.
 */
package com.zenvoro.app.library.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestListTabLayoutTest {

    @Test
    public void tappingATabWithAPagerReportsTheChangeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestListTabLayout tabs = new TestListTabLayout(activity);
        // Three tabs with the first one selected at the start.
        tabs.setTabs(new String[]{"全部", "未完成", "已完成"}, 0);
        final List<String> changes = new ArrayList<>();
        tabs.setOnTabChangeListener(new TestListTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position, String tabName) {
                // Selections are logged with "+" and unselections with "-", so both order and
                // count show in a single list.
                changes.add("+" + position);
            }

            @Override
            public void onTabUnselected(int position, String tabName) {
                changes.add("-" + position);
            }
        });
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter with exactly three plain pages, one per tab.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        tabs.setupViewpager(pager);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Fixed sizes give the tabs and pager room to lay out, since a zero-size pager would not
        // move to a page.
        screen.addView(tabs, new LinearLayout.LayoutParams(360, 60));
        screen.addView(pager, new LinearLayout.LayoutParams(360, 300));
        activity.setContentView(screen);
        // Idling the main looper runs the layout and any posted work before the click.
        shadowOf(activity.getMainLooper()).idle();

        // Tabs can be found by a tag equal to their label.
        tabs.findViewWithTag("未完成").performClick();
        // Tab 1 is selected before tab 0 is unselected, and neither is repeated when the pager
        // echoes the change back.
        assertEquals("[+1, -0]", changes.toString());
        // The tab click also moved the pager to the same index.
        assertEquals(1, pager.getCurrentItem());
    }
}
