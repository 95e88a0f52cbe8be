/*
 * Shows the recharge screen, with a tab strip over a pager that holds one TopUpFragment per
 * payment method. initView binds the views and creates the RechargeDialog. initData creates
 * TopUpPresenter and asks it for recharge info. setRechargeInfo, part of TopUpUI, turns the
 * PurchaseDialogBean into pages and tabs. Tab taps and page swipes both report the position
 * through uploadPayTypeEvent. The screen closes on the back key, or when a MineMessage reading
 * mine_message_closed_recharge arrives on the main thread; WebViewActivity posts that message when
 * a payment-result page starts loading.
 */
package com.ixderen.read.noveltells.activity

import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter
import com.ixderen.read.noveltells.bean.PurchaseDialogBean
import com.ixderen.read.noveltells.eventbus.MineMessage
import com.ixderen.read.noveltells.fragment.TopUpFragment
import com.ixderen.read.noveltells.presenter.TopUpPresenter
import com.ixderen.read.noveltells.presenter.ui.TopUpUI
import com.ixderen.read.noveltells.view.MyViewPager
import com.ixderen.read.noveltells.view.OnTabSelectListener
import com.ixderen.read.noveltells.view.SlidingTabLayout
import com.ixderen.read.noveltells.view.common.RechargeDialog
import com.ixderen.read.noveltells.view.common.TitleViewStyle2
import com.dorretra.R

import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopUpActivity : BaseActivity(), TopUpUI {

    private lateinit var titleView: TitleViewStyle2
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: MyViewPager

    /**
     * 充值弹窗
     */
    private var dialog: RechargeDialog? = null

    /**
     * Set in initData; the listeners added in afterInitData and setRechargeInfo both read it, so
     * none of them may run before initData.
     */
    private lateinit var presenter: TopUpPresenter

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Theme values 2, 3 and 4 pick their own layouts and also clear applyAppThemes; 5 picks its
     * layout and leaves that flag as it was; every other value, 1 included, uses activity_topup.
     */
    override fun getThemedLayoutId(theme: Int): Int {
        when(theme) {
            2 -> {
                applyAppThemes = false
                return R.layout.activity_topup_heynovel
            }
            3 -> {
                applyAppThemes = false
                return R.layout.activity_topup_bounovel
            }
            4 -> {
                applyAppThemes = false
                return R.layout.activity_topup_readfun
            }
            5 -> {
                return R.layout.activity_topup_t
            }
            else -> {
                return R.layout.activity_topup
            }
        }
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun initView() {
        titleView = findViewById(R.id.title_view)
        tabLayout = findViewById(R.id.all_tab)
        viewPager = findViewById(R.id.all_viewpager)
        dialog = RechargeDialog(this)
    }

    override fun initData() {
        // tabLayout is lateinit, so initView must have run before this line.
        tabLayout.setSnapOnTabClick(true)
        presenter = TopUpPresenter(this)
        presenter.requestRechargeInfo()
    }

    override fun afterInitData() {
        super.afterInitData()
        titleView.setClickAction(object : TitleViewStyle2.ClickAction {
            override fun onTextViewClick(view: View) {
                presenter.skipToFeedBackPage()
            }

            override fun onImageViewClick(view: View) {}
        })

        // A tab tap and a pager swipe each pass the page index to uploadPayTypeEvent;
        // onTabReselect takes no action.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                presenter.uploadPayTypeEvent(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(position: Int) {
                presenter.uploadPayTypeEvent(position)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }

    override fun initBounovelFeatures() {
        super.initBounovelFeatures()
        // Calls showRightOper with VISIBLE on the title; the title's text click, wired in
        // afterInitData, leads to skipToFeedBackPage.
        titleView?.showRightOper(View.VISIBLE)
    }

    override fun setRechargeInfo(bean: PurchaseDialogBean) {
        val payInfoList: ArrayList<PurchaseDialogBean.PayInfo>? = bean.pay_info
        // When pay_info is null or empty nothing is built, and the pager keeps no adapter.
        if (!payInfoList.isNullOrEmpty() && payInfoList.size > 0) {
            val size = payInfoList.size
            //viewpager数据设置
            val fs: MutableList<Fragment> = ArrayList<Fragment>()
            //tab的数据设置
            val titles = arrayOfNulls<String>(size)
            val iconSelects = IntArray(size)
            val iconNormals = arrayOfNulls<String>(size)

            // For each non-null entry at index i, adds a TopUpFragment built from i, the whole
            // list, pack_buy and the presenter, and fills the three tab arrays at the same index.
            for (i in 0 until size) {
                val bd: PurchaseDialogBean.PayInfo? = payInfoList[i]
                if (bd != null) {
                    TopUpFragment()
                    fs.add(
                        TopUpFragment.getiniturl(
                            i, payInfoList,
                            bean.pack_buy, presenter
                        )
                    )
                    titles[i] = bd.pay_title
                    // recommend fills the selected-icon array and recommend_text the normal-icon
                    // array, in the order setViewPager takes them.
                    iconSelects[i] = bd.recommend
                    iconNormals[i] = bd.recommend_text
                }
            }

            val pageAdapter = MainPageAdapter(supportFragmentManager, fs)
            viewPager.adapter = pageAdapter
            viewPager.setScanScroll(true)
            tabLayout.setViewPager(viewPager, titles, iconSelects, iconNormals)

            // Example: one payment method gives one page and hides the tab strip; two or more show
            // it.
            if (size > 1) {
                tabLayout.visibility = View.VISIBLE
            } else {
                tabLayout.visibility = View.GONE
            }
        }
    }

    override fun showRechargeDialog() {
        dialog?.showDialog(false)
    }

    override fun hideRechargeDialog() {
        dialog?.hideDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Finishes on back, then still hands the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Closes this screen when WebViewActivity reports that a payment-result page has started
     * loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MineMessage?) {
        if (null != message) {
            if (message.message == "mine_message_closed_recharge") {
                finish()
            }
        }
    }

    override fun onSingleClick(view: View?) {}

    override fun onPause() {
        super.onPause()
    }

    private var appTheme: Int = 0
    /**
     * Reads the current theme from AppThemesUtils before the view exists; 2 and 3 share the
     * heynovel style, 4 and 5 get their own, and any other value keeps the default style.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        appTheme = AppThemesUtils.getInstance().appTheme
        when (appTheme) {
            2, 3 -> {
                setTheme(R.style.AppTheme_common_heynovel)
            }
            4 -> {
                setTheme(R.style.AppTheme_common_readfun)
            }
            5 -> {
                setTheme(R.style.AppTheme_common_t)
            }
        }
    }

    /**
     * Only theme 1 recolors anything: the title's text operation, the tab indicator and the
     * selected tab text all take color_FA7199.
     */
    override fun onAppThemeChanged(theme: Int) {
        super.onAppThemeChanged(theme)
        appTheme = theme
        when (theme) {
            1 -> {
                val color = getColor(R.color.color_FA7199)
                titleView?.setTextOperColor(color)
                tabLayout.setIndicatorColor(color)
                tabLayout.setTextSelectColor(color)
            }
            else -> {}
        }
    }

}
