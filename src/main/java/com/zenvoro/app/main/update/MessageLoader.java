/*
 * Singleton that, only when the network is available, asks the banner API and the notice manager
 * (messages "all" from "0") to fetch data. Both requests report to the same subscriber; nothing is
 * returned or cached here.
 */
package com.zenvoro.app.main.update;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.NetworkUtil;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.message.logic.NoticeManager;

import org.reactivestreams.Subscriber;

public class MessageLoader {
    private static MessageLoader instance;

    public static synchronized MessageLoader getInstance() {
        if (instance == null) {
            instance = new MessageLoader();
        }
        return instance;
    }

    public void loadMessages(Subscriber<ApiResult> subscriber) {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.instance)) {
            return;
        }
        AccountApi accountApi = new AccountApi();
        accountApi.loadBanners(subscriber);
        NoticeManager manager = new NoticeManager();
        manager.pullMessages("all",
                "0",subscriber);
    }
}
