package com.telvito.qyyz.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import com.telvito.qyyz.SPManager;
import com.telvito.qyyz.core.http.ApiService;

/**
 * The application; it holds the API client, built on first use for the server SPManager names.
 */
public class App extends Application {
    private static App instance;
    private ApiService mApi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public ApiService getApi() {
        if (mApi == null) {
            mApi = ApiService.create(SPManager.getBaseUrl());
        }
        return mApi;
    }
}
