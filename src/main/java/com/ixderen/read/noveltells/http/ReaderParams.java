/*
 * Builds the JSON body for service calls. Callers add call-specific keys with putExtraParams, then
 * generateParamsJson merges them over device, app and login fields read at that moment. Because
 * the time and token are read on each call, JSON built earlier can go stale.
 */
package com.ixderen.read.noveltells.http;

import android.content.Context;

import com.dorretra.BuildConfig;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求参数：公共参数（设备、版本、登录信息）加上每个接口自己的参数，生成 JSON 作为请求体
 */
public class ReaderParams {

    private Context context;

    /**
     * Insertion order is kept, so extra keys appear in the JSON in the order they were put;
     * putting a key again keeps its place and takes the new value.
     */
    private Map<String, String> extraParams = new LinkedHashMap<>();

    /**
     * Without a context (a replay before any screen has run) the application context is used.
     */
    public ReaderParams(Context context) {
        this.context = context != null ? context : ReaderApplication.getAppContext();
    }

    public void putExtraParams(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * Common fields first, then the call's own keys (which win on a clash).
     */
    public String generateParamsJson() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("osType", Utils.getOsType());
        params.put("sysVer", Utils.getSystemVersion());
        params.put("product", Utils.getProduct(context));
        // Whole seconds since the epoch, made by integer division: 1234567 ms gives "1234".
        params.put("time", System.currentTimeMillis() / 1000 + "");
        params.put("token", Utils.getToken(context));
        params.put("uid", Utils.getUID(context));
        params.put("udid", DeviceIdUtil.getDeviceId(context));
        params.put("ver", Utils.getAppVersionName(context));
        params.put("device", Utils.getSystemModel());
        params.put("packageName", BuildConfig.APPLICATION_ID);
        params.put("marketChannel", Utils.getChannelName(context));
        params.putAll(extraParams);
        return HttpUtils.getGson().toJson(params);
    }
}
