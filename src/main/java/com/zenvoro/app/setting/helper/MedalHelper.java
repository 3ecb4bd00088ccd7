/*
 * Reads the cached medal list from StudentDataConfig and finds one kind of medal in a list by its
 * type. It also sends a request whose reply body is written to that same StudentDataConfig store.
 * A caller can show loadLocalMedals at once and read it again after the request reports to the
 * subscriber it passed.
 */
package com.zenvoro.app.setting.helper;

import com.zenvoro.app.common.logic.StudentDataConfig;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.http.HttpClient;
import com.zenvoro.app.library.http.RequestListener;
import com.zenvoro.app.setting.model.MedalWrapper;

import java.util.List;

import org.reactivestreams.Subscriber;

/**
 * The student's medals: the cached copy, and a request that refreshes the cache.
 */
public class MedalHelper {

    public List<MedalWrapper> loadLocalMedals() {
        return new StudentDataConfig().getMedals();
    }

    /**
     * Returns the first wrapper whose type equals type, or null for a null list or no match. type
     * itself must not be null, because equals is called on it.
     */
    public MedalWrapper findWrapper(List<MedalWrapper> medals, String type) {
        if (medals != null) {
            for (MedalWrapper wrapper : medals) {
                if (type.equals(wrapper.type)) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    public void requestMedals(Subscriber<ApiResult> subscriber) {
        ApiRequest request = new ApiRequest("https://api.study-app.example/v1/medals");
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onHeader(String header, String body) {
                new StudentDataConfig().setMedals(body);
            }
        }, subscriber);
    }
}
