/*
 * Shows the account screen: avatar, nickname, uid and a list of linked sign-ins, and lets the user
 * change the avatar or nickname, sign in with Facebook, Google or TikTok, or open account
 * deletion. The activity only holds views and dialogs; UserInfoPresenter does the server and
 * sign-in work and reports back through the UserInfoUI methods (setUserInfo, setUserPhoto,
 * bindOperData, finishSelf, getCallbackManager). The appTheme field is shared state: beforeCreate
 * sets it, initView and setAvaterData read it, and onAppThemeChanged overwrites it and restyles
 * every view. Click handlers and dialog actions all go through the presenter that initData
 * creates.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.ixderen.read.noveltells.activity.adapter.UserBindAdapter;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.eventbus.TikTokMessage;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserInfoUI;
import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.ixderen.read.noveltells.view.GridItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.CommonDialog;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.mine.LoginDialog;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UserInfoUI so the presenter can push loaded data, bind errors and a close request
 * back into this screen.
 */
public class AccountInfoActivity extends BaseActivity implements UserInfoUI {

    private TitleViewStyle1 topView;
    private ConstraintLayout layoutRoot;
    private ConstraintLayout layoutUserInfo;
    private TextView textViewDesc;
    private TextView textViewDesc2;
    private ImageView imageViewAvatar;
    private TextView textViewId;
    private TextView textViewName;

    private View viewLine;

    /**
     * Theme number from AppThemesUtils; values 1 to 5 get specific styling, and any other value
     * falls through to the default drawables and avatar.
     */
    private int appTheme;
    private TextView textViewNickName;
    private TextView textViewUid;

    private UserInfoPresenter presenter;
    private RecyclerView recyclerView;
    private UserBindAdapter adapter;

    private CommonDialog dialogName;
    private TextView textViewLogin;
    private TextView textViewLoginOut;

    private LoginDialog loginDialog;
    /**
     * Created in initData and handed every activity result in onActivityResult, so it must exist
     * before any result arrives.
     */
    private CallbackManager callbackManager;

    /**
     * Request codes checked in onActivityResult: a RC_SIGN_IN result goes to handleSignInResult
     * with mode 1, a RC_BIND_IN result with mode 2.
     */
    public static final int RC_BIND_IN = 1075;
    public static final int RC_SIGN_IN = 1076;

    @Override
    protected void initView() {
        topView = findViewById(R.id.title_view);
        layoutRoot = findViewById(R.id.layout_root);
        layoutUserInfo = findViewById(R.id.layout_userinfo);
        textViewDesc = findViewById(R.id.textview_account);
        textViewDesc2 = findViewById(R.id.textview_desc);
        imageViewAvatar = (ImageView) findViewById(R.id.fragment_mine_user_info_avatar);
        textViewId = (TextView) findViewById(R.id.textview_id);
        textViewName = (TextView) findViewById(R.id.textview_name);
        viewLine = (View) findViewById(R.id.view_line);
        textViewUid = findViewById(R.id.user_id);
        textViewNickName = findViewById(R.id.nick_name);
        textViewLogin = findViewById(R.id.tv_login);
        textViewLoginOut = findViewById(R.id.tv_loginout);

        recyclerView = findViewById(R.id.band_list_re);
        // Vertical list of bound accounts; its adapter is only set once setUserInfo receives data.
        LinearLayoutManager layoutManager = new MyContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration dividerCold = new GridItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Divider depends on appTheme, which must already be set by beforeCreate; if it is still
        // 0, or any value other than 2 to 5, the plain divider is used. Themes 2 and 3 share one
        // drawable.
        if (appTheme == 2||appTheme==3) {
            dividerCold.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_newapp));
        }else if(appTheme==4){
            dividerCold.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_newapp_readfun));
        }else if(appTheme==5){
            dividerCold.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_newapp_t));
        }else{
            dividerCold.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        }
        recyclerView.addItemDecoration(dividerCold);

        // Both dialogs are built once here and reused on every click, so their click actions only
        // need to be set once in afterInitData.
        dialogName = new CommonDialog(this);
        dialogName.setCanceledOnTouchOutside(true);

        loginDialog = new LoginDialog(this);
        loginDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {

        String uid = Utils.getUID(this);
        // An empty uid or the literal "none" counts as no account, so the account-deletion entry
        // is hidden.
        if (TextUtils.isEmpty(uid) || TextUtils.equals("none", uid)) {
            textViewLoginOut.setVisibility(View.GONE);
        } else {
            textViewLoginOut.setVisibility(View.VISIBLE);
        }

        // Set up before the presenter is created, since the presenter can obtain it through
        // getCallbackManager.
        callbackManager = CallbackManager.Factory.create();
        setDialogTitleText();

        presenter = new UserInfoPresenter(this);
        // The reply arrives later through setUserInfo, which fills the views and the bind list.
        presenter.requestUserInfoFromServer(false);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // All four views use this activity as listener, so taps end up in onSingleClick, which
        // switches on the view id.
        imageViewAvatar.setOnClickListener(this);
        textViewNickName.setOnClickListener(this);
        textViewLogin.setOnClickListener(this);
        textViewLoginOut.setOnClickListener(this);
        dialogName.setClickAction(new CommonDialog.ClickAction() {
            @Override
            public void onOkAction() {
                String name = dialogName.getEditTextInput();
                // A blank nickname only shows a toast and returns, so the presenter is never
                // called with an empty name.
                if (TextUtils.isEmpty(name)) {
                    showToastMsg(LanguageUtil.getString(getActivity(), R.string.UserInfoActivity_namenonull));
                    return;
                }
                presenter.modifyNickName(name);

            }

            @Override
            public void onCancelAction() {

            }
        });
        // Every login option passes 1, the same mode that a RC_SIGN_IN result passes to
        // handleSignInResult.
        loginDialog.setClickAction(new LoginDialog.ClickAction() {
            @Override
            public void onFBLoginAction() {
                presenter.loginFB(1);
            }

            @Override
            public void onGoogleLoginAction() {
                presenter.loginGoogle(1);
            }

            @Override
            public void onTiktokLoginAction() {
                presenter.loginTiktok(1);
            }
        });
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Reads the theme before the layout is inflated so setTheme can still take effect; themes
        // 1 and other values keep the manifest style.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme == 2||appTheme==3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        }else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Registers the activity with EventBus so onTiktokMsg receives TikTokMessage events.
        return true;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // One layout serves all themes; per-theme colours are applied in onAppThemeChanged
        // instead.
        return R.layout.activity_accountinfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Facebook callback manager sees every result first, whatever its request code, before
        // the codes below are checked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 only triggers a fresh user-info request so the screen shows the latest
        // data.
        if (requestCode == 111) {
            presenter.requestUserInfoFromServer(false);
        } else if (requestCode == RC_SIGN_IN) {
            // Both Google codes parse the returned intent the same way; only the mode number
            // passed to the presenter differs.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 1);
        } else if (requestCode == RC_BIND_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            presenter.handleSignInResult(task, 2);
        }
    }

    @Override
    protected void onSingleClick(View view) {
        int id = view.getId();
        if (id == R.id.fragment_mine_user_info_avatar) {
            presenter.selectPicFromPhoto();
        } else if (id == R.id.nick_name) {
            // The null checks guard against a click before initView or initData has created these
            // objects.
            if (dialogName != null) {
                dialogName.showDialog(false);
            }
        } else if (id == R.id.tv_login) {
            if (loginDialog != null) {
                loginDialog.showDialog(false);
            }
        } else if (id == R.id.tv_loginout) {
            if (presenter != null) {
                presenter.skipToAccountDeletePage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiktokMsg(TikTokMessage msg) {
        // "tiktok_message_finsh" hides the loading dialog and closes the screen;
        // "tiktok_message_dialog" only hides the loading dialog; any other message is ignored.
        if (msg == null) return;
        if (msg.message == "tiktok_message_finsh") {
            Utils.hideLoadingDialog();
            finishSelf();
        } else if (msg.message == "tiktok_message_dialog") {
            Utils.hideLoadingDialog();
        }
    }

    /**
     * Placeholder avatar per theme: themes 2, 3 and 4 share one image, and 0 or any unknown theme
     * uses the generic one.
     */
    private void setAvaterData() {
        switch (appTheme) {
            case 1:
                imageViewAvatar.setImageResource(R.mipmap.icon_def_head_fornovel);
                break;
            case 2:
            case 3:
            case 4:
                imageViewAvatar.setImageResource(R.mipmap.icon_def_head_heynovel);
                break;
            case 5:
                imageViewAvatar.setImageResource(R.mipmap.icon_def_head_t);
                break;
            default:
                imageViewAvatar.setImageResource(R.mipmap.icon_def_head);
                break;
        }
    }

    /**
     * Restyles all views for the new theme. Every branch calls setAvaterData, which replaces any
     * photo already loaded with the placeholder. Theme 1 only changes the avatar and the two
     * button text colours, and a theme outside 1 to 5 changes nothing.
     */
    @Override
    protected void onAppThemeChanged(int appTheme) {
        super.onAppThemeChanged(appTheme);

        // Stored before the branches so setAvaterData picks the placeholder for the new theme, not
        // the old one.
        this.appTheme = appTheme;

        if (appTheme == 3) {
            setAvaterData();
            layoutRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_21272e));
            topView.setTitleColor(Color.WHITE);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_2a2c33_20);
            textViewId.setTextColor(Color.WHITE);
            textViewName.setTextColor(Color.WHITE);
            viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_45485b));

            textViewDesc.setTextColor(Color.WHITE);
            textViewDesc2.setTextColor(ContextCompat.getColor(this, R.color.color_636363));
            textViewUid.setTextColor(ContextCompat.getColor(this, R.color.color_c7c7cc));
            textViewNickName.setTextColor(ContextCompat.getColor(this, R.color.color_c7c7cc));
            textViewLogin.setBackgroundResource(R.drawable.bg_b348fe_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
            recyclerView.setBackgroundResource(R.drawable.bg_2a2c33_20);
        } else if (appTheme == 4) {
            setAvaterData();
            layoutRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_1e1033));
            topView.setTitleColor(Color.WHITE);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_2a1543_20);
            textViewId.setTextColor(Color.WHITE);
            textViewName.setTextColor(Color.WHITE);
            viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_3C2852));

            textViewDesc.setTextColor(Color.WHITE);
            textViewDesc2.setTextColor(ContextCompat.getColor(this, R.color.color_636363));
            textViewUid.setTextColor(ContextCompat.getColor(this, R.color.color_c7c7cc));
            textViewNickName.setTextColor(ContextCompat.getColor(this, R.color.color_c7c7cc));
            textViewLogin.setBackgroundResource(R.drawable.bg_9300ff_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a1543_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
            recyclerView.setBackgroundResource(R.drawable.bg_2a1543_20);
        } else if (appTheme == 5) {
            setAvaterData();
            layoutRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FAFAFA));
            topView.setTitleColor(Color.BLACK);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_ffffff_20);
            textViewId.setTextColor(Color.BLACK);
            textViewName.setTextColor(Color.BLACK);
            viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f0f0f0));

            textViewDesc.setTextColor(Color.BLACK);
            textViewDesc2.setTextColor(getResources().getColor(R.color.color_b9b9b9));

            textViewUid.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewNickName.setTextColor(getResources().getColor(R.color.color_7b7c80));

            textViewLogin.setBackgroundResource(R.drawable.bg_fc7436_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
            recyclerView.setBackgroundResource(R.drawable.bg_ffffff_20);
        }  else if (appTheme == 2) {
            setAvaterData();
            layoutRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_21272e));
            topView.setTitleColor(Color.WHITE);
            layoutUserInfo.setBackgroundResource(R.drawable.bg_2a2c33_20);
            textViewId.setTextColor(Color.WHITE);
            textViewName.setTextColor(Color.WHITE);
            viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_45485b));

            textViewDesc.setTextColor(Color.WHITE);
            textViewDesc2.setTextColor(ContextCompat.getColor(this, R.color.color_636363));

            textViewUid.setTextColor(getResources().getColor(R.color.color_c7c7cc));
            textViewNickName.setTextColor(getResources().getColor(R.color.color_c7c7cc));

            textViewLogin.setBackgroundResource(R.drawable.bg_fb6894_10);
            textViewLoginOut.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewLogin.setTextColor(Color.WHITE);
            textViewLoginOut.setTextColor(Color.WHITE);
            recyclerView.setBackgroundResource(R.drawable.bg_2a2c33_20);
        } else if (appTheme == 1) {
            setAvaterData();

            textViewLogin.setTextColor(getColor(R.color.color_FA7199));

            textViewLoginOut.setTextColor(getColor(R.color.color_959595));

        }

    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    public void setUserPhoto(String photo) {
        GlideImageLoader.setHeadImage(this, photo, imageViewAvatar);
    }

    private void setDialogTitleText() {
        // The title is a fixed English string, not looked up through LanguageUtil like the toast
        // text.
        String EditNickname = "Edit nickname";
        dialogName.setTitleText(EditNickname);
    }

    @Override
    public void setUserInfo(UserInfoItem userInfoItem) {
        // Loads the server avatar when one is given, otherwise shows the theme's placeholder.
        if (StringUtil.isNotEmpty(userInfoItem.getAvatar()))
            GlideImageLoader.setHeadImage(this, userInfoItem.getAvatar(), imageViewAvatar);
        else
            setAvaterData();
        textViewNickName.setText(userInfoItem.getNickname());
        // Appending an empty string passes the uid to setText as text, whatever its type.
        textViewUid.setText(userInfoItem.getUid() + "");
        List<UserInfoItem.BindListBean> list = userInfoItem.getBind_list();
        // A new adapter replaces the old one on every refresh; it gets the presenter so each bind
        // row can act through it.
        adapter = new UserBindAdapter(list, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindOperData(String type, String msg, String status_cd) {
        // Only types "331" and "332" produce a toast; any other type, and the msg and status_cd
        // arguments, are ignored.
        if ("331".equals(type)) {
            ToastUtil.showToast(this, "The current Facebook has been bound to another account.");
        } else if ("332".equals(type)) {
            ToastUtil.showToast(this, "The current Google has been bound to another account.");
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Hands the presenter this activity as the lifecycle owner.
        return this;
    }
}
