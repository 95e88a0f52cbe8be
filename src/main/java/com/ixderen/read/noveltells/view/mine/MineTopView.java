/*
 * Builds the header of the user's profile page: avatar, nickname, UID, gold and silver balances, a
 * login prompt and, for theme 5, VIP and subscription controls. The theme number picks the layout,
 * then bindViews sets padding, colours and the default avatar to match. bindData fills everything
 * from a UserInfoItem and keeps that item, because a later subscription click reads from it.
 * Clicks go through onSingleClick to the MinePresenter. updateCoinData refreshes only the two
 * balances.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.GoodNotifyBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.MinePresenter;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;
import com.zyyoona7.popup.EasyPopup;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class MineTopView extends BaseViewGroup {

    private EasyPopup easyPopup;
    private ImageView imageViewAvatar;
    private TextView textViewName;
    private TextView textViewGold;
    private TextView textViewCoupons;
    private ImageView imageViewMark;
    private TextView textViewUid;
    private TextView textViewTopUp;
    private ConstraintLayout layoutCoupons;
    private MinePresenter presenter;
    private UserInfoItem infoItem;
    private ImageView imageViewLogin;
    private TextView textViewLogin;
    /**
     * First set from the theme passed to getThemedLayoutId, then overwritten by setAppTheme from
     * AppThemesUtils. bindData, bindSubscribData and initData all branch on the value it holds at
     * that moment.
     */
    private int appTheme;
    private TextView textViewVip;
    private TextView textViewLoginin;
    private TextView textViewVipZj;
    private ImageView imageViewVip;
    private ConstraintLayout layoutVip;
    private TextView textViewTime;
    private View viewLine;
    /**
     * Must be true when bindData runs for the login hint popup to appear.
     */
    private boolean isFragmentShow = false;

    private SubscribePresenter subscribePresenter;

    public MineTopView(@NonNull Context context) {
        this(context,null);
    }

    public MineTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragmentShow(boolean b){
        isFragmentShow = b;
    }

    /**
     * Only the MinePresenter is stored. onSingleClick ignores every click while it is null.
     */
    public void setPresenter(MinePresenter p, SubscribePresenter p1){
        presenter = p;
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme = theme;
        // Themes 2 and 3 share the heynovel layout, 4 uses readfun and 5 uses the t layout. Any
        // other value, including 0 and 1, falls through to view_mine_top. For example, theme 3
        // gives view_mine_top_heynovel.
        if (theme == 2||theme == 3) {
            return R.layout.view_mine_top_heynovel;
        }else if(theme == 4){
            return  R.layout.view_mine_top_readfun;
        }else if(theme == 5){
            return  R.layout.view_mine_top_t;
        }
        return R.layout.view_mine_top;
    }

    @Override
    protected int getClickTimeDis() {
        return 500;
    }

    @Override
    protected void bindViews(View view) {
        // A width of 0 in ConstraintLayout params means the width comes from the parent's
        // constraints, while the height wraps the content.
        setLayoutParams(new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewTime = view.findViewById(R.id.user_vip_time);
        viewLine = view.findViewById(R.id.view_center);
        layoutCoupons = view.findViewById(R.id.layout_coupons);
        textViewName = view.findViewById(R.id.fragment_mine_user_info_nickname);
        textViewGold = view.findViewById(R.id.silverRemain_te);
        textViewCoupons = view.findViewById(R.id.ticketRemain_te);
        imageViewAvatar = view.findViewById(R.id.fragment_mine_user_info_avatar);
        imageViewMark = view.findViewById(R.id.imageview_photo_mark);
        textViewUid=view.findViewById(R.id.user_uid);
        textViewTopUp = view.findViewById(R.id.img_store);
        imageViewLogin = view.findViewById(R.id.imageview_login_mark);
        textViewLogin = view.findViewById(R.id.user_login);
        textViewVip = view.findViewById(R.id.fragment_mine_user_id);
        textViewLoginin = view.findViewById(R.id.fragment_mine_login_id);
        imageViewVip = view.findViewById(R.id.imageview_vip);
        layoutVip = view.findViewById(R.id.layout_vip);
        textViewVipZj = view.findViewById(R.id.img_store_t);
        // Themes 2 to 5 get 16dp side padding and 50dp top padding. Themes 0 and 1 get only the
        // 16dp sides. Any other theme value leaves the padding unchanged. dip2px returns a float,
        // which is cast to int.
        if(appTheme ==2){//heynover
            int paddingDp = (int) DimensionPixelUtil.dip2px(context, 16);
            int topDp = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(paddingDp,topDp,paddingDp,0);
            imageViewLogin.setImageResource(R.mipmap.image_login_mark_heynovel);
            textViewLogin.setTextColor(getResources().getColor(R.color.color_fa6894));
        }else if(appTheme ==3){//bounovel
            int paddingDp = (int) DimensionPixelUtil.dip2px(context, 16);
            int topDp = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(paddingDp,topDp,paddingDp,0);
            textViewTopUp.setBackgroundResource(R.drawable.bg_b348fe_10);
        }else if(appTheme ==5){//T
            int paddingDp = (int) DimensionPixelUtil.dip2px(context, 16);
            int topDp = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(paddingDp,topDp,paddingDp,0);
            textViewTopUp.setBackgroundResource(R.drawable.bg_fc7436_10);
        }else if(appTheme ==4){//Readfun
            int paddingDp = (int) DimensionPixelUtil.dip2px(context, 16);
            int topDp = (int) DimensionPixelUtil.dip2px(context, 50);
            setPadding(paddingDp,topDp,paddingDp,0);
            textViewTopUp.setBackgroundResource(R.drawable.bg_9300ff_10);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
        }else if(appTheme ==1){//fornovel
            float paddingDp = DimensionPixelUtil.dip2px(context, 16);
            setPadding((int) paddingDp,0,(int) paddingDp,0);
        }else if(appTheme ==0){
            float paddingDp = DimensionPixelUtil.dip2px(context, 16);
            setPadding((int) paddingDp,0,(int) paddingDp,0);
            imageViewLogin.setImageResource(R.mipmap.image_login_mark_noveltells);
            textViewLogin.setTextColor(getResources().getColor(R.color.color_686BFB));
            textViewTopUp.setBackgroundResource(R.drawable.bg_686bfb_21);
        }
        //修改头像和icon
        setAppTheme();
    }

    @Override
    protected void onSingleClick(View v) {
        // Nothing happens on any click until setPresenter has been given a non-null presenter.
        if(presenter==null) {
            return;
        }
        switch (v.getId()){
            case R.id.img_store://充值
                presenter.skipToTopUpPage();
                break;
            case R.id.layout_vip://vip订阅
                presenter.subscribe();
                break;
            case R.id.fragment_mine_login_id://登录
                presenter.skipToUserLoginPage();
                break;
            case R.id.img_store_t://组件订阅提交
                // Uses the item from the last bindData call, so bindData has to run before this
                // button is tapped. The button only has a listener under theme 5.
                presenter.subscribeZj(infoItem.getSubscribe().getMineItem());
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // findViewById returns null when the inflated layout has no such id, hence the check.
        if(textViewTopUp!=null){
            textViewTopUp.setOnClickListener(this);
        }
        // These three controls are wired only for theme 5. bindSubscribData also fills them only
        // for theme 5.
        if(appTheme ==5){
            layoutVip.setOnClickListener(this);
            textViewLoginin.setOnClickListener(this);
            textViewVipZj.setOnClickListener(this);
        }
    }

    private void setAppTheme(){
        // Replaces the value recorded by getThemedLayoutId with the global theme, then applies the
        // default avatar for it.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        setAvaterData();
    }

    public void bindData(UserInfoItem item) {
        infoItem =  item;
        // Flag 1 shows the login mark and prompt and hides the UID. Any other value does the
        // reverse. Under theme 4, that other branch also shows the expiry date when is_show is 0.
        if (item.getUserGuide2userCenter() == 1) {
            if (textViewUid!=null){
                textViewUid.setVisibility(View.GONE);
            }
            if (imageViewLogin!=null){
                imageViewLogin.setVisibility(View.VISIBLE);
            }
            if (textViewLogin!=null){
                textViewLogin.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageViewLogin!=null){
                imageViewLogin.setVisibility(View.GONE);
            }
            if (textViewLogin!=null){
                textViewLogin.setVisibility(View.GONE);
            }
            if(appTheme ==4){
                if(item.getSubscribe().getIs_show()==0){
                    if(textViewTime!=null){
                        textViewTime.setText("Expire Date："+item.getSubscribe().getEnd_time());
                        textViewTime.setVisibility(View.VISIBLE);
                    }
                }else {
                    textViewTime.setVisibility(View.GONE);
                }

            }
            if (textViewUid!=null){
                textViewUid.setVisibility(View.VISIBLE);
            }
        }
        textViewName.setText(item.getNickname());
        if(textViewUid!=null){
            // The UID text is set even while the view is hidden, so it is correct whenever a later
            // bind shows it.
            textViewUid.setText("ID:"+item.getUid());
        }
        // Concatenating with "" turns the number into text. TextView.setText(int) would treat a
        // bare int as a string resource id.
        textViewGold.setText(""+ item.getGoldRemain());
        textViewCoupons.setText(""+item.getSilverRemain());

        // An empty avatar URL falls back to the themed default images.
        if(StringUtil.isNotEmpty(item.getAvatar())){
            GlideImageLoader.setHeadImage(context,item.getAvatar(),imageViewAvatar);
        }else {
            setAvaterData();
        }

        bindSubscribData(item);

    }

    /**
     * Reflects the login mark's visibility as last set by bindData, or the layout's default before
     * any bind.
     */
    public boolean isShowLoginInfo(){
        return imageViewLogin!=null&&imageViewLogin.getVisibility()==VISIBLE;
    }

    private void bindSubscribData(UserInfoItem item){
        if(appTheme !=5) return;
        // The login button is hidden once the account is bound to a third party or the user is a
        // VIP. Otherwise it is shown.
        if(item.getIs_bind_third()==1||item.getSubscribe().getUser_vip()==1){
            textViewLoginin.setVisibility(GONE);
        }else {
            textViewLoginin.setVisibility(VISIBLE);
        }
        // The expiry date is shown only when end_time is non-empty and is_show is not 1. In every
        // other case the label reads "VIP not activated". Both branches use the same background.
        if(StringUtil.isNotEmpty(item.getSubscribe().getEnd_time())&&1!=item.getSubscribe().getIs_show()){
            textViewVip.setVisibility(VISIBLE);
            textViewVip.setText("Expire Date: "+item.getSubscribe().getEnd_time());
            textViewVip.setBackgroundResource(R.drawable.shape_round_white);
        }else {
            textViewVip.setText("VIP not activated");
            textViewVip.setBackgroundResource(R.drawable.shape_round_white);
            textViewVip.setVisibility(VISIBLE);
        }
        // When is_show is 1, the VIP layout is shown with the icon unselected. Any other value
        // hides the layout and selects the icon.
        if(1==item.getSubscribe().getIs_show()){
            imageViewVip.setSelected(false);
            layoutVip.setVisibility(VISIBLE);
        }else {
            imageViewVip.setSelected(true);
            layoutVip.setVisibility(GONE);
        }
        // The button label is the template text when isReplaceStr is set, otherwise the plain
        // label. With no item it falls back to "Subscribe".
        SubscriptionBean.SubscriptionItem subscriptionItem = item.getSubscribe().getMineItem();
        if(subscriptionItem!=null){
            if(subscriptionItem.isReplaceStr()){
                textViewVipZj.setText(subscriptionItem.getContent_label_tpl());
            }else {
                textViewVipZj.setText(subscriptionItem.getContent_label());
            }
        }else {
            textViewVipZj.setText("Subscribe");
        }
        // The popup is built once and reused. Each bind that meets this condition shows it again
        // under the login button and posts a dismiss for 3000 ms later.
        if(textViewLoginin.getVisibility()==VISIBLE&&isFragmentShow){
            if(easyPopup==null){
                easyPopup = EasyPopup.create()
                        .setContentView(getContext(), R.layout.view_pop_login)
                        .setFocusAndOutsideEnable(true)
                        .setBackgroundDimEnable(false)
                        .apply();
            }

            if (easyPopup != null)  {
                easyPopup.showAsDropDown(textViewLoginin);
                textViewLoginin.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        easyPopup.dismiss();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Reads the theme straight from AppThemesUtils rather than from the field. Themes 2, 3, 4 and
     * 5 all use the same change-avatar mark. Theme 4 also recolours the coupons panel when it
     * exists. Theme 0 and unknown values get the generic images.
     */
    public void setAvaterData() {
        int i = AppThemesUtils.getInstance().getAppTheme();
        if (i == 1) {//ForNover
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_fornovel);
            imageViewMark.setImageResource(R.mipmap.chang_ava_fornovel);
        } else if (i == 2 || i == 3) {//heynovel
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_heynovel);
            imageViewMark.setImageResource(R.mipmap.change_ava_heynovel);
        }else if (i == 5) {//t
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_t);
            imageViewMark.setImageResource(R.mipmap.change_ava_heynovel);
        }else if(i ==4){
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head_heynovel);
            imageViewMark.setImageResource(R.mipmap.change_ava_heynovel);
            if(this.layoutCoupons!=null){
                this.layoutCoupons.setBackgroundResource(R.drawable.bg_2a1543_10);
            }

        } else {
            imageViewAvatar.setImageResource(R.mipmap.icon_def_head);
            imageViewMark.setImageResource(R.mipmap.change_ava);
        }
    }

    /**
     * A gold value of 0 skips both updates, even if silver changed. For example, gold 0 with
     * silver 5 leaves both texts as they were.
     */
    public void updateCoinData(GoodNotifyBean item){
        Utils.printLogByE("ReaderParams", "**************" + item.toString());
        if(item.getGold_remain()!=0){
            textViewGold.setText("" + item.getGold_remain());
            textViewCoupons.setText("" + item.getSilver_remain());
        }
    }

}
