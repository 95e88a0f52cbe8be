/*
 * Builds a second shared Retrofit instance like RetrofitConfig's, but with one fixed base URL that
 * does not depend on the running app package, so it needs no AppThemesUtils setup. The constructor
 * configures the same OkHttp timeouts, retry, body logging and BackendHost interceptor. create
 * turns an API interface into a service bound to that client.
 */
package ixderen.read.lib_common.net;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.utils.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 配置(不自带环境参数)
 */

public class RetrofitNoSelfConfig {

    private static final String TAG = "INTERFACE_LOGGING";

    Retrofit retrofit;

    private static RetrofitNoSelfConfig instance;


    private static boolean isTestServer = true;

    /** 日志拦截器 */
    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(@NonNull String message) {
            LogUtils.ex(TAG, message);
        }
    });

    public static RetrofitNoSelfConfig getInstance() {
        if (instance == null) {
            synchronized (RetrofitNoSelfConfig.class) {
                if (instance == null) {
                    instance = new RetrofitNoSelfConfig();
                }
            }
        }
        return instance;
    }

    private RetrofitNoSelfConfig() {

        // BODY logs the full request and response bodies under TAG.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置超时时间
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
                // The logger is added first, so it sees requests before BackendHost and responses
                // after it.
                okHttpBuilder.addInterceptor(loggingInterceptor);
                okHttpBuilder.addInterceptor(new BackendHost());

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .baseUrl("https://mirror.sample-api.example")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static void setTestServer(boolean isTestServer) {
        RetrofitNoSelfConfig.isTestServer = isTestServer;
    }

    public <T> T create(final Class<T> service) {
        // Returns a proxy whose requests resolve against the fixed base URL.
        return retrofit.create(service);
    }

}
