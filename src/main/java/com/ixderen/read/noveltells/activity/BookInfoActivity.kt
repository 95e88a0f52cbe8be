/*
 * Shows a book detail screen built from two ViewPager2 pagers that move together: a header pager
 * of book covers and a content pager of BookDetailFragment pages. When the user drags either
 * pager, the other one is fake-dragged by the same distance scaled to its width. When scrolling
 * settles, the settled index is written to presenter.currentPosition. The presenter is created in
 * initData, reads the book list from the intent and calls back into setBookDatas. EventBus
 * messages on the main thread send gift, catalog and comment events either to the presenter or to
 * the cached fragment at currentPosition. initView must run before initData, because initData uses
 * titleView.
 */
package com.ixderen.read.noveltells.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.ixderen.read.noveltells.bean.BookEndAuthorBean
import com.ixderen.read.noveltells.bean.InfoBook
import com.ixderen.read.noveltells.book.been.BaseBook
import com.ixderen.read.noveltells.book.been.StroreBookcLable
import com.ixderen.read.noveltells.book.bookinfo.BookImagAdapter
import com.ixderen.read.noveltells.book.bookinfo.ScaleInTransformer
import com.ixderen.read.noveltells.eventbus.BookInfoMessage
import com.ixderen.read.noveltells.fragment.BookDetailFragment
import com.ixderen.read.noveltells.newreader.dialog.GiftsDialog
import com.ixderen.read.noveltells.presenter.BookInfoPresenter
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI
import com.ixderen.read.noveltells.utils.Utils
import com.ixderen.read.noveltells.view.bookinfo.BookInfoTitleView
import com.ixderen.read.noveltells.view.common.BaseAlertDialog
import com.ixderen.read.noveltells.view.common.CatalogView
import com.dorretra.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookInfoActivity : BaseActivity(), BookInfoUI {

    private lateinit var titleView: BookInfoTitleView
    private lateinit var viewPager2Book : ViewPager2
    private lateinit var viewPager2Content : ViewPager2
    private lateinit var textViewReadding : TextView
    private lateinit var presenter : BookInfoPresenter
    /**
     * Holds one slot per book; the array is created on the first getfragment call and sized from
     * that call's list, and it stays null until the content pager asks for its first page.
     */
    private var fragments : Array<Fragment?>? = null


    /**
     * Each flag is true between a DRAGGING and the next IDLE state of its own pager's
     * RecyclerView, and scroll deltas are mirrored to the other pager only while it is true.
     */
    private var isBookDraging = false
    private var isContentDraging = false
    private var appTheme : Int = 0

    private var copyRightDialog: BaseAlertDialog? = null

    private lateinit var catalogView: CatalogView

    private lateinit var  giftsDialog : GiftsDialog

    /**
     * Returns the cached fragment for a position or creates and caches one. Example: for a list of
     * 3, the first call makes an array of 3 nulls; the first call with position 1 builds a
     * BookDetailFragment, and later calls with position 1 return that same instance.
     */
    fun getfragment(position: Int, list: ArrayList<StroreBookcLable.Book>): Fragment {
        if (fragments == null) {
            fragments = arrayOfNulls(list.size)
        }
        var fragment = fragments!![position]
        if(fragment == null){
            fragment = BookDetailFragment.getiniturl(position,list,presenter.getCurrentBookID())
            fragments!![position] = fragment
        }
        return fragment
    }

    /**
     * The style must be set here, before the layout is inflated; themes 2 and 3 share one style,
     * and any other value keeps the default theme.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        appTheme = AppThemesUtils.getInstance().appTheme
        when {
            appTheme == 2 || appTheme == 3 -> {
                setTheme(R.style.AppTheme_common_heynovel)
            }
            appTheme == 4 -> {
                setTheme(R.style.AppTheme_common_readfun)
            }
            appTheme == 5 -> {
                setTheme(R.style.AppTheme_common_t)
            }
        }
    }

    /**
     * For values other than 1, only the stored theme changes.
     */
    override fun onAppThemeChanged(appTheme: Int) {
        super.onAppThemeChanged(appTheme)
        this.appTheme = appTheme
        if (appTheme == 1) {
            textViewReadding.setBackgroundResource(R.drawable.bg_fa7199_24)
        }
    }

    override fun initData() {
        presenter = BookInfoPresenter(this)
        titleView.setPresenter(presenter)
        val intent = intent
        if(intent!= null){
            presenter.getBookDatas(intent)
        }
    }

    /**
     * Passes the base class's loadingOnStart value to the title view's check mode.
     */
    override fun initBounovelFeatures() {
        super.initBounovelFeatures()
        titleView.setCheckMode(loadingOnStart)
    }

    override fun initView() {
        titleView = findViewById(R.id.title_view)
        viewPager2Book = findViewById(R.id.vp_header)
        viewPager2Content = findViewById(R.id.content_re)
        textViewReadding = findViewById(R.id.textview_readding)

        // Keeps one page on each side attached, so neighbouring covers stay visible while the
        // scale transformer shrinks them.
        viewPager2Book.offscreenPageLimit = 1

        //设置间隙
        val compositePageTransformer = CompositePageTransformer()
        // A 60 dp gap, converted to pixels, is placed between cover pages.
        compositePageTransformer.addTransformer(MarginPageTransformer(Utils.dip2px(this,60f)))

        // 添加缩放动画
        compositePageTransformer.addTransformer(ScaleInTransformer())
        viewPager2Book.setPageTransformer(compositePageTransformer)

        viewPager2Content.offscreenPageLimit = 1

        catalogView = findViewById(R.id.catalogview)

        // Themes 2 to 5 get one contact address and all other themes another; the dialog is only
        // built here and is shown later by showCopyRightDialog.
        if(appTheme == 3 || appTheme == 2
            || appTheme == 4 || appTheme == 5){
            copyRightDialog =  BaseAlertDialog(this, 0, "CopyRight", "If you think the current content violates your copyrights, please contact us at copyright@reader.example", object : BaseAlertDialog.OnListener{
                override fun onConfirm() {
                    // On confirm, the address shown in the message is copied to the clipboard as
                    // plain text.
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", "copyright@reader.example")
                    clipboardManager.setPrimaryClip(clipData)
                    showToastMsg("Email address copied successfully.")
                }

                override fun onCacel() {
                }
            })
        } else {
            copyRightDialog =  BaseAlertDialog(this, 0, "CopyRight", "If you think the current content violates your copyrights, please contact us at dmca@books.example", object : BaseAlertDialog.OnListener{
                override fun onConfirm() {
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", "dmca@books.example")
                    clipboardManager.setPrimaryClip(clipData)
                    showToastMsg("Email address copied successfully.")
                }
                override fun onCacel() {
                }
            })
        }


    }

    override fun getThemedLayoutId(appTheme: Int): Int {
        this.appTheme = appTheme
        if(appTheme == 2){
            applyAppThemes = false
            return R.layout.activity_bookinfo_new_heynovel
        } else if(appTheme == 3){
            applyAppThemes = false
            return R.layout.activity_bookinfo_new_bounovel
        } else if(appTheme == 4){
            applyAppThemes = false
            return R.layout.activity_bookinfo_new_readfun
        } else if(appTheme == 5){
            return R.layout.activity_bookinfo_new_t
        }
        return R.layout.activity_bookinfo_new
    }

    override fun afterInitData() {
        super.afterInitData()
        // 获取 RecyclerView 并设置滚动监听
        val recyclerView = viewPager2Book.getChildAt(0) as RecyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(isBookDraging){
                    // Converts the cover pager's scroll into the content pager's width. Example:
                    // content 1080 px, covers 540 px gives scale 2, so dx = 10 becomes
                    // fakeDragBy(-20). The sign is flipped because dx grows as content scrolls
                    // forward, while a drag offset follows the finger, which moves the opposite
                    // way.
                    val scale = (viewPager2Content.width / viewPager2Book.width.toFloat())
                    // Called on every scroll event; once a fake drag is running, repeated calls do
                    // not restart it.
                    viewPager2Content.beginFakeDrag()
                    viewPager2Content.fakeDragBy(-dx * scale)
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    isBookDraging = true
                }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    isBookDraging = false
                    // Ending the fake drag lets the content pager settle on a page; its index is
                    // then stored in the presenter and set again so the pager snaps to it.
                    viewPager2Content.endFakeDrag()
                    val currentItem = viewPager2Content.currentItem
                    presenter.currentPosition = currentItem
                    viewPager2Content.setCurrentItem(currentItem)

                }
            }
        })

        val recyclerView2 = viewPager2Content.getChildAt(0) as RecyclerView
        recyclerView2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(isContentDraging){
                    // Same mirroring in the other direction. Example: content 1080 px, covers 540
                    // px gives scale 0.5, so dx = 20 moves the covers by -10.
                    val scale = (viewPager2Book.width / viewPager2Content.width.toFloat())
                    viewPager2Book.beginFakeDrag()
                    viewPager2Book.fakeDragBy(-dx * scale)
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    isContentDraging = true
                }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    isContentDraging = false
                    // After the content drag ends, the settled index is read from the cover pager,
                    // because that is the pager that was fake-dragged.
                    viewPager2Book.endFakeDrag()

                    val currentItem = viewPager2Book.currentItem
                    presenter.currentPosition = currentItem
                    viewPager2Book.setCurrentItem(currentItem)

                }
            }
        })

        // The activity itself is the click listener, and the read button's id is matched in
        // onSingleClick.
        textViewReadding.setOnClickListener(this)
    }

    override fun onSingleClick(v: View) {
        if(v.id == R.id.textview_readding){
            presenter.skipToReaddingPage()
            return
        }
    }

    /**
     * Back first closes an open catalog and consumes the key; otherwise it finishes the activity
     * and still passes the key to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(catalogView.visibility == View.VISIBLE){
                catalogView.hideDriectSelf()
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Messages are told apart by string. Comment add and delete only apply on theme 2, and they
     * target the fragment at presenter.currentPosition only when that index lies inside the
     * fragment array. A delete also needs a non-empty comment id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMessage(bookInfoMessage: BookInfoMessage?) {
        if(bookInfoMessage == null){
            return
        }
        if(bookInfoMessage.message == "message_send_gift"){
            presenter.operGift()
        } else if(bookInfoMessage.message == "message_show_catalog"){
            val book: InfoBook? = bookInfoMessage.infoBook
            if(book != null){
                presenter.showCatalogView(book)
            }
        }else if(bookInfoMessage.message == "message_delete_comment"){
            if(appTheme != 2){
                return
            }
            if(!TextUtils.isEmpty(bookInfoMessage.commentID)){
                val currentPosition : Int = presenter.currentPosition
                val fragments = this.fragments!!
                if(currentPosition < fragments.size){
                    val fragment = fragments[currentPosition]
                    if(fragment is BookDetailFragment){
                        fragment.deleteComment(bookInfoMessage.commentID)
                    }
                }
            }
        }else if(bookInfoMessage.message == "message_add_comment"){
            if(appTheme != 2){
                return
            }
            bookInfoMessage.userComment?.let {
                val currentPosition : Int = presenter.currentPosition
                val fragments = this.fragments!!
                if(currentPosition < fragments.size){
                    val fragment = fragments[currentPosition]
                    if(fragment is BookDetailFragment){
                        fragment.addUserComment(it)
                    }
                }
            }
        }
    }

    /**
     * Both pagers get the same list and jump to currentPos without animation, so they start on the
     * same book and their indexes stay comparable for the mirrored drags.
     */
    override fun setBookDatas(list: ArrayList<StroreBookcLable.Book>, currentPos: Int) {
        viewPager2Book.setAdapter(BookImagAdapter(this,list))
        viewPager2Book.setCurrentItem(currentPos,false)

        val myadapter = Myadapter(supportFragmentManager, lifecycle, list)
        viewPager2Content.setAdapter(myadapter)
        viewPager2Content.setCurrentItem(currentPos,false)
    }

    /**
     * Does nothing while the activity is finishing or while the dialog is already showing.
     */
    override fun showCopyRightDialog() {
        if(isFinishing){
            return
        }
        if(copyRightDialog != null && !copyRightDialog!!.isShowing){
            copyRightDialog!!.show()
        }
    }

    /**
     * A new dialog replaces the previous one on every call; it is built even while the activity is
     * finishing, but it is only shown if the activity is not finishing and the dialog is not
     * already showing.
     */
    override fun showGiftDialog(showType: String?) {
        giftsDialog = GiftsDialog(
            this,
            false,
            showType,
            false,
            presenter.getCurrentBookID(),
            false,
            object : GiftsDialog.OnListener {
                override fun onConfirm() {
                }
            }
        )
        if(isFinishing)
            return
        if(!giftsDialog.isShowing) {
            giftsDialog.show()
        }
    }

    override fun setSpecialBooks(bean: BookEndAuthorBean?) {

    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Hands the chapters to the catalog view, which the back key hides again.
     */
    override fun showCatalogView(book: BaseBook, bookShelvesJson: String, position: Int) {
        catalogView.loadChapters(book,bookShelvesJson,position)
    }

    /**
     * An inner class, so that it can reuse the activity's fragment cache. When
     * FragmentStateAdapter asks again for a position, getfragment returns the fragment already
     * cached for it, so comment events reach the same fragment the pager shows.
     */
    inner class Myadapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val list: ArrayList<StroreBookcLable.Book>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(currentPos: Int): Fragment {
            return getfragment(currentPos, list)
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }
}
