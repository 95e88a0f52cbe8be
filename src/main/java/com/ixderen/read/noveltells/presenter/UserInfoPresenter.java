/*
 * Presenter for the user-profile screen that links the screen to the app's user endpoints. It
 * signs in or binds third-party accounts (Facebook, Google, TikTok), changes the nickname, picks
 * and uploads an avatar, refreshes user info and opens account deletion. Every server call builds
 * a ReaderParams JSON body, runs on the io scheduler, delivers results on the main thread and is
 * tied to the UI's lifecycle through RxLife.as(this). Third-party flows run in two steps: a public
 * method starts the provider's UI, then the provider's result leads to loginFaceBook or the
 * private loginGoogle. A successful login stores the token and uid in AppPrefs, syncs the device
 * and closes the screen. Each request shows the loading dialog through userInfoUI and hides it on
 * every exit path.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.ixderen.read.noveltells.activity.AccountDeleteActivity;
import com.ixderen.read.noveltells.bean.LocalMediaBean;
import com.ixderen.read.noveltells.bean.LoginInfo;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.UserInfoUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.GlideEngine;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Extends BaseScope with the UI's lifecycle owner so each RxLife.as(this) subscription below is
 * bound to that owner's lifecycle.
 */
public class UserInfoPresenter extends BaseScope {

    /**
     * The single view every method and callback reports to; it is assigned once in the constructor
     * and shared by all requests.
     */
    UserInfoUI userInfoUI;

    public UserInfoPresenter(UserInfoUI userInfoUI) {
        // super must receive the lifecycle owner before any request is made, so the owner is read
        // from the UI first.
        super(userInfoUI.getLifecycleOwner());
        this.userInfoUI = userInfoUI;
    }

    /**
     * FaceBook登录后的处理
     *
     * @param faceBookId
     * @param token
     * @param loginType 1 登录，其他为绑定
     */
    final void loginFaceBook(String faceBookId, String token, int loginType) {
        ReaderParams params = new ReaderParams(userInfoUI.getActivity());
        params.putExtraParams("fbuid", faceBookId);
        params.putExtraParams("access_token", token);
        String info = params.generateParamsJson();
        // loginType 1 selects the login endpoint; any other value selects the bind endpoint, and
        // the bind flows in this class pass 2.
        final String url;
        if (1 == loginType) {
            url = "/user/app-login-facebook";
        } else {
            url = "/user/app-bind-facebook";
        }
        // Login and bind share one API call and differ only by url, so the same three callbacks
        // handle both results.
        MineApiLibUtils.getInstance().loginOrBindFBAccount(url, info).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<LoginInfo>>() {
                    @Override
                    protected void onFailure(Throwable e, String code, String msg) {
                        // A transport or server failure hides the dialog and shows the message
                        // text supplied by BaseObserver.
                        userInfoUI.hideLoaddingDialog();
                        userInfoUI.showToastMsg(msg);
                    }

                    @Override
                    protected void onErrorResponse(Throwable e, String code, BaseResponse<LoginInfo> data) {
                        // After the base handling, the error code and the current and old
                        // nicknames from the response body go to bindOperData; when there is no
                        // body or no data the method only hides the dialog.
                        super.onErrorResponse(e, code, data);
                        userInfoUI.hideLoaddingDialog();
                        if (data == null) {
                            return;
                        }
                        UserInfoItem dataItem = data.getData();
                        if (dataItem == null) {
                            return;
                        }
                        userInfoUI.bindOperData(code, dataItem.getNickname(), dataItem.getOld_nickname());
                    }

                    @Override
                    protected void onSuccess(BaseResponse<LoginInfo> data) {
                        userInfoUI.hideLoaddingDialog();
                        if (data == null) {
                            return;
                        }
                        try {
                            UserInfoItem dataItem = data.getData();
                            if (dataItem == null) {
                                return;
                            }
                            //保存登录的状态
                            AppPrefs.putSharedBoolean(userInfoUI.getActivity(), "pop_login_info_page_charge_line", false);
                            AppPrefs.putSharedBoolean(userInfoUI.getActivity(), "pop_login_info_page_task_line", false);
                            AppPrefs.putSharedString(userInfoUI.getActivity(), "token", dataItem.getUser_token());
                            AppPrefs.putSharedString(userInfoUI.getActivity(), "uid", String.valueOf(dataItem.getUid()));
                            //登录的时候，申请一下设备注册接口，给当前登录的用户注册设备
                            ReaderConfig.syncDevice(userInfoUI.getActivity());
                            userInfoUI.showToastMsg("Sign in successfully");
                            // Closes the screen only after a successful login or bind; any
                            // exception in this block is swallowed, and the dialog has already
                            // been hidden above.
                            userInfoUI.finishSelf();
                        } catch (Exception ignored) {
                        }

                    }
                });
    }

    /**
     * 更新用户头像
     *
     * @param file
     */
    private void uploadImg(File file) {
        // The dialog appears before the file is read and base64-encoded, and that encoding runs on
        // the calling thread.
        userInfoUI.showLoaddingDialog("");
        // Builds a data URI from the file bytes; the prefix always declares JPEG whatever the
        // picked format was.
        String image = "data:image/jpeg;base64," + ImageUtil.imageToBase64(file);

        ReaderParams params = new ReaderParams(userInfoUI.getActivityContext());
        params.putExtraParams("avatar", image);
        Log.d("AvatarUpload", "info =" + image);
        String info = params.generateParamsJson();
        Log.d("AvatarUpload", "info222 =" + info);
        // The encoded image travels inside the JSON body that generateParamsJson produced.
        MineApiLibUtils.getInstance().uploadImg(info).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<String>>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<String>> data) {
                        userInfoUI.hideLoaddingDialog();
                        // Success posts the same refresh event that requestUserInfoFromServer
                        // posts when notify is true.
                        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                    }

                    @Override
                    protected void onFailure(Throwable e, String code, String msg) {
                        // Failure only hides the dialog; the preview set in selectPicFromPhoto
                        // stays on screen.
                        userInfoUI.hideLoaddingDialog();
                    }
                });
    }

    /**
     * Resolves a file: or content: Uri to a File on disk; for any other scheme it returns null.
     */
    private File uriToFile(final Uri uri, final Context context) {
        File file = null;
        if ("file".equals(uri.getScheme())) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                // The selection reads "(" + DATA + "=?)" and the path is passed as a selection
                // argument rather than joined into the SQL text.
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);

                // The loop keeps the values from the last matching row; when no row matches, path
                // remains the decoded input path and index stays 0.
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }

                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            // The File is built from the MediaStore path if one was found, otherwise from the
            // decoded Uri path.
            if (path != null) {
                file = new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For content: Uris the DATA column of that Uri's own row is read, and only the first
            // row is used.
            String[] pojo = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, pojo, null, null, null);
            String path = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            file = new File(path);
        }
        return file;
    }

    /**
     * 绑定第三方账号
     */
    public void bindAccount(UserInfoItem.BindListBean item) {
        // The item's action string picks the provider; an empty action does nothing.
        String itemName = item.getAction();
        if (TextUtils.isEmpty(itemName)) {
            return;
        }
        if (TextUtils.equals(itemName, "bindFacebook")) {
            // A status of 1 skips the flow, and any other status starts the provider's bind flow
            // with type 2.
            if (1 != item.getStatus()) {
                loginFB(2);
            }

        } else if (TextUtils.equals(itemName, "bindTiktok")) {
            if (1 != item.getStatus()) {
                loginTiktok(2);
            }

        } else {
            if (1 != item.getStatus()) {
                loginGoogle(2);
            }
        }
    }

    /**
     * Receives the Google sign-in Task that the activity gets back after loginGoogle(int);
     * loginType has to be the one that matches the request code used there.
     */
    public void handleSignInResult(Task<GoogleSignInAccount> completedTask, int loginType) {
        try {
            // getResult with ApiException.class throws that exception when sign-in failed, so the
            // catch block below handles every failed attempt.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String fullName = account.getDisplayName();
                String gidToken = account.getId();
                Uri uri = account.getPhotoUrl();
                String email = account.getEmail();
                // A missing photo is sent as an empty avatarUrl; otherwise the Uri is turned into
                // its string form.
                if (uri != null) {
                    loginGoogle(gidToken, fullName, uri + "", loginType, email);
                } else {
                    loginGoogle(gidToken, fullName, "", loginType, email);
                }

                TextUtils.isEmpty(email);
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            // Hides the dialog that loginGoogle(int) left open, because no server call will
            // follow.
            userInfoUI.hideLoaddingDialog();
        }
    }


    /**
     * 进行 facebook 的登录操作
     */
    public void loginFB(int loginType) {
        // The dialog stays up until the server call in loginFaceBook finishes, or until cancel or
        // error.
        userInfoUI.showLoaddingDialog("");

        LoginManager.getInstance().logInWithReadPermissions(userInfoUI.getActivity(), Arrays.asList("public_profile,email"));
        // The callback fires only when the activity passes its results to the CallbackManager
        // returned by getCallbackManager.
        LoginManager.getInstance().registerCallback(userInfoUI.getCallbackManager(), new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                final AccessToken accessToken = loginResult.getAccessToken();

                // Without a cached Profile the server call waits for a ProfileTracker; the tracker
                // stops at its first change, so that path calls loginFaceBook once.
                if (Profile.getCurrentProfile() == null) {
                    ProfileTracker profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(
                                Profile profile,
                                Profile currentProfile) {
                            this.stopTracking();
                            Profile.setCurrentProfile(currentProfile);
                            // currentProfile ---- 得到的是用户信息
                            String token = accessToken.getToken();
                            String fbuid = accessToken.getUserId();
                            // The id and token come from the AccessToken captured at login, not
                            // from the new Profile.
                            loginFaceBook(fbuid, token, loginType);
                        }
                    };
                    profileTracker.startTracking();
                } else {
                    String token = accessToken.getToken();
                    String fbuid = accessToken.getUserId();
                    loginFaceBook(fbuid, token, loginType);
                }


                GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(@Nullable JSONObject object, @Nullable GraphResponse response) {

                    }
                });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name,location");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();//  执行异步操作

            }

            @Override
            public void onCancel() {
                Log.d("infos", "onCancel");
                userInfoUI.hideLoaddingDialog();
            }

            @Override
            public void onError(FacebookException error) {
                // An authorization error with a current token present calls logOut, which clears
                // that token before the next attempt.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                Log.d("infos", "onError" + error.toString());
                // Cancel and error both hide the dialog that loginFB showed.
                userInfoUI.hideLoaddingDialog();
            }
        });
    }

    /*
     *  第三登录
     * */
    public void loginGoogle(int loginType) {
        userInfoUI.showLoaddingDialog("");
        // Asks for id, email and profile, which supply getId, getEmail, getDisplayName and
        // getPhotoUrl in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();
        // The dialog shown above stays open through the Google UI until handleSignInResult or the
        // server call hides it.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(userInfoUI.getActivity(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        // The result returns to the activity's onActivityResult under request code 1076 for login
        // or 1075 for bind.
        if (1 == loginType) {//登陆
            userInfoUI.getActivity().startActivityForResult(signInIntent, 1076);
        } else {//绑定
            userInfoUI.getActivity().startActivityForResult(signInIntent, 1075);
        }


    }


    public void loginTiktok(int tiktokType) {
        // This flow shows its loading dialog through Utils, not through userInfoUI.
        Utils.showLoadingDialog(userInfoUI.getActivity());
        // The authorization result does not come back to this method, so the login/bind type is
        // kept in a static field on ReaderApplication.
        ReaderApplication.tiktokType = tiktokType;
        TikTokOpenApi ttOpenApi = TikTokOpenApiFactory.create(userInfoUI.getActivity());
        // Call the authorize method to open the TikTok app and authorize it.
        Authorization.Request request = new Authorization.Request(); //Create the request for authorization.
        // Requests only the basic user-info permission scope.
        request.scope = "user.info.basic"; //Specify the permission scope to authorize.
        request.state = "xxx";
        // Opens the TikTok app for authorization; this presenter makes no server call here.
        ttOpenApi.authorize(request);
    }

    /**
     * 更改昵称
     */
    public void modifyNickName(String nickName) {
        // The dialog is not hidden on success, because requestUserInfoFromServer shows it again
        // and hides it itself.
        userInfoUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(userInfoUI.getActivity());
        params.putExtraParams("nickname", nickName);
        String info = params.generateParamsJson();
        MineApiLibUtils.getInstance().modifyNickName(info).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<String>>>() {
                    @Override
                    protected void onFailure(Throwable e, String code, String msg) {
                        userInfoUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<String>> data) {
                        // A successful rename reloads user info with notify true, so the refresh
                        // event is posted after the new data is set.
                        requestUserInfoFromServer(true);
                    }
                });
    }

    /**
     * getUserInfo接口
     */
    public void requestUserInfoFromServer(boolean notify) {
        // Sends only the base ReaderParams fields; the server picks the user, and no user id is
        // added here.
        userInfoUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(userInfoUI.getActivityContext());
        String info = params.generateParamsJson();
        MineApiLibUtils.getInstance().requestUserInfoFromServer(info).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<UserInfoItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<UserInfoItem> data) {
                        if (data != null) {
                            UserInfoItem dataItem = data.getData();
                            if (dataItem != null) {
                                // The screen is updated only when both the response and its data
                                // are present.
                                userInfoUI.setUserInfo(dataItem);
                            }
                        }
                        // The refresh event is posted even when the response carried no data.
                        if (notify) {
                            EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                        }
                        // On success the dialog closes after a 150 delay instead of immediately.
                        userInfoUI.delayHideLoaddingDialog(150);
                    }

                    @Override
                    protected void onFailure(Throwable e, String code, String msg) {
                        userInfoUI.hideLoaddingDialog();
                    }
                });
    }


    public void selectPicFromPhoto() {
        // Opens the gallery for one compressed image and passes the chosen path to the callback
        // below.
        PictureSelector.create(userInfoUI.getActivity())
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCompress(true)
                .minimumCompressSize(100)
                .circleDimmedLayer(true)
                .isPreviewVideo(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {

                        List<LocalMedia> resultItem = result;
                        for (LocalMedia localMedia : resultItem) {
                            LocalMediaBean localImage = new LocalMediaBean();
                            String uri = null;
                            // Path priority is compressed path, then real path, then raw path, so
                            // with a compressed copy present that copy is shown and uploaded.
                            if (StringUtil.isNotEmpty(result.get(0).getCompressPath())) {
                                uri = result.get(0).getCompressPath();
                            } else if (StringUtil.isNotEmpty(result.get(0).getRealPath())) {
                                uri = result.get(0).getRealPath();
                            } else {
                                uri = result.get(0).getPath();
                            }

                            localImage.setImage(uri);

                            // The local preview is set before the upload, and a failed upload does
                            // not remove it.
                            userInfoUI.setUserPhoto(uri);
                            // The path goes through Uri.fromFile, so uriToFile always takes its
                            // file: branch here.
                            uploadImg(uriToFile(Uri.fromFile(new File(uri)), userInfoUI.getActivity()));
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 跳转到注销界面
     */
    public void skipToAccountDeletePage() {
        Activity activity = userInfoUI.getActivity();
        // A null activity returns without navigating.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, AccountDeleteActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Second step of the Google flow, called only from handleSignInResult with the account fields
     * already extracted.
     */
    private void loginGoogle(final String gidToken, final String fullName, final String imgUrl, final int loginType, String email) {
        ReaderParams params = new ReaderParams(userInfoUI.getActivity());
        params.putExtraParams("gid", gidToken);
        params.putExtraParams("nickName", fullName);
        params.putExtraParams("avatarUrl", imgUrl);
        // A null or empty email is sent as "".
        params.putExtraParams("email", TextUtils.isEmpty(email) ? "" : email);

        String info = params.generateParamsJson();

        final String url;
        // The same 1-means-login rule as loginFaceBook chooses between the login and bind
        // endpoints.
        if (1 == loginType) {
            url = "/user/app-login-google";
        } else {
            url = "/user/app-bind-google";
        }

        MineApiLibUtils.getInstance().loginOrBindGoogleAccount(url, info).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<LoginInfo>>() {
                    @Override
                    protected void onFailure(Throwable e, String code, String msg) {
                        userInfoUI.hideLoaddingDialog();
                        userInfoUI.showToastMsg(msg);
                    }

                    // Same error handling as the Facebook flow: the error code and both nicknames
                    // go to bindOperData when data is present.
                    @Override
                    protected void onErrorResponse(Throwable e, String code, BaseResponse<LoginInfo> data) {
                        super.onErrorResponse(e, code, data);
                        userInfoUI.hideLoaddingDialog();
                        if (data == null) {
                            return;
                        }
                        UserInfoItem dataItem = data.getData();
                        if (dataItem == null) {
                            return;
                        }
                        userInfoUI.bindOperData(code, dataItem.getNickname(), dataItem.getOld_nickname());
                    }

                    @Override
                    protected void onSuccess(BaseResponse<LoginInfo> data) {
                        userInfoUI.hideLoaddingDialog();
                        if (data == null) {
                            return;
                        }
                        try {
                            UserInfoItem dataItem = data.getData();
                            if (dataItem == null) {
                                return;
                            }
                            //保存登录的状态
                            AppPrefs.putSharedBoolean(userInfoUI.getActivity(), "pop_login_info_page_charge_line", false);
                            AppPrefs.putSharedBoolean(userInfoUI.getActivity(), "pop_login_info_page_task_line", false);

                            AppPrefs.putSharedString(userInfoUI.getActivity(), "token", dataItem.getUser_token());
                            AppPrefs.putSharedString(userInfoUI.getActivity(), "uid", String.valueOf(dataItem.getUid()));

                            //登录的时候，申请一下设备注册接口，给当前登录的用户注册设备
                            ReaderConfig.syncDevice(userInfoUI.getActivity());
                            userInfoUI.showToastMsg("Sign in successfully");
                            userInfoUI.finishSelf();
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

}
