/*
 * Builds the user's "mine" page: a header view, a column of menu items and an optional VIP view.
 * MinePresenter fetches user info and red-dot status and handles navigation, and the results come
 * back through MineUI callbacks. The fragment registers on the event bus in initData and
 * unregisters in onDestroy. While registered, it refreshes itself on MineMessage events and may
 * open the login page on a ReaderMessgae event. User info is reloaded in onStart and again
 * whenever the fragment becomes visible. The theme value chosen when the layout is inflated also
 * decides where a header click leads.
 */
package com.ixderen.read.noveltells.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.GoodNotifyBean;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.eventbus.FragmentMessage;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.presenter.MinePresenter;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.presenter.ui.MineUI;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.mine.MineItemView;
import com.ixderen.read.noveltells.view.mine.MineTopView;
import com.ixderen.read.noveltells.view.mine.VipView;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements MineUI, SubscribeUI {
    private int appTheme;
    private MineTopView topView;
    private MineItemView itemRewards,itemTransaction,itemRead,itemUGC,itemFollow,itemFeedBack,itemSet;

    private MinePresenter presenter;
    private SubscribePresenter subscribePresenter;
    private View viewLine;

    private VipView vipView;
    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Only theme value 2 switches applyAppThemes off. Values 3 to 5 only pick a layout, and
        // any other value uses the default layout.
        switch(appTheme){
            case 2:
                applyAppThemes = false;
                return R.layout.fragment_mine_heynovel;
            case 3:
                return R.layout.fragment_mine_bounovel;
            case 4:
                return R.layout.fragment_mine_readfun;
            case 5:
                return R.layout.fragment_mine_t;
        }
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        presenter = new MinePresenter(this);
        subscribePresenter = new SubscribePresenter(this);
        // Registration here must be paired with the unregister in onDestroy. Otherwise the bus
        // would keep delivering events to a destroyed fragment.
        EventBusUtils.getInstanse().registerClass(this);
        // The header view gets both presenters, so the header can trigger requests itself.
        topView.setPresenter(presenter,subscribePresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstanse().unRegisterClass(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MineMessage mineMessage){
        // For the user-info refresh message, coin data carried in the event is shown right away,
        // and then full user info is requested again. The red-point message only re-requests the
        // red-dot state.
        if(mineMessage != null){
            if(mineMessage.message == "mine_message_reference_userinfo"){
                GoodNotifyBean notifyBean = mineMessage.notifyBean;
                if(notifyBean != null){
                    topView.updateCoinData(notifyBean);
                }
                presenter.requestUserInfo(false);
            } else if(mineMessage.message == "mine_message_reference_redpoint"){
                presenter.requestRedMessage();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // The stored intoActivity value 3 makes the request pass true. Any other value, including
        // the default −1, passes false. Red-dot status is requested every time the fragment
        // starts.
        int intoActivity = AppPrefs.getSharedInt(getActivity(), ReaderConfig.intoActivity,-1);
        if(intoActivity == 3){
            presenter.requestUserInfo(true);
        }else {
            presenter.requestUserInfo(false);
        }
        presenter.requestRedMessage();
    }

    @Override
    public void setReadPointBean(ReadPointBean readPointBean) {
        // A status of 0 shows that item's indicator. Only the task status decides the red-point
        // flag posted as a FragmentMessage, so feedback alone never sets it.
        int feedBackStatus = readPointBean.getFeedback_status();
        int task_status = readPointBean.getTask_status();
        boolean isShowRedPoint = false;
        if(feedBackStatus == 0){
            itemFeedBack.setTaskIndicatorStatus(View.VISIBLE);
        }else{
            itemFeedBack.setTaskIndicatorStatus(View.GONE);
        }
        if(task_status == 0){
            itemRewards.setTaskIndicatorStatus(View.VISIBLE);
            isShowRedPoint = true;
        }else{
            itemRewards.setTaskIndicatorStatus(View.GONE);
        }
        EventBus.getDefault().post(new FragmentMessage("fragment_message_mine","fragment_message_mine_red_point_reference",isShowRedPoint));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the views or presenters exist, which is why both are
        // null-checked. Becoming visible always triggers a user-info request with false.
        super.setUserVisibleHint(isVisibleToUser);
        if(topView != null){
            topView.setFragmentShow(isVisibleToUser);
        }
        if(isVisibleToUser){
            if(presenter != null){
                presenter.requestUserInfo(false);
            }
        }
    }

    @Override
    protected void initBounovelFeatures() {
        super.initBounovelFeatures();
        // When loadingOnStart is set, every menu item except settings is hidden, along with the
        // divider line. The header stays visible.
        if(loadingOnStart){
            itemRewards.setVisibility(View.GONE);
            itemTransaction.setVisibility(View.GONE);
            itemRead.setVisibility(View.GONE);
            itemUGC.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);

            itemFollow.setVisibility(View.GONE);
            itemFeedBack.setVisibility(View.GONE);
        }

    }

    @Override
    protected void afterInitData() {
        // Every item routes clicks to this fragment, and onSingleClick tells them apart by view
        // id.
        topView.setOnClickListener(this);
        itemRewards.setOnClickListener(this);
        itemTransaction.setOnClickListener(this);
        itemRead.setOnClickListener(this);
        itemUGC.setOnClickListener(this);
        itemFollow.setOnClickListener(this);
        itemFeedBack.setOnClickListener(this);
        itemSet.setOnClickListener(this);
    }

    @Override
    protected void onAppThemeChanged(int currentAppTheme) {
        super.onAppThemeChanged(currentAppTheme);
        // Theme value 1 swaps all seven menu icons. Value 3 swaps five of them and keeps the
        // feedback and settings icons. Other values change no icons.
        if(currentAppTheme == 1){
            itemRewards.setImageViewMarkRes(R.mipmap.icon_mine_earn_fornovel);
            itemTransaction.setImageViewMarkRes(R.mipmap.icon_mine_privacy_fornovel);
            itemRead.setImageViewMarkRes(R.mipmap.icon_team_p_fornovel);
            itemUGC.setImageViewMarkRes(R.mipmap.to_writer_fornovel);
            itemFollow.setImageViewMarkRes(R.mipmap.follow_fornovel);
            itemFeedBack.setImageViewMarkRes(R.mipmap.facebook_img_fornovel);
            itemSet.setImageViewMarkRes(R.mipmap.setting_img_fornovel);
        }else if(currentAppTheme == 3){
            itemRewards.setImageViewMarkRes(R.mipmap.icon_mine_earn_bounovel);
            itemTransaction.setImageViewMarkRes(R.mipmap.icon_mine_privacy_bounovel);
            itemRead.setImageViewMarkRes(R.mipmap.icon_team_p_bounovel);
            itemUGC.setImageViewMarkRes(R.mipmap.to_writer_bounovel);
            itemFollow.setImageViewMarkRes(R.mipmap.follow_bounovel);

        }
    }

    @Override
    protected void onSingleClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.topview){
            // With theme value 5 a header click always opens the user page. Otherwise it opens the
            // login page while the header shows login info, and the user page when it does not.
            if(appTheme == 5){
                presenter.skipToUserPage();
            }else{
                if(topView.isShowLoginInfo()){
                    presenter.skipToUserLoginPage();
                }else{
                    presenter.skipToUserPage();
                }
            }
        }else if(viewId == R.id.img_store) {
            presenter.skipToTopUpPage();
        }else if(viewId == R.id.itemview_rewards){
            presenter.skipToRewardsPage();
        }else if(viewId == R.id.itemview_transaction){
            presenter.skipToConsumpPage();
        }else if(viewId == R.id.itemview_reading){
            presenter.skipToReaddingHistory();
        }else if(viewId == R.id.itemview_ugc_writer){
            presenter.skipToUGCPage();
        }else if(viewId == R.id.itemview_follow){
            presenter.skipToFollowPage();
        }else if(viewId == R.id.itemview_feedback){
            presenter.skipToFeedBackPage();
        }else if(viewId == R.id.itemview_setting){
            presenter.skipToSettingPage();
        }
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        vipView = view.findViewById(R.id.vip_view);
        topView = view.findViewById(R.id.topview);
        itemRewards = view.findViewById(R.id.itemview_rewards);
        itemTransaction = view.findViewById(R.id.itemview_transaction);
        itemRead = view.findViewById(R.id.itemview_reading);
        itemUGC = view.findViewById(R.id.itemview_ugc_writer);
        itemFollow = view.findViewById(R.id.itemview_follow);
        itemFeedBack = view.findViewById(R.id.itemview_feedback);
        itemSet = view.findViewById(R.id.itemview_setting);
        viewLine = view.findViewById(R.id.view_line_oper);
    }

    @Override
    public void setUserInfo(UserInfoItem userInfoItem) {
        // The update is posted to the UI thread, so this callback can be called from any thread.
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(topView != null){
                    // The VIP view is toggled only when the current theme read from AppThemesUtils
                    // is 4, not the stored appTheme. It is shown when the subscription's is_show
                    // value is non-zero.
                    if(AppThemesUtils.getInstance().getAppTheme() == 4){
                        if(userInfoItem.getSubscribe().getIs_show() != 0){
                            if(vipView != null){
                                vipView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(vipView != null){
                                vipView.setVisibility(View.GONE);
                            }
                        }
                    }
                    topView.bindData(userInfoItem);
                }
            }
        });
    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> list) {

    }

    @Override
    public void showSubscribeViewT(SubscriptionBean subscriptionBean) {

    }

    @Override
    public void closedSubscribeView() {

    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public boolean isReaderDialog() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ReaderMessgae readerMessgae){
        // This runs only when the event asks for a login check and the charge-line preference is
        // on. The native flag is stored as true before the login page opens, so the login page
        // opens on the first such event and not on later ones while that flag stays true.
        if(readerMessgae != null && readerMessgae.message == "reader_message_user_amount_refresh"){
            if(readerMessgae.isCheckLogin){
                boolean isOpenLoginInfo = AppPrefs.getSharedBoolean(getActivity(),"pop_login_info_page_charge_line",false);
                if(isOpenLoginInfo){
                    boolean isOpenNative = AppPrefs.getSharedBoolean(getActivity(),"pop_login_info_page_charge_native",false);
                    if(!isOpenNative){
                        AppPrefs.putSharedBoolean(getActivity(),"pop_login_info_page_charge_native",true);
                        presenter.skipToUserLoginPage();
                    }
                }
            }
        }
    }
}
