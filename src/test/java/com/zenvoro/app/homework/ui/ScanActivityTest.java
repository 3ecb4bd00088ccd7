/*
 * Drives the homework scan screen through a custom camera shadow, SheetCamera, which shows a scene
 * chosen per test. The QR tab routes a scanned answer-sheet code to submission or to the marked
 * detail, and routes a parent's confirm code to success. The answer-sheet tab outlines the page
 * corners, then parses the picture and saves the cut page with the native parser and OpenCV. A
 * page without a code leaves the parser's error on screen.
 */
package com.zenvoro.app.homework.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.homework.model.HomeworkBookStudentParamsModel;
import com.zenvoro.app.homework.model.ScanResultListModel;
import com.zenvoro.app.homework.model.ScanResultModel;
import com.zenvoro.app.homework.widget.ScanHintView;
import com.zenvoro.app.library.model.HomeworkModel;
import com.zenvoro.app.main.ui.CommonSuccessActivity;
import com.zenvoro.app.main.ui.HomeworkListHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives Bitmap and Canvas real pixels, which the corner and page-size checks
 * read. SheetCamera replaces the camera for every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SheetCamera.class)
public class ScanActivityTest {
    /**
     * Answer-sheet codes of two exercise-book papers. 7001 maps to homework 4001, still to submit;
     * 7002 opens a marked homework's detail.
     */
    static final String SHEET_7001 = "https://www.studyapp.example/rst/v1/exam/answer-sheet?paper_id=7001&school_id=5001&type=exercise-book";
    static final String SHEET_7002 = "https://www.studyapp.example/rst/v1/exam/answer-sheet?paper_id=7002&school_id=5001&type=exercise-book";

    @Rule
    public TestSupport support = new TestSupport();

    /** As MainActivity does at start: the answer-sheet parser and OpenCV. */
    @Before
    public void setUp() {
        // Both native libraries must be loaded before the scan screen calls into the parser or
        // OpenCV.
        System.loadLibrary("native-lib");
        System.loadLibrary("opencv_java3");
        // Granting the camera permission up front lets the screen open its preview without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Installed before any activity opens, so the screen's camera shows SheetCamera's scenes.
        SheetCamera.install();
        support.signIn("10001", 3);
    }

    /** The scan screen as the homework tab's scan button opens it. */
    private static ScanActivity open() {
        // A plain intent with no extras.
        return Robolectric.buildActivity(ScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)).setup().get();
    }

    /**
     * Each call opens a new scan screen, so the accounts signed in between calls apply to the next
     * scan.
     */
    private static Intent scanCode(String text) throws Exception {
        ScanActivity activity = open();
        SheetCamera.scene = SheetCamera.code(text);
        SheetCamera.showFrame();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A successful scan closes the scan screen as it starts the next one.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void qrTabOpensSubmissionDetailOrParentConfirmation() throws Exception {
        Intent submit = scanCode(SHEET_7001);
        assertEquals(SubmitHomeworkActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(4001, ((HomeworkBookStudentParamsModel) submit.getSerializableExtra("stuParamsModel")).homeworkId);
        assertEquals("第三章 整式的乘法", ((HomeworkModel) submit.getSerializableExtra("homeworkModel")).exerciseName);

        // Marked homework opens its detail, which needs the homework it shows.
        Intent detail = scanCode(SHEET_7002);
        assertEquals(ExerciseHomeworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Built from the scan's intent alone, the detail must still load and show its homework.
        ExerciseHomeworkDetailActivity shown = Robolectric.buildActivity(ExerciseHomeworkDetailActivity.class, detail).setup().get();
        assertEquals("英语", ((TextView) shown.findViewById(R.id.tv_subject_name)).getText().toString());

        // Switching to the parent account in mid-test means the next code is read in a parent's
        // session.
        support.signIn("30001", 2);
        Intent confirmed = scanCode("{\"homework\":\"{\\\"homeworkId\\\":\\\"3001\\\",\\\"userId\\\":\\\"10001\\\"}\"}");
        assertEquals(CommonSuccessActivity.class.getName(), confirmed.getComponent().getClassName());
        assertEquals(1, HomeworkListHost.completion(support.server, "3001", "10001").getIntValue("isFinished"));
    }

    private static ScanActivity openAnswerSheetTab() {
        ScanActivity activity = open();
        // Switches to the answer-sheet tab, whose fragment is index 1 in the fragment manager.
        activity.findViewById(R.id.ll_scan_homework).performClick();
        return activity;
    }

    private static void takePicture(ScanActivity activity) {
        // Relies on the answer-sheet fragment being second in getFragments.
        Fragment answerSheetTab = activity.getSupportFragmentManager().getFragments().get(1);
        answerSheetTab.getView().findViewById(R.id.mll_camera).performClick();
    }

    @Test
    public void answerSheetShowsCornersThenParsesAndSavesThePage() throws Exception {
        ScanActivity activity = openAnswerSheetTab();
        // The scene is a page carrying paper 7001's code and student number 20190001.
        SheetCamera.scene = SheetCamera.sheet(SHEET_7001, "20190001");
        SheetCamera.showFrame();
        TextView hint = activity.findViewById(R.id.mtv_hint);
        // The hint changes only after a preview frame has been analysed and the page edges found.
        TestSupport.waitUntil(() -> "识别到试卷边界，请拍摄".equals(hint.getText().toString()));
        ScanHintView corners = activity.findViewById(R.id.scanHintView);
        Bitmap drawn = Bitmap.createBitmap(corners.getWidth(), corners.getHeight(), Bitmap.Config.ARGB_8888);
        corners.draw(new Canvas(drawn));
        // the page lies from (60, 50) to (540, 750) of the 600 x 800 scene
        for (float[] corner : new float[][]{{0.1f, 0.0625f}, {0.9f, 0.0625f}, {0.9f, 0.9375f}, {0.1f, 0.9375f}}) {
            // Each corner is the page bound over the scene size: 60 / 600 = 0.1, 50 / 800 =
            // 0.0625, 540 / 600 = 0.9, 750 / 800 = 0.9375. The pixel there must be the opaque
            // orange 0xFFFF8A00.
            assertEquals(0xFFFF8A00, drawn.getPixel((int) (corner[0] * drawn.getWidth()), (int) (corner[1] * drawn.getHeight())));
        }

        takePicture(activity);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanHomeworkResultActivity.class.getName(), result.getComponent().getClassName());
        // The parsed page sits under key 1 in the result map.
        ScanResultModel page = ((ScanResultListModel) result.getSerializableExtra("scanResultListModel")).scanResultModelMap.get(1);
        assertEquals("20190001", page.student_id);
        assertEquals(SHEET_7001, page.qrcode);
        assertEquals("7001", page.exam_id);
        assertTrue(page.queryResult.contains("李明"));
        // The page itself is saved as 1_1.jpg, and its other files are 1_0, 1_2 and 1_3.jpg, in
        // that order.
        assertTrue(page.file.endsWith("homework/1_1.jpg"));
        assertEquals(Arrays.asList("1_0.jpg", "1_2.jpg", "1_3.jpg"),
                Arrays.asList(new File(page.files.get(0)).getName(), new File(page.files.get(1)).getName(), new File(page.files.get(2)).getName()));
        // the page is cut from the 1200 x 1600 picture: 960 x 1400
        Bitmap saved = BitmapFactory.decodeFile(page.file);
        // 960 = 0.8 * 1200 and 1400 = 0.875 * 1600, the page's share of the picture; the cut may
        // be off by up to 8 pixels.
        assertEquals(960, saved.getWidth(), 8);
        assertEquals(1400, saved.getHeight(), 8);
        assertEquals(2, result.getIntExtra("homeworkType", 0));
    }

    @Test
    public void pageWithoutCodeShowsTheParsersError() throws Exception {
        ScanActivity activity = openAnswerSheetTab();
        // A page with neither code nor student number.
        SheetCamera.scene = SheetCamera.sheet(null, null);
        // No preview frame is shown first; the picture is taken at once.
        takePicture(activity);
        TextView hint = activity.findViewById(R.id.mtv_hint);
        // The hint becomes visible once the parser has failed.
        TestSupport.waitUntil(() -> hint.getVisibility() == View.VISIBLE);

        assertEquals("未识别到答题卡二维码，请对准答题卡重新拍摄", hint.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The screen stays open with nothing started, so the user can shoot again.
        assertFalse(activity.isFinishing());
    }
}
