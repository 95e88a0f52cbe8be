// Stand-in for the TikTok open SDK's BaseResp: TikTok's answer, with an error code (0 = success, -2 = cancelled).
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseResp {

    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_CANCEL = -2;

    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == ERROR_CODE_OK;
    }

    public boolean isCancel() {
        return errorCode == ERROR_CODE_CANCEL;
    }
}
