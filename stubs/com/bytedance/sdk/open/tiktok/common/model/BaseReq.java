// Stand-in for the TikTok open SDK's BaseReq: a request sent to TikTok.
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseReq {

    public String state;
}
