/*
 * Drives the app screen by screen under Robolectric. start resolves the launcher activity and
 * opens it, then applies follow to each screen until it returns null. open creates each screen,
 * gives it one second of looper time and captures it with shoot. follow fills and submits the
 * login form, pages through the main tabs, or polls for the next started activity. All waiting
 * happens in app time advanced by run, with short real sleeps so that replies from background
 * threads get posted.
 */
package com.zenvoro.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zenvoro.app.login.ui.LoginActivity;
import com.zenvoro.app.main.ui.MainActivity;
import com.zenvoro.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher activity against the stand-in server and broker,
 * follows each screen it opens (logging in with a seeded account) and saves a screenshot of each
 * to target/screens/. Run by the README's start command, not by the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final String ACCOUNT = "s20190001";
    private static final String PASSWORD = "abc12345";
    /**
     * Relative to the working directory. start creates it, and shots numbers the files in the
     * order they are taken.
     */
    private final File screens = new File("target/screens");
    private int shots;

    private static StubServer server;

    /** Before the app is created, so that its start-up requests reach the stand-in too. */
    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        // Cleared again in stopServer, so later test classes in the same JVM do not see it.
        System.setProperty("zenvoro.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zenvoro.server");
    }

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager for this package's MAIN/LAUNCHER activity and uses the first
        // match, so the run starts where the manifest says. An empty result would fail at get(0).
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = open(launcher);
        while (screen != null) {
            screen = follow(screen);
        }
    }

    /** Lets the screen run until it opens the next one; returns that one, or null at the main screen. */
    private Activity follow(Activity screen) throws Exception {
        // After the login is submitted, control falls through to the polling loop below, which
        // waits for the screen the login opens.
        if (screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.input_account)).setText(ACCOUNT);
            ((EditText) screen.findViewById(R.id.input_password)).setText(PASSWORD);
            shoot(screen, "login");
            screen.findViewById(R.id.login).performClick();
        }
        if (screen instanceof MainActivity) {
            ViewPager pages = (ViewPager) screen.findViewById(R.id.tab_content);
            // These names only label the screenshots. The pager is driven by index 0 to 3, and
            // each page gets two seconds of app time before its shot.
            String[] tabs = {"homework", "health", "study", "my"};
            for (int i = 0; i < tabs.length; i++) {
                pages.setCurrentItem(i, false);
                run(Duration.ofSeconds(2));
                shoot(screen, "main-" + tabs[i]);
            }
            // The main screen ends the walk.
            return null;
        }
        // Polls up to 30 times at 500 ms of app time, 15 seconds in all. getNextStartedActivity
        // removes each intent it returns, so an intent without a component is dropped and polling
        // continues.
        for (int waited = 0; waited < 30; waited++) {
            run(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
        }
        throw new AssertionError("the screen opened nothing: " + screen.getClass().getName());
    }

    private Activity open(Intent intent) throws Exception {
        // The intent's component names the class to build. setup() takes the activity through
        // create, start, post-create, resume and visible, so its views exist before the
        // screenshot.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        run(Duration.ofSeconds(1));
        shoot(screen, type.getSimpleName());
        return screen;
    }

    /** Runs the main looper for this long of the app's time, letting background replies arrive. */
    private static void run(Duration time) throws InterruptedException {
        // Each 100 ms step of app time idles the main looper, then sleeps 20 ms of real time. Two
        // seconds take 20 steps and about 400 ms of real time.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void shoot(Activity screen, String name) throws Exception {
        View window = screen.getWindow().getDecorView();
        // The decor view must already have a nonzero size, because Bitmap.createBitmap rejects a
        // width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw produce real pixels in the bitmap.
        window.draw(new Canvas(bitmap));
        // shots is incremented first, so names run 01-, 02- and so on. The first file carries the
        // launcher activity's simple class name.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getPath());
    }
}
