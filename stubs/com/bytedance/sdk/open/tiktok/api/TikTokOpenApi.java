// Stand-in for the TikTok open SDK's TikTokOpenApi: asks TikTok to authorize, and reads its answer.
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;

/**
 * authorize opens the answering activity: request.callerLocalEntry, or by default
 * "<package name>.tiktokapi.TikTokEntryActivity". That activity passes its intent to
 * handleIntent, which hands the Authorization.Response to the handler's onResp.
 */
public interface TikTokOpenApi {

    boolean authorize(Authorization.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
