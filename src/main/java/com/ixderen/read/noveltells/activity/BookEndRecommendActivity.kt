/*
 * Builds the screen shown when a book ends: it asks BookEndPresenter for data tied to the intent's
 * bookId, then fills in the status, fans, author, comment and recommendation sections in
 * setSpecialBooks. The recommendations appear in two linked ViewPager2s over one list. The cover
 * pager uses BookImagAdapter, and the content pager shows one BookEndFragment per book. Scroll
 * listeners on each pager's inner RecyclerView fake-drag the other pager so both stay on the same
 * index. The start-read button then opens the book at that index. initView must run before
 * initData, because initData reads views that initView assigns to lateinit fields.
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

import com.google.android.material.appbar.AppBarLayout
import com.ixderen.read.noveltells.bean.BookEndAuthorBean
import com.ixderen.read.noveltells.bean.CommentListBean
import com.ixderen.read.noveltells.book.been.BaseBook
import com.ixderen.read.noveltells.book.been.StroreBookcLable
import com.ixderen.read.noveltells.book.bookinfo.BookImagAdapter
import com.ixderen.read.noveltells.book.bookinfo.ScaleInTransformer
import com.ixderen.read.noveltells.config.AppManager
import com.ixderen.read.noveltells.eventbus.BookInfoMessage
import com.ixderen.read.noveltells.fragment.BookEndFragment
import com.ixderen.read.noveltells.lister.AppBarStateChangeListener
import com.ixderen.read.noveltells.newreader.dialog.GiftsDialog
import com.ixderen.read.noveltells.newreader.eventbus.BookEndRecommendRefresh
import com.ixderen.read.noveltells.newreader.manager.ChapterManager
import com.ixderen.read.noveltells.presenter.BookEndPresenter
import com.ixderen.read.noveltells.presenter.CommentPresenter
import com.ixderen.read.noveltells.presenter.ui.BookInfoUI
import com.ixderen.read.noveltells.presenter.ui.CommentUI
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper
import com.ixderen.read.noveltells.view.bookinfo.BookCommentView
import com.ixderen.read.noveltells.view.bookinfo.BookEndAuthorView
import com.ixderen.read.noveltells.view.bookinfo.BookEndCompeleteView
import com.ixderen.read.noveltells.view.bookinfo.BookEndLikeView
import com.ixderen.read.noveltells.view.bookinfo.BookEndUpdateView
import com.ixderen.read.noveltells.view.bookinfo.BookInfoFansView
import com.ixderen.read.noveltells.view.bookinfo.BookInfoTitleView
import com.ixderen.read.noveltells.view.common.BaseAlertDialog
import com.dorretra.R

import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * Description 书籍结束页
 */
class BookEndRecommendActivity : BaseActivity(), BookInfoUI, CommentUI {

    //原始数据
    private var bookList: ArrayList<StroreBookcLable.Book>? = null
    //内容部分滑动
    private var mContentIsDraging = false
    //封面部分滑动
    private var mCoverIsDraging = false
    //推荐页 Fragment
    private lateinit var fragments: Array<Fragment?>
    //bookId
    private var bookId: String? = null

    private lateinit var compeleteView: BookEndCompeleteView
    private lateinit var updateView: BookEndUpdateView
    private lateinit var fansView: BookInfoFansView
    private lateinit var authorView: BookEndAuthorView
    private lateinit var likeView: BookEndLikeView
    private lateinit var presenter: BookEndPresenter
    private var commentView: BookCommentView? = null
    private lateinit var commentPresenter: CommentPresenter
    private lateinit var titleView: BookInfoTitleView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var viewPager2Header: ViewPager2
    private lateinit var viewPager2Content: ViewPager2

    private lateinit var layoutReader: View
    private lateinit var textViewReader: TextView

    private var appTheme = 0
    /**
     * Built once in initView and only shown by showCopyRightDialog, so it is null if that method
     * runs before initView.
     */
    private var copyRightDialog: BaseAlertDialog? = null
    /**
     * Replaced on every showGiftDialog call; onPause only dismisses the most recent instance.
     */
    private var giftsDialog: GiftsDialog? = null

    /**
     * Removes the comment from the list view. If that leaves no comments, it asks the presenter
     * for the whole end-page data again, which re-runs setSpecialBooks.
     */
    override fun deleteComment(commentId: String) {
        commentView!!.deleteComment(commentId)
        if (commentView!!.itemCount == 0) {
            presenter.getSpecialBooks(bookId)
        }
    }

    /**
     * 获取推荐页
     */
    fun getfragment(index: Int): Fragment {
        fragments = arrayOfNulls(bookList!!.size)
        var fragment = fragments[index]
        if (fragment == null) {
            // Each page's fragment is built from the book at the same position in bookList, so
            // content pages line up with the cover pager, which adapts the same list.
            fragment = BookEndFragment.getiniturl(bookList!![index])
            fragments[index] = fragment
        }
        return fragment!!
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Both presenters are given this activity as their UI and handed to the child views that call
     * back into them before any request starts. The request uses the "bookId" intent extra, which
     * stays null if the extra is missing.
     */
    override fun initData() {
        commentPresenter = CommentPresenter(this)
        presenter = BookEndPresenter(this)
        titleView.setPresenter(presenter)

        commentView?.setPresenter(commentPresenter)

        titleView.setBookEndPage(true)
        fansView.setInfoPresenter(presenter)
        authorView.setPresenter(presenter)
        bookId = intent.getStringExtra("bookId")
        //请求数据
        presenter.getSpecialBooks(bookId)
    }

    /**
     * Only looks up views and sets up the pagers and dialog here; the pager adapters are attached
     * later, once setSpecialBooks has data.
     */
    override fun initView() {
        appBarLayout = findViewById(R.id.appbar)
        commentView = findViewById(R.id.comment_view)
        compeleteView = findViewById(R.id.compelete_view)
        updateView = findViewById(R.id.update_view)
        fansView = findViewById(R.id.fans_view)
        authorView = findViewById(R.id.author_view)
        likeView = findViewById(R.id.like_view)
        viewPager2Header = findViewById(R.id.vp_header)
        viewPager2Content = findViewById(R.id.content_re)
        titleView = findViewById(R.id.title_view_bookend)
        layoutReader = findViewById(R.id.activity_book_info_start_read)
        textViewReader = findViewById(R.id.textview_readding)
        // Keeps one page on each side laid out. MarginPageTransformer(140) adds a 140-pixel gap
        // between cover pages before the scale transformer runs.
        viewPager2Header.offscreenPageLimit = 1

        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(140))
        compositePageTransformer.addTransformer(ScaleInTransformer())
        viewPager2Header.setPageTransformer(compositePageTransformer)

        // Themes 2, 3, 4 and 5 get one contact text, and every other theme gets the other. In both
        // branches, confirming copies that same address to the clipboard and shows a toast, while
        // cancelling does nothing.
        if (appTheme == 3 || appTheme == 4 || appTheme == 2 || appTheme == 5) {
            copyRightDialog = BaseAlertDialog(this, 0, "CopyRight",
                    "If you think the current content violates your copyrights, please contact us at copyright@pagecraft.example",
                    object : BaseAlertDialog.OnListener {
                        override fun onCacel() {

                        }

                        override fun onConfirm() {
                            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", "copyright@pagecraft.example"))
                            showToastMsg("Email address copied successfully.")
                        }
                    })
        } else {
            copyRightDialog = BaseAlertDialog(this, 0, "CopyRight",
                    "If you think the current content violates your copyrights, please contact us at dmca@bookhub.example",
                    object : BaseAlertDialog.OnListener {
                        override fun onCacel() {

                        }

                        override fun onConfirm() {
                            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", "dmca@bookhub.example"))
                            showToastMsg("Email address copied successfully.")
                        }
                    })
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEndRecommend(refresh: BookEndRecommendRefresh) {
        if (refresh.isFinish) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMessage(message: BookInfoMessage?) {
        if (message == null) {
            return
        }
        if (message.message.equals("message_delete_comment")) {
            //仅在主题 2 下处理
            if (appTheme != 2) {
                return
            }
            //删除评论消息
            if (!TextUtils.isEmpty(message.commentID)) {
                deleteComment(message.commentID)
            }
        } else if (message.message.equals("message_add_comment")) {
            //仅在主题 2 下处理
            if (appTheme != 2) {
                return
            }
            //添加评论消息
            val userComment = message.userComment
            userComment?.let {
                commentView!!.addUserComment(it)
            }
        }
    }

    /**
     * Back is handled on key down by finishing at once and consuming the event, so the superclass
     * never sees it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Dismisses a visible gift dialog whenever the activity pauses, so it does not stay attached
     * to an activity in the background.
     */
    override fun onPause() {
        super.onPause()
        giftsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * is_finished 0 shows the update view with data, and 1 shows the completed view. Any other
     * value leaves both views as they were.
     */
    override fun setSpecialBooks(bean: BookEndAuthorBean) {
        if (bean.is_finished == 0) { //未完结
            compeleteView.visibility = View.GONE
            updateView.visibility = View.VISIBLE
            updateView.bindData(bean)
        } else if (bean.is_finished == 1) {//完结
            updateView.visibility = View.GONE
            compeleteView.visibility = View.VISIBLE
        }
        // Comment data is bound but the view is then hidden, so comment events still update a view
        // the user does not see here.
        commentView?.let {
            it.bindData(bookId, bean.isContailComment(), bean.commentList)
            it.visibility = View.GONE
        }
        val fansBean = bean.fans
        if (fansBean.list != null && fansBean.list.isNotEmpty()) {
            fansView.bindData(fansBean)
        }
        // Visibility depends only on is_show. With is_show 1 and an empty list, the view is shown
        // without the new bind above.
        if (1 == fansBean.is_show) {
            fansView.visibility = View.VISIBLE
        } else {
            fansView.visibility = View.GONE
        }



        // The author section appears only when the list of this author's other books is non-null
        // and non-empty.
        if (bean.author_books != null && bean.author_books.isNotEmpty()) {
            authorView.bindData(bean.author_books)
            authorView.visibility = View.VISIBLE
        } else {
            authorView.visibility = View.GONE
        }

        // Adapters are attached only for a non-empty list, and both pagers start at item 0 so
        // their indices match. For a null or empty list, the like view and any earlier adapters
        // are left untouched.
        bookList = bean.recommend_books
        bookList?.let {
            if (it.isNotEmpty()) {
                likeView.visibility = View.VISIBLE
                val bookImagAdapter = BookImagAdapter(this, it)
                viewPager2Header.adapter = bookImagAdapter
                viewPager2Header.currentItem = 0
                val myadapter = Myadapter(supportFragmentManager, lifecycle)
                viewPager2Content.adapter = myadapter
                viewPager2Content.currentItem = 0
            }
        }
    }

    /**
     * Skips showing while the activity is finishing or the dialog is already up, so repeated calls
     * never stack windows.
     */
    override fun showCopyRightDialog() {
        if (!isFinishing) {
            copyRightDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
    }

    override fun setCommentList(bean: CommentListBean) {}

    override fun updateLikeStatus(book_id: String?) {
        commentView!!.updateLikeStatus(book_id)
    }

    /**
     * A new dialog is built on every call for the presenter's current book ID. It is only shown if
     * the activity is not finishing.
     */
    override fun showGiftDialog(content: String?) {
        giftsDialog = GiftsDialog(this, false, content,
                false, presenter.currentBookID, false,
                object : GiftsDialog.OnListener {
                    override fun onConfirm() {

                    }
                })
        if (!isFinishing) {
            giftsDialog?.let {
                if (!it.isShowing)
                    it.show()
            }
        }
    }

    /**
     * 章节列表
     */
    override fun showCatalogView(book: BaseBook?, chapterId: String?, callType: Int) {

    }

    override fun finshRefersh() {

    }

    override fun setBookDatas(list: ArrayList<StroreBookcLable.Book?>?, status: Int) {}

    /**
     * Returns the intent's bookId, not the book currently selected in the pagers.
     */
    override fun getCurrentBookID(): String? {
        return bookId
    }

    /**
     * Always returns an empty string, as this screen has no chapter.
     */
    override fun getCurrentChapterID(): String {
        return ""
    }

    /**
     * Inner class so it reads the activity's bookList. getItemCount needs that list to be
     * non-null, which holds because setSpecialBooks attaches this adapter only after assigning a
     * non-empty list.
     */
    inner class Myadapter(manager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(manager, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return getfragment(position)
        }

        override fun getItemCount(): Int {
            return bookList!!.size
        }
    }

    override fun afterInitData() {
        super.afterInitData()
        layoutReader.setOnClickListener(this)
        // The floating read button is hidden when the app bar is fully expanded and shown when it
        // is collapsed. Other states keep the last visibility.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                if (state === AppBarStateChangeListener.State.EXPANDED) {
                    layoutReader.visibility = View.GONE
                } else if (state === AppBarStateChangeListener.State.COLLAPSED) {
                    layoutReader.visibility = View.VISIBLE
                }
            }
        })

        //封面与内容两个 ViewPager2 联动滑动，按宽度比例换算拖动距离
        (viewPager2Header.getChildAt(0) as RecyclerView).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    // Only a real finger drag on the covers sets the flag. Programmatic moves of
                    // the cover pager do not drive the content pager.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            mCoverIsDraging = true
                        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mCoverIsDraging = false
                            // At rest, the fake drag on the content pager is ended. Reassigning
                            // its own currentItem then snaps it to a whole page instead of leaving
                            // it between two.
                            viewPager2Content.endFakeDrag()
                            viewPager2Content.currentItem = viewPager2Content.currentItem
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (mCoverIsDraging) {
                            // Scales the distance to the other pager's width. For example, content
                            // 1080 px wide and header 540 px gives ratio 2.0, so a 30 px cover
                            // scroll becomes fakeDragBy(-60). The sign is flipped because
                            // fakeDragBy takes finger movement, which runs opposite to scroll dx.
                            val ratio = viewPager2Content.width * 1.0f / viewPager2Header.width
                            viewPager2Content.beginFakeDrag()
                            viewPager2Content.fakeDragBy(-dx * ratio)
                        }
                    }
                })
        (viewPager2Content.getChildAt(0) as RecyclerView).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            // Mirror of the cover listener. Each pager only drives the other while
                            // it is itself being dragged, so the fake drag it causes does not echo
                            // back.
                            mContentIsDraging = true
                        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mContentIsDraging = false
                            //手指状态一致
                            viewPager2Header.endFakeDrag()
                            viewPager2Header.currentItem = viewPager2Header.currentItem
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (mContentIsDraging) {
                            // Inverse of the cover ratio. With the same sizes, 0.5, a 60 px
                            // content scroll moves the covers by -30 px.
                            val ratio = viewPager2Header.width * 1.0f / viewPager2Content.width
                            viewPager2Header.beginFakeDrag()
                            viewPager2Header.fakeDragBy(-dx * ratio)
                        }
                    }
                })
    }

    /**
     * Uses the cover pager's index into bookList, which relies on the two pagers being kept in
     * step. A null bookList means no data has arrived and the click is ignored.
     */
    override fun onSingleClick(v: View) {
        if (v.id == R.id.activity_book_info_start_read) {
            val currentItem = viewPager2Header.currentItem
            if (bookList == null) {
                return
            }
            val book = bookList!![currentItem]

            // Prefers the locally stored BaseBook with this book_id, so saved fields are kept.
            // Otherwise it builds a new record from the recommendation's fields.
            var book1: BaseBook? = LitePal.where("book_id = ?", book.book_id)
                    .findFirst(BaseBook::class.java)
            if (book1 == null) {
                book1 = BaseBook()
                book1.setBook_id(book.book_id)
                book1.setAuthor(book.author)
                book1.setName(book.name)
                book1.setCover(book.cover)
                book1.setFlag_type(book.flag_type)
                book1.setFlag(book.flag)
            }
            // Opens the book through ChapterManager, then logs a "last_book_read_click" event
            // whose only field is the opened book's id.
            ChapterManager.getInstance().openBook(book1)

            val map: HashMap<String, String> = HashMap<String, String>()
            map["id"] = book1.book_id
            LocalDataUploadUtils.uploadLocalEvent(
                    AppManager.getCurrentActivity(),
                    "last_book_read_click",
                    map
            )
        }
    }

    /**
     * loadingOnStart comes from the base class. When it is true, the title view switches to check
     * mode and the comment view is hidden.
     */
    override fun initCheckModeFeatures() {
        super.initCheckModeFeatures()
        titleView.setCheckMode(loadingOnStart)
        if (loadingOnStart) {
            commentView!!.visibility = View.GONE
        }
    }

    /**
     * Runs before the layout is set so the matching theme style applies. Themes 2 and 3 share one
     * style, and other themes keep the default.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        appTheme = AppThemesUtils.getInstance().appTheme
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel)
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun)
        } else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t)
        }
    }

    /**
     * Stores the theme it is given. Theme 2 also clears applyAppThemes, and themes 2 and 3 share
     * one layout. Any theme other than 2 to 5 makes the status bar translucent before returning
     * the default layout.
     */
    override fun getThemedLayoutId(appTheme: Int): Int {
        this.appTheme = appTheme
        return if (appTheme == 2) {
            applyAppThemes = false
            R.layout.activity_bookendreccommend_heynovel
        } else if (appTheme == 3) {
            R.layout.activity_bookendreccommend_heynovel
        } else if (appTheme == 4) {
            R.layout.activity_bookendreccommend_readfun
        } else if (appTheme == 5) {
            R.layout.activity_bookendreccommend_t
        } else {
            QMUIStatusBarHelper.translucent(this)
            R.layout.activity_bookendreccommend
        }
    }

    /**
     * Only themes 1, 3 and 5 change the read button background. Other themes keep whatever
     * background it already has.
     */
    override fun onAppThemeChanged(skinType: Int) {
        super.onAppThemeChanged(skinType)
        appTheme = skinType
        if (appTheme == 1) {
            textViewReader.setBackgroundResource(R.drawable.bg_fa7199_24)
        } else if (appTheme == 3) {
            textViewReader.setBackgroundResource(R.drawable.bg_b348fe_4)
        } else if (appTheme == 5) {
            textViewReader.setBackgroundResource(R.drawable.bg_fc7436_4)
        }
    }

    /**
     * This activity is the lifecycle owner the presenters are given through the UI interface.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }
}
