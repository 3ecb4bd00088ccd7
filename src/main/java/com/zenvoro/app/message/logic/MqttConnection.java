/*
 * Keeps one MQTT connection for the logged-in user, built with the fusesource callback client,
 * both for receiving notices and for publishing messages. connect() only configures the client and
 * installs a listener, and connectAndPublish opens the socket. The first publish therefore runs
 * publish, then sendWhenReady, then connect, then connectAndPublish, and then publish again once
 * the connection is up. On connecting, the listener subscribes to the user's private topic or to
 * the saved topics, and incoming publishes on those topics go to NoticeDispatcher. Send results
 * are reported by setting send_status on the MessageBean and posting it on the default EventBus.
 */
package com.zenvoro.app.message.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.library.util.PayloadCodec;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.bean.MessageBean;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.greenrobot.eventbus.EventBus;

public class MqttConnection {
    private CallbackConnection callbackConnection;
    private MQTT mqttClient;
    private Listener listener;
    private final String logTag = "mqtt";
    /**
     * Topics whose subscription succeeded. They are resubscribed on every onConnected, used to
     * filter incoming publishes, and unsubscribed and cleared by disconnect; while the list is
     * empty, onConnected falls back to the private topic.
     */
    private List<Topic> topics;
    private String userName = "userName";
    private String password = "password";
    // The broker host; the zenvoro.server setting (host:port) points it at this machine.
    private String host = System.getProperty("zenvoro.server", "").isEmpty() ? "api.example" : System.getProperty("zenvoro.server").split(":")[0];
    private String backupHost = "api-backup.example";
    /**
     * Messages handed to publish before a client existed. The list is synchronized because the
     * asynchronous send callbacks remove entries through updateSendStatus, and removal uses
     * MessageBean.equals, meaning msgType plus time.
     */
    private List<MessageBean> pendingMessages;
    private Context context;
    private final boolean connected = false;
    private NoticeDispatcher dispatcher;

    /**
     * Only sets up state; no client exists until connect() runs, and connect() needs a logged-in
     * user.
     */
    public MqttConnection(Context context) {
        topics = new ArrayList<>();
        this.context = context;
        pendingMessages = Collections.synchronizedList(new ArrayList<MessageBean>());
        dispatcher = NoticeDispatcher.getInstance();
    }

    /**
     * Reports a send outcome: 1 from the publish success callback, -1 on any failure. The bean
     * itself is posted on the default EventBus, so listeners get the same instance with
     * send_status updated; a null message is ignored.
     */
    private void updateSendStatus(MessageBean message, int sendStatus) {
        if (message == null)
            return;
        pendingMessages.remove(message);
        message.send_status = sendStatus;
        EventBus.getDefault().post(message);
    }

    /**
     * Subscribes asynchronously. Topics are saved only in onSuccess, and the contains check skips
     * topics already in the list.
     */
    private void subscribeTopics(final Topic[] topicList) {
        callbackConnection.subscribe(topicList, new Callback<byte[]>() {

            @Override
            public void onSuccess(byte[] qoses) {
                Log.e("mqtt", "subscribe successful");
                for (int i = 0; i < topicList.length; i++) {//save the topics that need to be subscribe when user reconnect
                    if (!topics.contains(topicList[i]))
                        topics.add(topicList[i]);
                }
            }
            @Override
            public void onFailure(Throwable value) {
                Log.e("mqtt", "subscribe fail");
            }
        });
    }

    /**
     * Builds the client lazily when none exists, then opens the connection and publishes.
     * connect() returns without building anything when no user is logged in.
     */
    private synchronized void sendWhenReady(String topic, MessageBean message) {

        try {
            if (callbackConnection == null || mqttClient == null) {
                connect();
            }
            connectAndPublish(topic, message);
        } catch (Exception e) {
            // Any exception while connecting or publishing marks the message failed (-1) and tears
            // down whatever connection is held.
            updateSendStatus(message, -1);
            ThrowableExtension.printStackTrace(e);
            disconnect();
        }
    }

    /**
     * Builds a fresh MQTT client and callback connection from the current session, replacing any
     * held ones, and registers the listener; it does not open the network connection. With no
     * logged-in user it returns and leaves the fields unchanged.
     */
    public synchronized void connect() throws URISyntaxException {
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        mqttClient = new MQTT();
        // Only the host comes from the zenvoro.server setting; the port is fixed at 1883 whatever
        // the setting holds.
        mqttClient.setHost(host, 1883);
        // Persistent session keyed by clientId, so the broker keeps this user's subscriptions and
        // queued QoS 1 messages across disconnects.
        mqttClient.setCleanSession(false);
        //the client send heartbeat to server with KeepAlive seconds span.
        mqttClient.setKeepAlive((short) 30);
        mqttClient.setUserName(userName);
        // The session token is the password, and a not-authorized refusal reported to the
        // listener's onFailure logs the user out.
        mqttClient.setPassword(userInfo.token);
        mqttClient.setClientId(userInfo.uid);  //id must be unique on the server, or the old client will fail to connect when server detect the same clientId.

        //Send will log if client disconnect abnormally.
        mqttClient.setWillTopic("server/will");
        mqttClient.setWillMessage("will json");
        mqttClient.setWillQos(QoS.AT_LEAST_ONCE);
        mqttClient.setWillRetain(false);
        mqttClient.setVersion("3.1.1");
        //5 seconds between 2 reconnect.
        mqttClient.setReconnectDelay(5000);
        //8 seconds at most delay between each reconnect.
        mqttClient.setReconnectDelayMax(8000);
        callbackConnection = mqttClient.callbackConnection();
        listener = new Listener() {

            // Runs on every connect and reconnect. The first time, topics is empty and the private
            // topic is subscribed; once that subscription succeeds it is saved, so later
            // reconnects take the else branch and resubscribe the saved array.
            @Override
            public void onConnected() {
                LogUtil.logInfo(logTag, "mqtt onConnected");
                if (StringUtil.isEmptyList(topics)) {
                    String topic = "private" + StringUtil.encode(userInfo.uid);
                    subscribe(new String[]{topic});
                } else {
                    Topic[] topicList = new Topic[topics.size()];
                    topicList = topics.toArray(topicList);
                    subscribeTopics(topicList);
                }
            }

            @Override
            public void onDisconnected() {
                Log.e("mqtt", "====mqtt disconnected=====");
            }

            // An "Already connected" failure is ignored. A message containing
            // CONNECTION_REFUSED_NOT_AUTHORIZED means the token credentials were refused, and the
            // app logs out.
            @Override
            public void onFailure(Throwable throwable) {
                Log.e("mqtt", "====mqtt onFailure=====" + throwable.toString());
                if ("Already connected".equals(throwable.getMessage())) {
                    Log.e(logTag, "mqtt has connected!");
                    return;
                }
                Log.e("mqtt", "connect failure " + throwable.toString());
                if (throwable.getMessage().contains("CONNECTION_REFUSED_NOT_AUTHORIZED")) {
                    MyApplication.instance.logout();
                }
            }

            // Decodes the body as UTF-8 and accepts it only if the topic name exactly matches a
            // saved topic; otherwise it returns without acknowledging or dispatching. Exceptions
            // are printed and swallowed.
            @Override
            public void onPublish(UTF8Buffer topic, Buffer msg, Runnable ack) {
                try {
                    String body = new String(msg.toByteArray(), "UTF-8");
                    LogUtil.logInfo(logTag, Thread.currentThread().getName() + "receive topic " + topic.toString() + " msg:" + body);
                    boolean isMyTopic = false;
                    String topicName = topic.toString();
                    // Scans every saved topic, so the warning is logged once for each saved topic
                    // that does not match, even when another one does.
                    if (topics != null && topics.size() > 0) {
                        for (Topic myTopic : topics) {
                            if (myTopic.name().toString().equals(topicName))
                                isMyTopic = true;
                            else
                                LogUtil.logWarnWithTag(logTag, "not my topic");
                        }
                    }
                    if (!isMyTopic)
                        return;
                    // The ack is sent before dispatching, so the message is acknowledged even if
                    // NoticeDispatcher drops it or fails to store it.
                    ack.run();
                    dispatcher.dispatch(body);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        };
        callbackConnection.listener(listener);
    }

    /**
     * Sends a message at QoS 1. An empty topic or null message returns without touching
     * send_status. Without a client, the message is queued and the connect path calls this again
     * from connectAndPublish's success callback, where the connection is set.
     */
    protected synchronized void publish(final String topic, final MessageBean message) {
        if (TextUtils.isEmpty(topic) || message == null) {
            return;
        }

        if (callbackConnection == null || mqttClient == null) {
            pendingMessages.add(message);
            sendWhenReady(topic, message);
            return;
        }
        byte[] payload = null;
        // Serialized with fastjson, so the readStatus key name from JSONField applies.
        String realData = JSON.toJSONString(message);
        // The server/will topic gets the plain JSON bytes in the platform default charset. Every
        // other topic gets the PayloadCodec.encode output, and an encode exception leaves payload
        // null.
        if (topic.equals("server/will")) {
            payload = realData.getBytes();
        } else {
            try {
                payload = PayloadCodec.encode(realData);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // A null payload here means encoding threw, and the message is marked failed (-1).
        if (StringUtil.isEmpty(topic) || payload == null) {
            updateSendStatus(message, -1);
            return;
        }
        // Retain is true, so the broker stores this as the topic's retained message and delivers
        // it to later subscribers. The outcome arrives only in the callback.
        callbackConnection.publish(topic, payload, QoS.AT_LEAST_ONCE, true, new Callback<Void>() {
            @Override
            public void onSuccess(Void value) {
                LogUtil.logInfo(logTag, "send msg success");
                updateSendStatus(message, 1);
            }

            @Override
            public void onFailure(Throwable value) {
                LogUtil.logInfo(logTag, "send msg failed");
                updateSendStatus(message, -1);
            }
        });
    }

    /**
     * Wraps each name in a QoS 1 Topic and subscribes. Does nothing when the array is null or
     * before connect() has created the connection, and exceptions are logged rather than thrown.
     */
    public void subscribe(String[] topicStrings) {
        try {
            LogUtil.logInfo(logTag, "client is :" + (callbackConnection == null));
            LogUtil.logInfo(logTag, "tns is :" + (topicStrings == null));
            if (callbackConnection == null || topicStrings == null)
                return;
            Topic[] topics = new Topic[topicStrings.length];
            for (int i = 0; i < topics.length; i++) {
                topics[i] = new Topic(topicStrings[i], QoS.AT_LEAST_ONCE);
                LogUtil.logInfo(logTag, "topic: " + topicStrings[i]);
            }
            if (this.topics == null)
                this.topics = Arrays.asList(topics);
            subscribeTopics(topics);
        } catch (Exception e) {
            Log.e("mqtt", e.getMessage());
        }
    }

    /**
     * Unsubscribes every saved topic, then on either outcome clears topics, disconnects, kills the
     * connection and drops the listener. Because topics is cleared, the next onConnected
     * subscribes the private topic again.
     */
    public void disconnect() {
        LogUtil.logInfo(logTag, "disconnect");
        if (callbackConnection != null && !StringUtil.isEmptyList(topics)) {
            UTF8Buffer[] subTopics = new UTF8Buffer[topics.size()];
            for (int i = 0, lenght = subTopics.length; i < lenght; i++) {
                subTopics[i] = new UTF8Buffer(topics.get(i).name());
            }
            callbackConnection.unsubscribe(subTopics, new Callback<Void>() {
                @Override
                public void onSuccess(Void value) {
                    LogUtil.logWarnWithTag(logTag, "unsubscribe success");
                    topics.clear();
                    try {
                        callbackConnection.disconnect(null);
                        callbackConnection.kill(null);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    listener = null;
                }

                @Override
                public void onFailure(Throwable value) {
                    LogUtil.logWarnWithTag(logTag, "unsubscribe onFailure");
                    topics.clear();
                    try {
                        callbackConnection.disconnect(null);
                        callbackConnection.kill(null);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    listener = null;
                }
            });
        } else if (callbackConnection != null) {
            // No saved topics, so there is nothing to unsubscribe and the connection is closed
            // directly.
            try {
                callbackConnection.disconnect(null);
                callbackConnection.kill(null);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            listener = null;
        }
    }

    /**
     * Opens the connection prepared by connect() and publishes once it is up; it uses
     * callbackConnection directly, so connect() must have built it. With no network, the message
     * is marked failed (-1) without trying.
     */
    public synchronized void connectAndPublish(final String topic, final MessageBean message) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            updateSendStatus(message, -1);
            return;
        }
        callbackConnection.connect(new Callback<Void>() {

            @Override
            public void onSuccess(Void value) {
                // publish now sees a non-null connection and sends instead of queueing again.
                publish(topic, message);
            }

            @Override
            public void onFailure(Throwable value) {
                if ("Already connected".equals(value.getMessage())) {
                    Log.e(logTag, "mqtt has connected!");
                    return;
                }
                // Any other connect failure marks the message failed (-1).
                Log.e(logTag, "mqtt failed " + value.getMessage());
                updateSendStatus(message, -1);
            }
        });
    }
}
