/*
 * Shows a purchase sheet that cannot be cancelled by back press or outside touch. Its layout and
 * colours come from the app theme number and the night-mode flag given at construction. initView
 * reads the pay_info list of the PurchaseDialogBean. With more than one entry it builds one page
 * per entry in a view pager under a tab strip. Otherwise it lists the first entry's items in a
 * horizontal RecyclerView whose clicks start Google Play billing. Item clicks, the close icon, the
 * "view all" link and the VIP action all dismiss the sheet, and onDismiss then hides the system
 * bars again on the current activity.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter;
import com.ixderen.read.noveltells.activity.adapter.RechargPayInfoDialogFragment;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.newreader.adapter.RechargeDialogAdapter;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.pay.PayManager;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.OnTabSelectListener;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.ixderen.read.noveltells.view.mine.VipView;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class RechargeDialog extends com.ixderen.read.noveltells.dialog.BaseDialogFragment implements View.OnClickListener {
    TextView viewAllText;
    RelativeLayout backgroundLayout;
    TextView tipText;

    SlidingTabLayout tabLayout;
    LinearLayout payInfoLayout;
    RecyclerView recyclerView;
    MyViewPager viewPager;
    /**
     * These three arrays are index-aligned with pay_info, so slot i holds the title, recommend
     * flag and recommend text of entry i; they are filled only in the multi-entry branch of
     * initView.
     */
    private String[] mTitlesArrays;
    private int[] getRecommend;
    private String[] getRecommendTe;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    boolean isNightMode;
    /**
     * Set only by the two-argument constructor; initView reads its pay_info list without checking
     * the bean itself.
     */
    PurchaseDialogBean purchaseBean;
    /**
     * Assigned only in getLayoutId; initView and its colour branches read this cached value rather
     * than asking AppThemesUtils again (except the theme-1 check near the end).
     */
    private int appTheme;
    private VipView vipView;

    @Override
    protected int getLayoutId() {
        // Themes 2, 3, 4 and 5 each have their own layout; any other value, including 1, falls
        // through to the default dialog_recharge layout.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            return R.layout.dialog_recharge_heynovel;
        } else if (appTheme == 3) {
            return R.layout.dialog_recharge_bounovel;
        } else if (appTheme == 4) {
            return R.layout.dialog_recharge_readfun;
        } else if (appTheme == 5) {
            return R.layout.dialog_recharge_t;
        } else {
            return R.layout.dialog_recharge;
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor; values from the
     * two-argument constructor live only in fields, not in fragment arguments.
     */
    public RechargeDialog() {

    }

    /**
     * Builds the dialog from the night flag and bean and shows it under the fixed tag "tag".
     */
    public static void showDialog(FragmentManager fragmentManager, boolean isNightMode, PurchaseDialogBean purchaseDialogBean) {
        RechargeDialog rechargeDialog = new RechargeDialog(isNightMode, purchaseDialogBean);
        rechargeDialog.showDialog(fragmentManager, "tag");
    }

    public RechargeDialog(boolean isNightMode, PurchaseDialogBean purchaseDialogBean) {
        this.isNightMode = isNightMode;
        purchaseBean = purchaseDialogBean;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // With both flags false, the sheet closes only through dismiss() calls in this class:
        // close icon, view all, VIP action or an item click.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        ImageView recharge_dialog_close = view.findViewById(R.id.recharge_dialog_close);
        recharge_dialog_close.setOnClickListener(this);
        recharge_dialog_close.setImageResource(isNightMode ? R.mipmap.purchase_dialog_close_night : R.mipmap.purchase_dialog_close);
        viewAllText = view.findViewById(R.id.view_all);
        recyclerView = view.findViewById(R.id.recharge_re);
        backgroundLayout = view.findViewById(R.id.recharge_background);
        tipText = view.findViewById(R.id.recharge_dialog_tip);
        vipView = view.findViewById(R.id.vip_view);
        // findViewById returns null when the inflated layout has no vip_view, so the VIP block is
        // set up only when present.
        if (vipView != null) {
            vipView.operNightMode(isNightMode);
            vipView.setAction(new VipView.VipClickAction() {
                @Override
                public void onClickAction(View view) {
                    dismiss();
                }
            });
        }

        payInfoLayout = view.findViewById(R.id.dialog_payinfo_ll);
        tabLayout = view.findViewById(R.id.dialog_all_tab);
        tabLayout.setSnapOnTabClick(true);
        viewPager = view.findViewById(R.id.dialog_viewpager);
        viewAllText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Themes 2, 3 and 5 share one night colour, theme 4 uses another, and every other theme
        // uses a third; day mode is white background with black tip text in every case.
        if (appTheme == 2 || appTheme == 3 || appTheme == 5) {
            backgroundLayout.setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_21272e) : getResources().getColor(R.color.color_ffffff));
            payInfoLayout.setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_21272e) : getResources().getColor(R.color.color_ffffff));
            tipText.setTextColor(isNightMode ? getResources().getColor(R.color.color_90_ffffff) : getResources().getColor(R.color.color_000000));
        } else if (appTheme == 4) {
            backgroundLayout.setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_1e1033) : getResources().getColor(R.color.color_ffffff));
            payInfoLayout.setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_1e1033) : getResources().getColor(R.color.color_ffffff));
            tipText.setTextColor(isNightMode ? getResources().getColor(R.color.color_90_ffffff) : getResources().getColor(R.color.color_000000));
        } else {
            backgroundLayout.setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_1C1C1E) : getResources().getColor(R.color.color_ffffff));
            payInfoLayout.setBackgroundColor(isNightMode ? getResources().getColor(R.color.color_1C1C1E) : getResources().getColor(R.color.color_ffffff));
            tipText.setTextColor(isNightMode ? getResources().getColor(R.color.color_D4CFCF) : getResources().getColor(R.color.color_000000));
        }

        viewAllText.setOnClickListener(this);
        // The list is rebuilt on each initView so pages from an earlier view are not added twice.
        fragments = new ArrayList<>();
        mTitlesArrays = new String[purchaseBean.getPay_info().size()];
        getRecommend = new int[purchaseBean.getPay_info().size()];
        getRecommendTe = new String[purchaseBean.getPay_info().size()];
        // More than one payment method gives tabs plus pager; exactly one, or an empty list, gives
        // the flat item list instead.
        if (purchaseBean.getPay_info().size() > 1) {
            payInfoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tabLayout.setTextUnselectColor(isNightMode ? getResources().getColor(R.color.color_D4CFCF) : getResources().getColor(R.color.color_000000));
            for (int i = 0; i < purchaseBean.getPay_info().size(); i++) {
                PurchaseDialogBean.PayInfo payInfo = purchaseBean.getPay_info().get(i);
                // Each page's listener captures its own payInfo, so position indexes that method's
                // items; the sheet is dismissed before PayManager takes over with the item and
                // pay_id.
                fragments.add(RechargPayInfoDialogFragment.getiniturl(payInfo, new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        dismiss();
                        PayManager.jumtToPayment(payInfo.getItems().get(position), payInfo.getPay_id());
                    }
                }));
                mTitlesArrays[i] = purchaseBean.getPay_info().get(i).getPay_title();
                getRecommend[i] = purchaseBean.getPay_info().get(i).getRecommend();
                getRecommendTe[i] = purchaseBean.getPay_info().get(i).getRecommend_text();
            }
            MainPageAdapter mainPageAdapter = new MainPageAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(mainPageAdapter);
            viewPager.setScanScroll(true);
            // Titles, recommend flags and recommend texts are passed by index, matching the order
            // of the fragments given to the pager adapter.
            tabLayout.setViewPager(viewPager, mTitlesArrays, getRecommend, getRecommendTe);
            tabLayout.setCurrentTab(0);


            // Logs "order_pop_click_show_payment" with the tapped tab's pay title as "type".
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int i) {
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("type", purchaseBean.getPay_info().get(i).getPay_title());
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_show_payment", stringStringHashMap);
                }

                @Override
                public void onTabReselect(int i) {

                }
            });
            // Page changes, including swipes, log the same event with the newly shown page's pay
            // title.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("type", purchaseBean.getPay_info().get(position).getPay_title());
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_show_payment", stringStringHashMap);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
        } else {
            // With zero entries the list stays visible but no adapter is attached, so nothing can
            // be bought from the sheet.
            payInfoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (purchaseBean.getPay_info() != null && purchaseBean.getPay_info().size() > 0) {
                PurchaseDialogBean.PayInfo payInfo = purchaseBean.getPay_info().get(0);
                RechargeDialogAdapter dialogAdapter = new RechargeDialogAdapter(payInfo.getItems(), isNightMode);
                LinearLayoutManager layoutManager = new LinearLayoutManager(AppManager.getCurrentActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(dialogAdapter);
                // A tap logs "add_to_cart" with the goods id, a Facebook event and a local event
                // typed "google", then calls Utils.showRechargeDialog, starts GooglePayUtil with
                // the item's google_id, goods_id and price, and finally dismisses the sheet.
                dialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        List<PurchaseDialogBean.PayInfo.Items> data = dialogAdapter.getData();
                        List<Object> bookIds = new ArrayList<>();
                        if (ChapterManager.getInstance().mBaseBook != null) {
                            bookIds.add(ChapterManager.getInstance().mBaseBook.book_id);
                        }
                        LocalDataUploadUtils.uploadLocalYYEventToServer(getContext(), "add_to_cart", data.get(position).getGoods_id());
                        LocalDataUploadUtils.uploadFbEvent("order_pop_click_item", null);
                        HashMap<String, String> stringStringHashMap = new HashMap<>();
                        stringStringHashMap.put("id", data.get(position).getGoods_id());
                        stringStringHashMap.put("type", "google");
                        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_item", stringStringHashMap);
                        Utils.showRechargeDialog(AppManager.getCurrentActivity());
                        GooglePayUtil.getInstance().start(AppManager.getCurrentActivity(),
                                data.get(position).getGoogle_id(), data.get(position).getGoods_id(), data.get(position).getGoods_price());
                        dismiss();
                    }
                });
            }
        }
        // Set in both branches, so tab taps always move the pager to the same index, even when the
        // tab strip is hidden in the single-method case.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        TextView viewAll = (TextView) view.findViewById(R.id.view_all);
        ImageView rightImage = view.findViewById(R.id.imageview_right);
        // Theme 1 overrides the arrow icon, link colour and tab indicator/selected text with one
        // pink accent; other themes keep their layout defaults.
        if (AppThemesUtils.getInstance().getAppTheme() == 1) {
            rightImage.setImageResource(R.mipmap.read_right_fornovel);
            viewAll.setTextColor(getResources().getColor(R.color.color_FA7199));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.color_FA7199));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_FA7199));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; only the close icon and the view-all link are
        // registered with this listener.
        int i = view.getId();
        if (i == R.id.recharge_dialog_close) {
            dismiss();
        } else if (i == R.id.view_all) {
            // Opens TopUpActivity with "isRead" set to 1, logs "order_pop_click_all", then closes
            // the sheet.
            startActivity(new Intent(AppManager.getCurrentActivity(), TopUpActivity.class).putExtra("isRead", 1));
            LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_all", "");
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity currentActivity = AppManager.getCurrentActivity();
        // Skipped when there is no current activity or it is finishing; otherwise hides the bars
        // and sets dark status-bar text and navigation icons.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            ImmersionBar.with(currentActivity).hideBar(BarHide.FLAG_HIDE_BAR)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true).init();
        }
    }
}
