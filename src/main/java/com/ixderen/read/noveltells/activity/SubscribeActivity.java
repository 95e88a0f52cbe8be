/*
 * Shows subscription products in one of two layouts, chosen by theme. getThemedLayoutId records
 * the theme and picks the layout, and initData uses that recorded theme to choose which presenter
 * method fills it. The presenter answers through showSubscribeView, which gives a single list, or
 * showSubscribeViewT, which gives separate one-time and auto-renew lists. In the second form,
 * tapping an item passes it to PaymentUtils with a pay type derived from the response's pay_id and
 * the list's renewal mode. The screen also listens on EventBus and closes when the user-info
 * refresh message arrives.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.newreader.dialog.PaymentUtils;
import com.ixderen.read.noveltells.newreader.dialog.SubscribeItemAdapter;
import com.ixderen.read.noveltells.newreader.utils.ImageUtil;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.mine.SubscribAdapter;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeActivity extends BaseActivity implements SubscribeUI {

    /**
     * List filled by showSubscribeView, used on the non-theme-5 path.
     */
    private RecyclerView recyclerView;
    /**
     * One-time product list, filled and shown or hidden by showSubscribeViewT.
     */
    private RecyclerView recyclerViewOne;
    /**
     * Auto-renew product list, filled by showSubscribeViewT.
     */
    private RecyclerView recyclerViewRenew;
    private SubscribAdapter adapter;

    private SubscribePresenter presenter;

    /**
     * Must be set before initData, which picks the presenter call from it. beforeCreate and
     * getThemedLayoutId both set it.
     */
    private int appTheme;

    @Override
    protected void initData() {
        presenter = new SubscribePresenter(this);

        // Theme 5 has the two-list layout, so it needs the response form that carries separate
        // one-time and auto-renew goods.
        if (appTheme == 5) {
            presenter.showSubscribeViewT();
        } else {
            presenter.showSubscribeView();
        }
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.suscribe_recycler);
        // Only this list gets its layout manager here; the other two get theirs inside
        // showSubscribeViewT.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        recyclerViewOne = findViewById(R.id.suscribe_one);

        recyclerViewRenew = findViewById(R.id.suscribe_renew);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MineMessage msg) {
        // Closing on this message ends the purchase screen once the user's info is refreshed.
        if (msg != null && msg.message == "mine_message_reference_userinfo") {
            finish();
        }
    }

    @Override
    public boolean isReaderDialog() {
        return false;
    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> data) {
        adapter = new SubscribAdapter(data);
        // The adapter is given the presenter so item actions can call back into it.
        adapter.setPresenter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showSubscribeViewT(SubscriptionBean data) {
        // The view work is posted with runOnUiThread so it runs on the main thread, whichever
        // thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty one-time list hides that section entirely instead of showing an
                // empty list.
                if (data.getOnce_goods() != null && data.getOnce_goods().size() > 0) {
                    recyclerViewOne.setVisibility(View.VISIBLE);
                    // 点卡
                    SubscribeItemAdapter subscribeItemAdapterOne = new SubscribeItemAdapter(true, false, data.getOnce_goods(), new SubscribeItemAdapter.OnClickListener() {
                        @Override
                        public void onClick(SubscriptionBean.SubscriptionItem model) {
                            // The pay type is resolved from the response's pay_id on each click,
                            // and one-time items are always sent as non-auto-renew.
                            PaymentUtils.jumpToSubscribe(model, PaymentUtils.SubscribeType.fromId(data.getPay_id()), GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW);
                        }
                    });

                    MyContentLinearLayoutManager linearLayoutManagerOne = new MyContentLinearLayoutManager(SubscribeActivity.this);
                    linearLayoutManagerOne.setOrientation(RecyclerView.VERTICAL);

                    recyclerViewOne.setLayoutManager(linearLayoutManagerOne);
                    // The 10 dp spacing between items is converted to pixels for the current
                    // screen density.
                    recyclerViewOne.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(SubscribeActivity.this, 10)));

                    recyclerViewOne.setAdapter(subscribeItemAdapterOne);

                } else {
                    recyclerViewOne.setVisibility(View.GONE);
                }

                // 续费卡
                SubscribeItemAdapter subscribeItemAdapterTwo = new SubscribeItemAdapter(true, false, data.getAuto_renew_goods(), new SubscribeItemAdapter.OnClickListener() {
                    @Override
                    public void onClick(SubscriptionBean.SubscriptionItem model) {
                        // Items in this list go to payment as auto-renew, and the pay type is
                        // looked up the same way as above.
                        PaymentUtils.jumpToSubscribe(model, PaymentUtils.SubscribeType.fromId(data.getPay_id()), GooglePaySubscripUtils.SubscribeWay.AUTORENEW);
                    }
                });

                MyContentLinearLayoutManager linearLayoutManagerTwo = new MyContentLinearLayoutManager(SubscribeActivity.this);
                linearLayoutManagerTwo.setOrientation(RecyclerView.VERTICAL);

                recyclerViewRenew.setLayoutManager(linearLayoutManagerTwo);
                recyclerViewRenew.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(SubscribeActivity.this, 10)));

                recyclerViewRenew.setAdapter(subscribeItemAdapterTwo);

            }
        });

    }

    @Override
    public void closedSubscribeView() {

    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Only themes 4 and 5 get their own style here; other ids keep the default.
        if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        } else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Theme 5 gets the layout holding the one-time and renew lists; every other id gets the
        // single-list layout.
        if (appTheme == 5) {
            return R.layout.activity_subscribe_t;
        }
        return R.layout.activity_subscribe;
    }

    @Override
    protected void onSingleClick(View v) {

    }

}
