/*
 * Login screen offering Facebook, Google and TikTok sign-in, plus links to the terms and privacy
 * pages; the presenter performs each login. Clicks reach onSingleClick once afterInitData has
 * registered the listeners. Results from outside sign-in flows come back through onActivityResult,
 * which feeds every result to the Facebook CallbackManager and hands Google results to the
 * presenter by request code. When the presenter calls bindOperData, a single reused dialog shows
 * an account name and texts, and confirming starts Facebook or Google login in mode 1. TikTok
 * outcomes arrive as EventBus messages that hide the loading dialog and may close the screen.
 */
package com.ixderen.read.noveltells.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.eventbus.TikTokMessage;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserInfoUI;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLoginActivity extends BaseActivity implements UserInfoUI {
    private ImageView imageViewIcon;
    private ImageView imageViewClosed;
    private ConstraintLayout layoutFaceBook;
    private ConstraintLayout layoutGoogle;
    private ConstraintLayout layoutTiktok;
    private TextView textViewTerms;
    private TextView textViewPolicy;

    private BaseAlertDialog alertDialog;

    /**
     * Type code from the last bindOperData call that showed the dialog, read when the user
     * confirms.
     */
    private String bindType;

    private UserInfoPresenter presenter;

    /**
     * Created in initData, exposed to the presenter through getCallbackManager, and given every
     * activity result.
     */
    private CallbackManager callbackManager;

    private int appTheme;

    /**
     * Results with this code go to handleSignInResult with mode 1, and RC_BIND_IN results with
     * mode 2.
     */
    public final static int RC_SIGN_IN = 1076;
    public final static int RC_BIND_IN = 1075;

    @Override
    protected void initData() {
        // 初始化
        callbackManager = CallbackManager.Factory.create();

        presenter = new UserInfoPresenter(this);
    }

    @Override
    protected void initView() {
        imageViewIcon = findViewById(R.id.imageview_icon);
        imageViewClosed = findViewById(R.id.imageview_closed);
        layoutFaceBook = findViewById(R.id.layout_facebook);
        layoutGoogle = findViewById(R.id.layout_google);
        layoutTiktok = findViewById(R.id.layout_tiktok);
        textViewTerms = findViewById(R.id.text_agree_desc2_one);
        textViewPolicy = findViewById(R.id.text_agree_desc2_three);
    }

    @Override
    public void setUserInfo(UserInfoItem infoItem) {

    }

    @Override
    public void setUserPhoto(String url) {

    }

    @Override
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        // Code 111 does not carry a Google result, so only the user info is reloaded.
        if (requestCode == 111) {
            presenter.requestUserInfoFromServer(false); //重新请求用户信息
        } else if (requestCode == RC_SIGN_IN) {
            // The Task may hold a failed sign-in; it goes to the presenter unresolved, along with
            // the mode for the request code.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 1);
        } else if (requestCode == RC_BIND_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 2);
        }
    }

    @Override
    public void bindOperData(String type, String desc, String other) {
        // Any type other than "332" shows "Facebook": "331" or an unknown code gives Facebook, and
        // "332" gives Google.
        String name = "Facebook";

        if ("331".equals(type)) {
            name = "Facebook";
        } else if ("332".equals(type)) {
            name = "Google";
        }

        // The dialog is built once and reused. Its confirm action uses the type from the call
        // that last showed it.
        if (alertDialog
                == null) {
            alertDialog =
                    new BaseAlertDialog(UserLoginActivity.this, 5, "Tips", "", new BaseAlertDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm starts Facebook login only for "331". Any other stored type,
                            // including null, starts Google login, in mode 1 unlike the buttons'
                            // mode 2.
                            if ("331".equals(bindType)) {
                                presenter.loginFB(1);
                            } else {
                                presenter.loginGoogle(1);
                            }
                        }

                        @Override
                        public void onCacel() {

                        }
                    });
        }

        // A call while the dialog is visible is dropped and leaves bindType unchanged. The
        // finishing check avoids showing a window for an activity that is closing.
        if (alertDialog
                != null && !alertDialog
                .isShowing() && !this.isFinishing()) {
            // The copy is needed because the anonymous listener can only capture an effectively
            // final local, and name is reassigned above.
            String finalName = name;
            bindType = type;
            // The listener is replaced on each show, so the dialog content always comes from the
            // call that opened it.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alertDialog.setSwitchContent(finalName, desc, other);

                }
            });
            alertDialog.show();
        }

    }

    @Override
    public void finishSelf() {
        finish();
        // Replaces the default exit transition with the slide-out animation and no enter
        // animation.
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }


    private void skipToWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(UserLoginActivity.this, WebViewActivity.class);
        // The page URL is passed under the "result" extra.
        intent.putExtra("result", url);
        startActivity(intent);
    }

    @Override
    protected void onSingleClick(View v) {
        if (v.getId() == R.id.imageview_closed) {
            finish();
            overridePendingTransition(0, R.anim.translate_dialog_out);
        } else if (v.getId() == R.id.layout_facebook) {  // facebook登录
            // The login buttons pass mode 2, while the bind dialog's confirm passes mode 1.
            presenter.loginFB(2);
        } else if (v.getId() == R.id.layout_google) {
            presenter.loginGoogle(2);
        } else if (v.getId() == R.id.layout_tiktok) {
            presenter.loginTiktok(2);
        } else if (v.getId() == R.id.text_agree_desc2_one) {  // 服务条款
            skipToWebPage(getTermsUrl());
        } else if (v.getId() == R.id.text_agree_desc2_three) {  // 隐私协议
            skipToWebPage(getPolicyUrl());
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // 监听
        imageViewClosed.setOnClickListener(this);
        layoutFaceBook.setOnClickListener(this);
        layoutGoogle.setOnClickListener(this);
        // findViewById returns null when the inflated layout has no such view, so the TikTok row
        // is wired only if present.
        if (layoutTiktok != null) {
            layoutTiktok.setOnClickListener(this);
        }

        textViewTerms.setOnClickListener(this);
        textViewPolicy.setOnClickListener(this);
    }

    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        if (theme == 1) {
            // Only theme 1 swaps the icon; the other themes keep the icon from their layout.
            imageViewIcon.setImageResource(R.mipmap.splsh_icon_fornovel);
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 3, 4 and unknown ids fall through to the default layout.
        if (appTheme == 2) {
            return R.layout.activity_userlogin_heynovel;
        } else if (appTheme == 0) {
            return R.layout.activity_userlogin_noveltells;
        } else if (appTheme == 5) {
            return R.layout.activity_userlogin_t;
        } else if (appTheme == 1) {
            return R.layout.activity_userlogin_fornovel;
        }

        return R.layout.activity_userlogin;
    }

    /**
     * Picks the terms page for the current theme; unknown ids get the last, fallback address.
     */
    private String getTermsUrl() {
        if (appTheme == 3) {
            return "https://terms.portal-a.example/BrandD";
        } else if (appTheme == 4) {
            return "https://terms.portal-a.example/BrandE";
        } else if (appTheme == 1) {
            return "https://terms.portal-b.example/BrandB";
        } else if (appTheme == 0) {
            return "https://terms.portal-b.example/BrandA";
        } else if (appTheme == 2) {
            return "https://terms.portal-a.example/BrandC";
        } else if (appTheme == 5) {
            return "https://api.portal-a.example/site/BrandF/termofuse";
        }

        return "https://terms.portal-b.example/BrandC";
    }

    /**
     * Same theme-to-page split as the terms link, for the privacy page.
     */
    private String getPolicyUrl() {
        if (appTheme == 3) {
            return "https://privacy.portal-a.example/BrandD";
        } else if (appTheme == 4) {
            return "https://privacy.portal-a.example/BrandE";
        } else if (appTheme == 1) {
            return "https://privacy.portal-b.example/BrandB";
        } else if (appTheme == 0) {
            return "https://privacy.portal-b.example/BrandA";
        } else if (appTheme == 2) {
            return "https://privacy.portal-a.example/BrandC";
        } else if (appTheme == 5) {
            return "https://api.portal-a.example/site/BrandF/privacy";
        }
        return "https://privacy.portal-b.example/BrandC";
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiktokMsg(TikTokMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.message == "tiktok_message_finsh") {
            Utils.hideLoadingDialog();
            finishSelf();
        } else if (msg.message == "tiktok_message_dialog") {
            Utils.hideLoadingDialog();
        }
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected boolean shouldHideNavBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same slide-out exit as the close button.
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }
}
