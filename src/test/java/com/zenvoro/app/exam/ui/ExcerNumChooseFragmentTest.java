/*
 * Hosts the question-count fragment and the question-source fragment side by side in a bare
 * FragmentActivity and checks what each reports as conditions. No count is reported until one is
 * picked, and picking wheel index 2 for type row 1 must report a count of 3 under key "1". The
 * source condition starts at 1 and must become 2 after row 1 is tapped.
 */
package com.zenvoro.app.exam.ui;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenvoro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import antistatic.spinnerwheel.WheelVerticalView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ExcerNumChooseFragmentTest {

    /**
     * Lays the list out first so the row at that position exists as a child view for the click.
     */
    private static void click(ListView list, int position) {
        StudyLogin.layout(list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void pickedCountsAndSourceBecomeConditions() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        // Both fragments are added to select_container, so the host's content root is given that
        // id.
        root.setId(R.id.select_container);
        host.setContentView(root);
        ExcerNumChooseFragment counts = new ExcerNumChooseFragment();
        QuestionSourceFragment sources = new QuestionSourceFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.select_container, counts).add(R.id.select_container, sources).commitNow();
        // Before any count is picked, the conditions are null rather than an empty object.
        assertNull(counts.getConditions());

        click((ListView) counts.getView().findViewById(R.id.lv_question_types), 1);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelVerticalView) wheel.findViewById(R.id.wheel_1)).setCurrentItem(2);
        wheel.findViewById(R.id.tv_sure).performClick();
        assertEquals("{\"counts\":[{\"1\":3}]}", JSON.toJSONString(counts.getConditions()));

        // Before any tap, the source is 1; tapping row 1 below turns it to 2.
        assertEquals(1, sources.getConditions().get("sourceFrom"));
        click((ListView) sources.getView(), 1);
        assertEquals(2, sources.getConditions().get("sourceFrom"));
    }
}
