/*
 * A JUnit rule that gives each Robolectric test a fresh stub server and clean app state. before()
 * restarts the RxJava schedulers, ends any MQTT session, replaces the default EventBus and clears
 * the session, upload and notice singletons, then starts the server on a free port and publishes
 * its address in the zenvoro.server system property. after() undoes the same steps. The static
 * helpers reach private fields by reflection through field(). logIn, stopMqtt and waitUntil work
 * together: a login opens MQTT, stopMqtt closes it, and waitUntil runs the main looper so
 * callbacks posted there run while the test thread polls.
 */
package com.zenvoro.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zenvoro.app.common.logic.NotificationHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.img.upload.OssUploader;
import com.zenvoro.app.login.account.AccountLogin;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.logic.MqttConnection;
import com.zenvoro.app.message.logic.MqttManager;
import com.zenvoro.app.message.logic.NoticeDispatcher;
import com.zenvoro.stub.StubServer;

import org.fusesource.mqtt.client.CallbackConnection;
import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server for one test, with the app pointed at it, and waiting for
 * work that ends on the main looper.
 */
public class TestSupport extends ExternalResource {
    /**
     * Set anew in before() for each test. signIn asks it for tokens, and tests query it for what
     * the app sent.
     */
    public StubServer server;

    @Override
    protected void before() throws Exception {
        // requests an earlier test left running would reach this test's server
        Schedulers.shutdown();
        Schedulers.start();
        // MQTT is stopped before any singleton is cleared, because stopMqtt reads
        // MqttManager.instance and would find nothing to close once it is gone.
        stopMqtt();
        resetEventBus();
        resetSingleton(UserSession.class);
        resetSingleton(OssUploader.class);
        resetMessaging();
        // Port 0 lets the server take any free port, so the property is set from the started
        // server and any code reading it afterwards reaches this test's instance.
        server = StubServer.start(0);
        System.setProperty("zenvoro.server", server.address());
    }

    @Override
    protected void after() {
        // The reflective resets throw checked exceptions, which after() cannot declare, so they
        // are rethrown unchecked. The server is stopped and the property cleared only when they
        // succeed.
        try {
            stopMqtt();
            resetSingleton(UserSession.class);
            resetMessaging();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.stop();
        System.clearProperty("zenvoro.server");
    }

    /**
     * Ends the MQTT session a login opened while its broker still runs, so it outlives no test
     * and no later login of its account (which the broker would refuse it, logging that one out):
     * the app disconnects only a subscribed connection, so one still on its way is killed too.
     */
    public static void stopMqtt() throws Exception {
        MqttManager mqtt = MqttManager.instance;
        if (mqtt != null) {
            mqtt.stop();
            // Reads MqttManager's private mqttConnection and then that object's private
            // callbackConnection to reach the fusesource connection underneath.
            Object connection = field(MqttConnection.class, "callbackConnection").get(field(MqttManager.class, "mqttConnection").get(mqtt));
            if (connection != null) {
                ((CallbackConnection) connection).kill(null);
            }
            // Clearing the static instance makes mqttSubscribed report false from here on.
            MqttManager.instance = null;
            // Polls the broker for up to three seconds until it reports no session. On timeout the
            // method returns anyway and does not fail.
            long end = System.currentTimeMillis() + 3000;
            while (!StubServer.mqttIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        }
    }

    /**
     * Finds only fields declared on this exact class, not inherited ones, and opens even private
     * ones for reflective get and set.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The app's MQTT connection holds its subscription once the broker acknowledged it. */
    public static boolean mqttSubscribed() throws Exception {
        // False when no manager exists. Otherwise true as soon as the connection's topics list
        // holds an entry.
        return MqttManager.instance != null && !((List<?>) field(MqttConnection.class, "topics")
                .get(field(MqttManager.class, "mqttConnection").get(MqttManager.instance))).isEmpty();
    }

    /**
     * Earlier tests' applications and screens stay registered on the default bus; a new bus
     * holds only this test's application.
     */
    private static void resetEventBus() throws Exception {
        // Nulling the static defaultInstance makes the next getDefault() create a new bus instead
        // of returning the old one.
        field(EventBus.class, "defaultInstance").set(null, null);
        // The application is registered again on the new bus so that it receives this test's
        // events.
        EventBus.getDefault().register(MyApplication.instance);
    }

    /** The notice singletons keep the application they were made with. */
    private static void resetMessaging() throws Exception {
        resetSingleton(NoticeDispatcher.class);
        resetSingleton(NotificationHelper.class);
    }

    /** Static singletons outlive a test's application; each test starts without them. */
    public static void resetSingleton(Class<?> type) throws Exception {
        // Every class passed here needs a static field named exactly instance. Nulling it means
        // the next access does not see the previous object.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A session saved for the account with this uid, with a token this test's server issued. */
    public UserInfo signIn(String uid, int userType) {
        // The uid must be a decimal integer string because it is also parsed into userId; for
        // example "10001" gives userId 10001.
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.userId = Integer.parseInt(uid);
        user.userType = userType;
        // The token comes from this test's server, so it is one that server issued. Saving through
        // UserSession stores the whole user as the current session.
        user.token = server.issueToken(uid);
        UserSession.getInstance().saveUserInfo(user);
        return user;
    }

    /** A logged-in session for a test, made through the app's own login chain. */
    public static void logIn(String account, String password) throws Exception {
        // A session left by an earlier login is closed first, so the broker sees only the new one.
        stopMqtt();
        final TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new AccountLogin().login(account, password, subscriber);
        // The subscriber terminates on either completion or error. assertComplete then fails the
        // test if the login ended in an error.
        waitUntil(() -> subscriber.isTerminated());
        subscriber.assertComplete();
    }

    /** The middle colour of stubs/server/picture.png, which the stand-in serves for the records' image URLs. */
    public static final int PICTURE = 0xFF9ACDFC;

    /** The colour in the middle of the decoded picture that an image view shows; 0 while it shows none. */
    public static int shownColor(ImageView view) {
        // Also returns 0 when the drawable is null or is not a bitmap, such as a vector
        // placeholder.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For a 100 by 60 bitmap this samples pixel (50, 30).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round drains the main looper so that posted callbacks can change the condition,
            // then sleeps briefly so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last drain runs the work posted by the callback that made the condition true, such as
        // view updates after a reply.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
