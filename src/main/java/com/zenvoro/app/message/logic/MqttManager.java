/*
 * Keeps one app-wide MQTT connection and starts it at most once per login. getInstance builds the
 * single manager around an MqttConnection, start connects and then calls connectAndPublish with
 * null arguments, and stop disconnects. Both share the started flag, which start sets only after
 * its connect work is done and stop clears, so the next start after stop connects again.
 */
package com.zenvoro.app.message.logic;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.LogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;

public class MqttManager {
    public static MqttManager instance;

    private MqttConnection mqttConnection;
    private Context context;

    boolean started = false;

    /**
     * The lock makes concurrent first calls build only one manager. Only the context from the
     * first call is kept; contexts passed later are ignored.
     */
    public static synchronized MqttManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttManager(context);
        }
        return instance;
    }

    private MqttManager(Context context) {
        this.context = context;
        mqttConnection = new MqttConnection(context);
    }

    public void start() {
        // With no user logged in there is no connection to make; the start after login makes it.
        if (started || UserSession.getInstance().getUserInfo() == null) {
            return;
        }
        // No subscribeOn is applied and observeOn only moves downstream signals, so the connect
        // work in subscribe runs on the thread that calls start.
        Flowable.create(new FlowableOnSubscribe<ApiResult>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResult> e) {
                LogUtil.logInfo("APP_TAG", "start mqtt");
                // A URISyntaxException from connect is only printed, and connectAndPublish and the
                // started flag still run afterwards.
                try {
                    mqttConnection.connect();
                } catch (URISyntaxException ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                mqttConnection.connectAndPublish(null, null);
                // started becomes true only here, so a second start made before this point still
                // passes the guard above.
                started = true;
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST).observeOn(Schedulers.io()).subscribe();
    }

    public void stop() {
        started = false;
        mqttConnection.disconnect();
    }
}
