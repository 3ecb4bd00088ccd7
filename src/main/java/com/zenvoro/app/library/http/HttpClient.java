/*
 * Every request goes through call, which runs it, checks the HTTP status and parses the JSON
 * reply, then either returns an ApiResult or throws. send wraps call in a Flowable that runs on an
 * io thread and delivers on the main thread, and an optional listener is told first on the io
 * thread. execute runs call synchronously on the caller's thread. Any code other than "0" is an
 * error, and "401" also posts a token LogOutEvent before the throw.
 */
package com.zenvoro.app.library.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.library.event.LogOutEvent;
import com.zenvoro.app.library.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends requests and turns the platform's replies {"code","message","data"} into ApiResults:
 * on success code is the request URL and data the payload's JSON text; a failure carries
 * "code:message". A rejected token also posts a LogOutEvent.
 */
public class HttpClient {
    private static final String CODE_OK = "0";
    private static final String CODE_TOKEN = "401";
    private static final String DEFAULT_ERROR = "网络异常，请稍后重试";
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public void send(HttpRequest request, Subscriber<ApiResult> subscriber) {
        send(request, null, subscriber);
    }

    public void send(HttpRequest request, RequestListener listener) {
        send(request, listener, null);
    }

    /**
     * Runs the request on an io thread; the listener sees the payload there, before the
     * subscriber gets the result on the main thread.
     */
    public void send(final HttpRequest request, final RequestListener listener, Subscriber<ApiResult> subscriber) {
        Flowable<ApiResult> flowable = Flowable.create(new FlowableOnSubscribe<ApiResult>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResult> emitter) throws Exception {
                ApiResult result;
                try {
                    result = call(request, DEFAULT_ERROR);
                } catch (Exception e) {
                    if (listener != null) {
                        // The listener gets the exception message through onResult, e.g. "3:bad"
                        // for a platform error or the default network message. On success it gets
                        // onHeader with the URL and data instead.
                        listener.onResult(e.getMessage());
                    }
                    // Skipping onError after cancellation keeps RxJava from sending the error to
                    // its global handler as undeliverable.
                    if (!emitter.isCancelled()) {
                        emitter.onError(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onHeader(result.code, result.data);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (subscriber != null) {
            flowable.subscribe(subscriber);
        } else {
            // Without a subscriber the request still runs: results are dropped and errors are only
            // logged, so no error goes unhandled.
            flowable.subscribe(new Consumer<ApiResult>() {
                @Override
                public void accept(ApiResult result) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) {
                    LogUtil.logException(t);
                }
            });
        }
    }

    /**
     * Runs the request on the calling thread. On failure it reports the error through the
     * emitter (server message, else errorMsg) and returns null.
     */
    public ApiResult execute(HttpRequest request, String errorMsg, FlowableEmitter<ApiResult> emitter) {
        try {
            return call(request, errorMsg);
        } catch (Exception e) {
            if (emitter != null && !emitter.isCancelled()) {
                emitter.onError(e);
            }
            return null;
        }
    }

    private ApiResult call(HttpRequest request, String errorMsg) throws Exception {
        String fallback = errorMsg == null || errorMsg.isEmpty() ? DEFAULT_ERROR : errorMsg;
        HttpResponse response = request.execute();
        int status = response.getStatusCode();
        // Any status outside 200 to 299 throws the fallback message before the body is read; e.g.
        // 404 and 302 both fail here.
        if (status < 200 || status >= 300) {
            response.close2();
            throw new Exception(fallback);
        }
        JSONObject reply;
        try {
            reply = JSON.parseObject(readText(response.getStream()));
        } catch (Exception e) {
            LogUtil.logException(e);
            throw new Exception(fallback);
        } finally {
            // The response is closed whether or not parsing succeeds; a parse failure is logged
            // and callers see the fallback message instead.
            response.close2();
        }
        if (reply == null) {
            throw new Exception(fallback);
        }
        String code = reply.getString("code");
        String message = reply.getString("message");
        // A missing code is not "0", so it fails too. E.g. code "401" with message "expired" posts
        // the logout event and throws "401:expired"; a null message gives "401:" plus the
        // fallback.
        if (!CODE_OK.equals(code)) {
            if (CODE_TOKEN.equals(code)) {
                LogOutEvent event = new LogOutEvent();
                event.logOutType = LogOutEvent.TYPE_TOKEN;
                event.msg = message;
                EventBus.getDefault().post(event);
            }
            throw new Exception(code + ":" + (message == null ? fallback : message));
        }
        ApiResult result = new ApiResult();
        // Here code holds the request URL rather than the platform code, which on this path is
        // always "0".
        result.code = request.getUrl();
        result.message = message;
        result.detail = reply.getString("detail");
        Object data = reply.get("data");
        // A string payload is kept as it is, while an object, array or number is serialised to
        // JSON text; e.g. {"id":5} becomes the string {"id":5}, and 7 becomes "7".
        result.data = data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data);
        return result;
    }

    private static String readText(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // All bytes are collected before decoding as UTF-8, so a character split across two
        // buffers still decodes whole.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
