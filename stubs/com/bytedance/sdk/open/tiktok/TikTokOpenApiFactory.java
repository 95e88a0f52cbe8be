// Stand-in for the TikTok open SDK's TikTokOpenApiFactory: authorization completes with the account set on the stand-in, else is cancelled.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

/**
 * TikTok cannot be reached here. authorize plays the TikTok app: on the main looper it starts the
 * answering activity with a success carrying the auth code set by setSignInAccount, or with a
 * cancellation when none is set.
 */
public final class TikTokOpenApiFactory {

    private static final String EXTRA_ERROR_CODE = "standin.tiktok.error_code";
    private static final String EXTRA_AUTH_CODE = "standin.tiktok.auth_code";
    private static final String EXTRA_STATE = "standin.tiktok.state";
    private static final String EXTRA_SCOPE = "standin.tiktok.scope";

    private static TikTokOpenConfig config;
    private static String authCode;

    private TikTokOpenApiFactory() {
    }

    /**
     * Test/run hook: the auth code that TikTok answers authorizations with; null means no
     * account, so authorizations are cancelled.
     */
    public static synchronized void setSignInAccount(String code) {
        authCode = code;
    }

    public static boolean init(TikTokOpenConfig openConfig) {
        config = openConfig;
        return true;
    }

    public static TikTokOpenApi create(final Activity activity) {
        return new TikTokOpenApi() {
            @Override
            public boolean authorize(final Authorization.Request request) {
                final String code;
                synchronized (TikTokOpenApiFactory.class) {
                    code = authCode;
                }
                final String entry = request.callerLocalEntry != null ? request.callerLocalEntry
                        : activity.getPackageName() + ".tiktokapi.TikTokEntryActivity";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClassName(activity.getPackageName(), entry);
                        intent.putExtra(EXTRA_ERROR_CODE, code == null ? BaseResp.ERROR_CODE_CANCEL : BaseResp.ERROR_CODE_OK);
                        intent.putExtra(EXTRA_AUTH_CODE, code);
                        intent.putExtra(EXTRA_STATE, request.state);
                        intent.putExtra(EXTRA_SCOPE, request.scope);
                        activity.startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, BaseResp.ERROR_CODE_CANCEL);
                response.errorMsg = response.isSuccess() ? "" : "cancelled";
                response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                response.state = intent.getStringExtra(EXTRA_STATE);
                response.grantedPermissions = response.isSuccess() ? intent.getStringExtra(EXTRA_SCOPE) : null;
                handler.onResp(response);
                return true;
            }
        };
    }
}
