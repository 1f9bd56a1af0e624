package com.telririx.bklib.api;

import android.os.Handler;
import android.os.Looper;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.Executor;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds ApiAskService on a base URL. Every service of the process shares one OkHttpClient, whose
 * cookie jar keeps the cookies the server sets: that session is all the v1/auth calls carry of the
 * user. Replies are delivered on the main thread.
 */
public class ApiClient {
    private static OkHttpClient client;

    /**
     * Synchronized so two first calls on different threads cannot build two clients with separate
     * cookie jars.
     */
    public static synchronized ApiAskService create(String baseUrl) {
        // Built once, on the first call, so every service shares this cookie jar and thus the
        // login session.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new JavaNetCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ALL)))
                    .build();
        }
        // Retrofit takes only a base URL ending in "/", and callers pass folder URLs without it.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit runs callbacks on this executor, so each reply is posted to the
                        // main thread and may touch views.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(ApiAskService.class);
    }
}
