/*
 * Opens the medals screen for a logged-in student and checks the grid and the earned-count header
 * on the first tab and then on the tab tagged 个人. It then taps the first medal to open its detail
 * dialog. The asserted counts depend on the test server's data for s20190001.
 */
package com.zenvoro.app.setting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.setting.model.MedalModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MedalsActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void listsTheStudentsMedalsByTabAndOpensOne() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");

        MedalsActivity activity = Robolectric.buildActivity(MedalsActivity.class,
                new Intent(MyApplication.instance, MedalsActivity.class)).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.iv_medals);
        TextView count = (TextView) activity.findViewById(R.id.tv_type_count);
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() > 0);
        // The grid size and the earned count in the header are separate numbers: the first tab
        // shows 3 cells but 2 earned medals.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("已获得2枚勋章", count.getText().toString());

        activity.findViewById(R.id.tab_layout).findViewWithTag("个人").performClick();
        // No wait follows the tab click, so the grid and header must switch at once, here to 2
        // cells and 3 earned.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("已获得3枚勋章", count.getText().toString());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("持之以恒", ((TextView) dialog.findViewById(R.id.tv_medal_name)).getText().toString());
        // The first personal medal's model carries count 3, matching the medal shown in the
        // dialog.
        assertEquals(3, ((MedalModel) grid.getAdapter().getItem(0)).count);
    }
}
