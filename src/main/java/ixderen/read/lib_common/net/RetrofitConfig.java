/*
 * Builds one shared Retrofit instance whose base URL depends on the running app package and a
 * test-server flag. getInstance creates it lazily. The constructor first picks rootURL through
 * operServerUrl, then builds an OkHttp client with timeouts, connection retry, body logging and
 * BackendHost. It hands that client to Retrofit with RxJava2 call adapters and Gson conversion,
 * and create turns an API interface into a callable service. The theme lookup needs
 * AppThemesUtils.initApplication to have run first, or the first getInstance throws.
 */
package ixderen.read.lib_common.net;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.Deviceutils;
import ixderen.read.lib_common.utils.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 配置
 */

public class RetrofitConfig {

    private static final String TAG = "INTERFACE_LOGGING";

    Retrofit retrofit;

    /** 接口URL */
    public String rootURL = "https://mirror.sample-api.example";

    private Map<String, String> pubParams = new HashMap<>();

    private Map<String, String> headerParams = new HashMap<>();

    private static RetrofitConfig instance;


    /**
     * Read only while the constructor runs, so setTestServer must be called before the first
     * getInstance; later calls leave the base URL already built unchanged.
     */
    private static boolean isTestServer = false;

    /** 日志拦截器 */
    private HttpLoggingInterceptor loggingInterceptor;

    private Deviceutils deviceutils;

    public static RetrofitConfig getInstance() {
        if (instance == null) {
            synchronized (RetrofitConfig.class) {
                if (instance == null) {
                    instance = new RetrofitConfig();
                }
            }
        }
        return instance;
    }

    private RetrofitConfig() {
        // Must run before the Retrofit builder, which reads rootURL as the base URL.
        operServerUrl();
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                LogUtils.ex(TAG, message);
            }
        });

        // BODY logs headers and the full request and response bodies of every call under TAG.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置超时时间
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
                // OkHttp runs application interceptors in the order added, so the logger sees each
                // request before BackendHost and each response after it.
                okHttpBuilder.addInterceptor(loggingInterceptor);
                okHttpBuilder.addInterceptor(new BackendHost());

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .baseUrl(rootURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private void operServerUrl(){
        // Themes 2, 3, 4 and 5 map to the first host pair. FORNOVEL and every other value,
        // including NOVELTELLS (0), map to the second pair. Each picks its test or live host by
        // isTestServer.
        switch (AppThemesUtils.getInstance().getAppTheme()){
            case AppThemesUtils.APP_THEME_BOUNOVEL:
            case AppThemesUtils.APP_THEME_READFUN:
            case AppThemesUtils.APP_THEME_HEYNOVEL:
            case AppThemesUtils.APP_THEME_TALETREK:
                if(isTestServer){
                    rootURL = "https://apitest.stories-b.example";
                } else {
                    rootURL = "https://api.stories-b.example";
                }
                break;
            case AppThemesUtils.APP_THEME_FORNOVEL:
                if(isTestServer){
                    rootURL = "https://apitest.stories-a.example";
                } else {
                    rootURL = "https://api.stories-a.example";
                }
                break;
            default:
                if(isTestServer){
                    rootURL = "https://apitest.stories-a.example";
                } else {
                    rootURL = "https://api.stories-a.example";
                }
                break;
        }
    }

    public static void setTestServer(boolean isTestServer) {
        RetrofitConfig.isTestServer = isTestServer;
    }

    public <T> T create(final Class<T> service) {
        // Returns a Retrofit proxy whose methods send requests against the base URL fixed at
        // construction.
        return retrofit.create(service);
    }

}
