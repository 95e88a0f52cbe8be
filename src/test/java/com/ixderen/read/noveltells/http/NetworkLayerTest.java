/*
 * Calls the API wrappers directly, with no screens. A device login through ShelfApiLibUtils must
 * return the token the server() fake stored for the new user. That token is then used to unlock a
 * locked chapter through StoreApiLibUtils. blockingFirst and blockingSubscribe finish both calls
 * on the test thread, so their results can be asserted right after.
 */
package com.ixderen.read.noveltells.http;

import static org.junit.Assert.assertEquals;

import com.ixderen.read.noveltells.AppTestBase;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ixderen.read.lib_common.net.BaseResponse;

public class NetworkLayerTest extends AppTestBase {

    @Test
    public void aCallReachesTheBackendThroughTheSettingAndANonZeroCodeReachesOnError() {
        ReaderParams login = new ReaderParams(RuntimeEnvironment.getApplication());
        login.putExtraParams("aaid", "test-device");
        BaseResponse<LoginInfo> response = ShelfApiLibUtils.getInstance()
                .loginWithDevice(login.generateParamsJson()).blockingFirst();
        // The latest server user is the one this login created, so its stored token must match the
        // one in the reply.
        assertEquals(server().latestUser().token, response.getData().getUser_token());

        // A new user has no coins, so buying a locked chapter is refused with "301".
        ReaderParams unlock = new ReaderParams(RuntimeEnvironment.getApplication());
        unlock.putExtraParams("token", response.getData().getUser_token());
        unlock.putExtraParams("book_id", "1001");
        unlock.putExtraParams("chapter_id", "100104");
        unlock.putExtraParams("unlock_type", "0");
        // A single-slot array lets the anonymous observer record its outcome: "0" from onSuccess,
        // otherwise the error code passed to onError.
        String[] code = new String[1];
        StoreApiLibUtils.getInstance().unlockChapter(unlock.generateParamsJson())
                .blockingSubscribe(new BaseObserver<BaseResponse<ChapterItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChapterItem> reply) {
                        code[0] = "0";
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String msg) {
                        code[0] = errorCode;
                    }
                });
        assertEquals("301", code[0]);
    }
}
