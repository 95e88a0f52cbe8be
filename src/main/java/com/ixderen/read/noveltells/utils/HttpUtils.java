/*
 * Posts JSON to full URLs through one shared OkHttp client and turns each {code, msg, data} reply
 * into one callback. The call is enqueued, so OkHttp parses the reply on its own thread, and
 * deliver then posts the result to the main looper. A network error, a non-2xx status, an
 * unparsable body and a code other than "0" all end in onErrorResponse.
 */
package com.ixderen.read.noveltells.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.net.BackendHost;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 直接请求完整地址的接口：POST 参数 JSON，返回体 {code, msg, data} 中 code 为 "0" 时把 data 部分
 * （对象按 JSON 文本，字符串按原文）交给 onResponse，否则把 msg 交给 onErrorResponse。
 */
public class HttpUtils {

    /**
     * Content type of each request body. params is sent as given, so the caller must pass JSON
     * text already.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static HttpUtils instance;

    private static Gson gson = new Gson();

    /**
     * Timeouts are per phase: 15 s to connect, then 20 s for each read or write. Every request
     * through this client also passes the BackendHost interceptor.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new BackendHost())
            .build();

    /**
     * Main-looper handler, so listeners can update views directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * @param onMainThread 调用方传入的标记；不论其值，结果都在主线程回调（调用方在回调里直接操作界面）
     */
    public void sendRequestRequestParams3(String url, String params, boolean onMainThread, ResponseListener listener) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(params, JSON)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(listener, false, response.code() + " " + response.message());
                        return;
                    }
                    // A body that is not a JSON object, or that has no code field, throws here and
                    // is reported by the catch below.
                    JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if ("0".equals(body.get("code").getAsString())) {
                        JsonElement data = body.get("data");
                        String text = "";
                        if (data != null && !data.isJsonNull()) {
                            // A string or number in data goes out as its plain text, e.g. the JSON
                            // "abc" becomes abc. Objects and arrays go out as their JSON text.
                            text = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                        }
                        deliver(listener, true, text);
                    } else {
                        JsonElement msg = body.get("msg");
                        deliver(listener, false, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                    }
                } catch (Exception e) {
                    deliver(listener, false, e.getMessage());
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // return for a non-2xx status.
                    response.close();
                }
            }
        });
    }

    private void deliver(ResponseListener listener, boolean success, String text) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onResponse(text);
                } else {
                    listener.onErrorResponse(text);
                }
            }
        };
        mainHandler.post(runnable);
    }

    public interface ResponseListener {
        void onResponse(String response);

        void onErrorResponse(String msg);
    }
}
