/*
 * Shows a swipeable set of recommended books to a new user and closes when the close button is
 * tapped. initData creates the presenter and asks it for the recommendations; when they arrive,
 * setRecommendData builds a ViewPager2 adapter that makes one UserRecommendFragment per book. The
 * presenter is a public lateinit property, so it exists only after initData has run.
 */
package com.ixderen.read.noveltells.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixderen.read.noveltells.bean.BookEndAuthorBean
import com.ixderen.read.noveltells.fragment.UserRecommendFragment
import com.ixderen.read.noveltells.presenter.UserRecommendPresenter
import com.ixderen.read.noveltells.presenter.ui.UserRecommendUI
import com.dorretra.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils

/**
 * New-user recommendations, started once by Main2Activity on the first launch: one page per
 * recommended book. Its pages read their book through this screen's presenter.
 */
class UserRecommendActivity : BaseActivity(), UserRecommendUI {

    private lateinit var viewPager: ViewPager2
    private lateinit var closeView: View
    /**
     * Reading it before initData assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: UserRecommendPresenter

    override fun beforeCreate() {
        super.beforeCreate()
        val appTheme = AppThemesUtils.getInstance().appTheme
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel)
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun)
        } else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t)
        }
    }

    override fun getThemedLayoutId(appTheme: Int): Int {
        return R.layout.activity_user_recommend
    }

    override fun initView() {
        viewPager = findViewById(R.id.vp_recommend)
        closeView = findViewById(R.id.image_closed)
    }

    override fun initData() {
        presenter = UserRecommendPresenter(this)
        presenter.requestUserRecommendData()
    }

    override fun afterInitData() {
        super.afterInitData()
        closeView.setOnClickListener(this)
    }

    override fun onSingleClick(v: View) {
        if (v.id == R.id.image_closed) {
            finish()
        }
    }

    override fun setRecommendData(bookEndAuthorBean: BookEndAuthorBean) {
        val list = bookEndAuthorBean.recommend_books
        // With a null or empty list no adapter is set, so the pager stays blank and only the close
        // button does anything.
        if (list.isNullOrEmpty()) {
            return
        }
        // The pages are tied to this activity's fragment manager and lifecycle; a later call
        // replaces the previous adapter and its pages.
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                // list is captured from this response, so position indexes the same books that
                // getItemCount counts.
                return UserRecommendFragment.getiniturl(list[position])
            }

            override fun getItemCount(): Int {
                return list.size
            }
        }
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }
}
