/*
 * Shows a paged list of books for one store recommendation slot, using the slot id, title and sort
 * flag passed in the intent. The pull-to-refresh listener asks StoreMorePresenter for page 1 on
 * refresh, or for the page after currentPage on load-more. Each response arrives in setStoreData:
 * it builds the adapter from the first non-empty page 1, replaces the items on a later page 1,
 * appends the items of any other page, and turns load-more on or off by comparing the current page
 * with the total. The presenter ends both spinners through finshReference.
 */
package com.ixderen.read.noveltells.activity

import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ixderen.read.noveltells.activity.adapter.StoreMoreAdapter
import com.ixderen.read.noveltells.book.been.StroreBookcLable
import com.ixderen.read.noveltells.presenter.StoreMorePresenter
import com.ixderen.read.noveltells.presenter.ui.StoreMoreUI
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager
import com.ixderen.read.noveltells.view.common.TitleViewStyle1
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.dorretra.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils

/** 商店推荐位的更多书籍列表页 */
class StoreMoreActivity : BaseActivity(), StoreMoreUI{
    private lateinit var presenter : StoreMorePresenter
    private var adapter : StoreMoreAdapter? = null
    private var recommendID : String? = null
    /**
     * Taken from each response's current_page rather than counted locally, so a failed load-more
     * leaves it unchanged and a retry asks for the same page.
     */
    private var currentPage = 0

    private lateinit var recyclerView : RecyclerView
    private lateinit var refreshLayout : SmartRefreshLayout

    private lateinit var viewStyle1 : TitleViewStyle1
    private lateinit var layoutRoot : LinearLayout

    private var appTheme = 0
    /**
     * From the "pai" extra, -1 when absent; it is only handed to the adapter.
     */
    private var hasSort = 0

    /**
     * Themes 2 to 5 share one layout, and every other index gets the default.
     */
    override fun getThemedLayoutId(theme: Int): Int {
        appTheme = theme
        return if (appTheme == 2 || appTheme == 3 ||
            appTheme == 4 || appTheme == 5){
            R.layout.activity_store_more_heynovel
        }else{
            R.layout.activity_store_more
        }
    }

    override fun beforeCreate() {
        super.beforeCreate()
        appTheme = AppThemesUtils.getInstance().appTheme
        if (appTheme == 2 || appTheme == 3){
            setTheme(R.style.AppTheme_common_heynovel)
        }else if (appTheme == 4){
            setTheme(R.style.AppTheme_common_readfun)
        }else if (appTheme == 5){
            setTheme(R.style.AppTheme_common_t)
        }
    }

    /**
     * -0x1 is opaque white and -0x1000000 is opaque black; themes without a branch keep the layout
     * colors.
     */
    override fun onAppThemeChanged(theme: Int) {
        super.onAppThemeChanged(theme)
        if (theme == 2 || theme == 3){
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel)
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e))
            viewStyle1.setTitleColor(-0x1)
        }else if (theme == 4){
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel)
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033))
            viewStyle1.setTitleColor(-0x1)
        }else if (theme == 5){
            layoutRoot.setBackgroundColor(getColor(R.color.color_FAFAFA))
            viewStyle1.setTitleColor(-0x1000000)
        }
    }

    override fun initView() {
        layoutRoot = findViewById(R.id.layout_root)
        viewStyle1 = findViewById(R.id.title_view)
        refreshLayout = findViewById(R.id.refreshCon)
        recyclerView = findViewById(R.id.categorylist_re)

        val linearLayoutManager = MyContentLinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    override fun initData() {
        presenter = StoreMorePresenter(this)
        recommendID = intent.getStringExtra("recommend_id")
        val title = intent.getStringExtra("labelint")
        hasSort = intent.getIntExtra("pai", -1)
        viewStyle1.setTitle(title)
        refreshLayout.autoRefresh()
    }

    override fun afterInitData() {
        super.afterInitData()
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.requestMoreData(currentPage + 1, recommendID)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from page 1, even when more pages were loaded before.
                currentPage = 1
                presenter.requestMoreData(currentPage, recommendID)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setStoreData(lable: StroreBookcLable?) {
        // Recorded before the list is checked, so an empty page still moves currentPage.
        currentPage = lable!!.current_page
        if (lable!!.list != null && lable.list.size > 0){
            // Page 1 replaces the adapter's items (addItems with true), and other pages append
            // (false).
            if (lable.current_page == 1){
                if (adapter == null){
                    adapter = StoreMoreAdapter(lable.list, hasSort, presenter)
                    recyclerView.adapter = adapter
                }else{
                    adapter!!.addItems(lable.list, true)
                }
            }else{
                adapter!!.addItems(lable.list, false)
            }

            // Example: with total_page 3, page 2 keeps load-more on and page 3 turns it off.
            if (lable.current_page < lable.total_page!!){
                refreshLayout.setEnableLoadMore(true)
            }else{
                refreshLayout.setEnableLoadMore(false)
            }
        }
        else{
            // An empty first page with no adapter shows an empty-state adapter; with an existing
            // adapter the old items stay, and an empty later page leaves the load-more setting as
            // it was.
            if (lable.current_page == 1 && adapter == null){
                adapter = StoreMoreAdapter(null, hasSort, presenter)
                adapter?.setEmpty(true)
                recyclerView.adapter = adapter
                refreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun onSingleClick(v: View?) {

    }

    /**
     * Both indicators are closed, whichever request started.
     */
    override fun finshReference() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * Returns the adapter's current item list.
     */
    override fun getBooks(): List<StroreBookcLable.Book>{
        return adapter!!.getDatas()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }
}
