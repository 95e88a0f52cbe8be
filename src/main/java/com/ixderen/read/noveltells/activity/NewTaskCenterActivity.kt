/*
 * Hosts the task center screen, choosing a layout and style from the app theme index and sharing
 * one TaskCenterPresenter between the top and center views. Task data is requested again on every
 * resume and whenever an EventBus message reports that the check-in dialog was dismissed; results
 * come back through setTaskCenterData and are bound to both views. A first sign-in dialog is built
 * once, and its buttons log an event and hand off to the center view or the presenter. A coupon
 * result plays a pop-in animation, waits, then flies the badge toward the top view's coupon text
 * and hands off to that view's own animation. Two shared preference flags allow a delayed jump to
 * the login page once.
 */
package com.ixderen.read.noveltells.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.ixderen.read.noveltells.bean.SubscribeInfoBean
import com.ixderen.read.noveltells.bean.SubscriptionBean
import com.ixderen.read.noveltells.bean.TaskCenterBean
import com.ixderen.read.noveltells.eventbus.SelectedTab
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI
import com.ixderen.read.noveltells.presenter.ui.TaskCenterUI
import com.ixderen.read.noveltells.utils.AppPrefs
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils
import com.ixderen.read.noveltells.utils.SystemSettingUtis
import com.ixderen.read.noveltells.view.common.TitleViewStyle1
import com.ixderen.read.noveltells.view.taskcenter.FirstSignInDialog
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterTopView
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterView
import com.dorretra.R
import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.utils.AppThemesUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 任务中心页面 */
class NewTaskCenterActivity : BaseActivity(), TaskCenterUI, SubscribeUI {
    /**
     * Created in initData; the callers below null-check it, so a resume or event arriving before
     * that does nothing.
     */
    private var presenter: TaskCenterPresenter? = null
    private lateinit var layoutRoot : ConstraintLayout

    private lateinit var viewStyle1 : TitleViewStyle1
    private lateinit var topView : TaskCenterTopView
    private lateinit var centerView : TaskCenterView

    private lateinit var layoutGetCoupons : RelativeLayout
    private lateinit var textViewCouponsNum : TextView
    private lateinit var imageViewCoupons : ImageView

    /**
     * Theme index last seen; getThemedLayoutId, beforeCreate and onAppThemeChanged each overwrite
     * it.
     */
    private var appTheme = 0
    private var signInDialog : FirstSignInDialog? = null
    /**
     * Read from the IS_CLOSED_SIGNIN_PAGE extra, 0 when absent; the value 1 makes the dialog's
     * continue action close this page and makes isFromReader return true.
     */
    private var closedPage = 0
    /**
     * Created in initData, so onDestroy checks isInitialized before clearing it.
     */
    private lateinit var taskHandler : TaskHandler

    companion object{
        const val IS_CLOSED_SIGNIN_PAGE = "is_closed_signin_page"
    }

    /**
     * Handles no messages; it only runs the delayed login-page runnable, which onDestroy removes.
     */
    inner class TaskHandler : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

        }
    }

    /**
     * Themes 2 and 3 share the heynovel layout, 4 and 5 get their own, and any other index gets
     * the default; only theme 2 also turns off the dark status bar.
     */
    override fun getThemedLayoutId(theme: Int): Int {
        appTheme = theme
        if (appTheme == 2){
            isStatusDark = false
            return R.layout.activity_task_center_heynovel
        }else if (appTheme == 3){
            return R.layout.activity_task_center_heynovel
        }else if (appTheme == 4){
            return R.layout.activity_task_center_readfun
        }else if (appTheme == 5){
            return R.layout.activity_task_center_t
        }
        return R.layout.activity_task_center
    }

    /**
     * Sets the style before the layout is inflated; theme 1 gets a task-specific style, and
     * indexes with no branch keep the manifest style.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        appTheme = AppThemesUtils.getInstance().appTheme
        if (appTheme == 2 || appTheme == 3){
            setTheme(R.style.AppTheme_common_heynovel)
        }else if (appTheme == 1){
            setTheme(R.style.AppTheme_task_fornovel)
        }else if (appTheme == 4){
            setTheme(R.style.AppTheme_common_readfun)
        }else if (appTheme == 5){
            setTheme(R.style.AppTheme_common_t)
        }
    }

    /**
     * Touches lateinit views bound in initView, so it throws if called earlier; theme 4 reuses the
     * bounovel coupon icon, and other indexes keep the layout defaults.
     */
    override fun onAppThemeChanged(theme: Int) {
        super.onAppThemeChanged(theme)
        appTheme = theme
        if (appTheme == 1){
            viewStyle1.setBackgroundColor(getColor(R.color.color_FA7199))
        }else if (appTheme == 2){
            imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_heynovel)
        }else if (appTheme == 3){
            imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_bounovel)
        }else if (appTheme == 5){
            imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_t)
        }else if (appTheme == 4){
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033))
            imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_bounovel)
        }
    }

    override fun initView() {
        layoutRoot = findViewById(R.id.layout_root)
        viewStyle1 = findViewById(R.id.title_view)
        topView = findViewById(R.id.topview)
        centerView = findViewById(R.id.task_center)

        layoutGetCoupons = findViewById(R.id.layout_get_coupons)
        textViewCouponsNum = findViewById(R.id.textview_get_coupons)

        imageViewCoupons = findViewById(R.id.imageview_get_coupons)
        // Built once per activity; showFirstSignDislog reuses this instance.
        signInDialog = FirstSignInDialog(this)
    }

    override fun initData() {
        taskHandler = TaskHandler()
        // The same presenter instance is handed to both views, so their actions and this screen go
        // through one object.
        presenter = TaskCenterPresenter(this)
        centerView.setPresenter(presenter)
        topView.setPresenter(presenter)

        val intent = intent
        if (intent != null){
            closedPage = intent.getIntExtra(IS_CLOSED_SIGNIN_PAGE, 0)
        }
        // Fires only while the "line" flag is true and the "native" flag is still false. Example:
        // line=true, native=false sets native to true and posts the jump; the next visit sees
        // native=true and skips it.
        if (AppPrefs.getSharedBoolean(activity, "pop_login_info_page_task_line", false)
            && !AppPrefs.getSharedBoolean(activity, "pop_login_info_page_task_native", false)){
            //任务中心页面只跳转一次登录页
            AppPrefs.putSharedBoolean(activity, "pop_login_info_page_task_native", true)
            taskHandler.postDelayed({
                // Skips the jump if the page started finishing during the 800 ms wait.
                if (!isFinishing) {
                    presenter?.skipToUserLoginPage()
                }
            }, 800L)
        }
    }

    override fun afterInitData() {
        super.afterInitData()
        // Each of the three dialog actions uploads a local event named after the button.
        signInDialog?.setClickAction(object :FirstSignInDialog.ClickAction{
            override fun onOpenAdAction() {
                if (centerView != null){
                    centerView.signInOpenAdByMax()
                }
                LocalDataUploadUtils.uploadLocalEvent(this@NewTaskCenterActivity, "sign_pop_dialog_get", "")
            }

            override fun onSkipToReaderAction() {
                LocalDataUploadUtils.uploadLocalEvent(this@NewTaskCenterActivity, "sign_pop_dialog_continue", "")

                if (presenter != null){
                    presenter!!.skipToReaderOrstore()
                }
                // When opened with the extra set to 1, continuing also closes this page after the
                // presenter navigates.
                if (closedPage == 1){
                    finish()
                }
            }

            override fun onClosedAction() {
                LocalDataUploadUtils.uploadLocalEvent(this@NewTaskCenterActivity, "sign_pop_dialog_cancel", "")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Clears show_pop_task on the shared settings object each time the page comes to the
        // foreground, then asks for fresh task data.
        SystemSettingUtis.getInstance().systemSettings.show_pop_task = 0
        if (presenter != null){
            presenter!!.requestTaskCenter(true, "")
        }
    }

    override fun onDestroy() {
        // The activity can be destroyed before initData ran, and touching an unset lateinit would
        // throw.
        if (::taskHandler.isInitialized) {
            taskHandler.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    /**
     * Back finishes the page but still passes the key to the base class and returns its result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only the top view receives the resume-refresh flag; the center view gets just the bean.
     */
    override fun setTaskCenterData(taskCenterBean: TaskCenterBean, isOnresumeRefresh : Boolean) {
        topView.bindData(taskCenterBean, isOnresumeRefresh)
        centerView.bindData(taskCenterBean)
    }

    /**
     * Fills in the reward text, shows the dialog and logs the show event; nothing happens if the
     * dialog was never built.
     */
    override fun showFirstSignDislog(string: String) {
        if (signInDialog != null){
            signInDialog!!.setTextViewRewardData(string)
            signInDialog!!.showDialog(false)
            LocalDataUploadUtils.uploadLocalEvent(this, "sign_pop_dialog_show", "")
        }
    }

    /**
     * For the string "5" the badge reads "5 coupons"; the 250 ms pop-in then chains into the
     * fly-out.
     */
    override fun showGetCouponsView(string: String) {
        textViewCouponsNum.text = "$string coupons"
        showAnimSet(250L)
    }

    /**
     * Grows the badge from 0.2 to full scale and fades it from 0.2 to opaque about its center. The
     * single-value pivot animators use the size measured at the time of the call.
     */
    private fun showAnimSet(duration: Long){
        val anim1 = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "scaleX",
            0.2f,
            1f)
        val anim2 = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "scaleY",
            0.2f,
            1f)
        val anim3 = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotX", (layoutGetCoupons.measuredWidth / 2).toFloat())
        val anim4 = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotY", (layoutGetCoupons.measuredHeight / 2).toFloat())
        val anim5 = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 0.2f, 1f)
        val set = AnimatorSet()

        set.playTogether(anim1, anim2, anim3, anim4, anim5)
        set.duration = duration
        set.interpolator = LinearInterpolator()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The badge must be visible before it is drawn at scale 0.2.
                if (layoutGetCoupons.visibility != View.VISIBLE){
                    layoutGetCoupons.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                layoutGetCoupons.clearAnimation()
                // Holds the full badge for 600 ms, then flies it out over 500 ms, so the sequence
                // lasts 250 + 600 + 500 = 1350 ms.
                layoutGetCoupons.postDelayed({
                    hideAnimSet(500L)
                }, 600L)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        set.start()
    }

    /**
     * Shrinks the badge about its center while moving it, so that its scaled left and top edges
     * land on the top view's coupon text.
     */
    private fun hideAnimSet(duration: Long){
        val startTime = duration
        val move = IntArray(2)
        layoutGetCoupons.getLocationOnScreen(move)

        val endPoint = IntArray(2)
        topView.getCouponsTextView().getLocationOnScreen(endPoint)
        val w = layoutGetCoupons.measuredWidth
        val h = layoutGetCoupons.measuredHeight
        val w2 = topView.getCouponsTextView().measuredWidth.toFloat()
        val w1 = w.toFloat()

        // Capped at 0.2, or smaller when the target text is narrower. Example: badge 300 px and
        // text 45 px give 0.15; a 90 px text gives 0.3, which is capped to 0.2.
        val scaleX = Math.min(0.2f, w2 / w1)
        val scaleY = 0.15f

        // Scaling about the center moves the top edge down by half the lost height. Example: h=100
        // gives 100*15/100/2 = 7 in integer math, so move_y = 50 - 7 = 43.
        val move_y = h / 2 - (h * 15 / 100) / 2
        // Same offset for the left edge. Example: w=300 and scaleX=0.15 give 150 - 22.5 = 127.5,
        // truncated to 127.
        val move_x = (w / 2 - w * (scaleX * 100) / 100f / 2f).toInt()

        // Target screen x minus the badge's screen x minus move_x leaves the scaled left edge
        // exactly on the text's left edge.
        val anim1 = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "translationX",
            0f,
            (endPoint[0] - move[0] - move_x).toFloat())
        val anim2 = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "translationY",
            0f,
            (endPoint[1] - move[1] - move_y).toFloat())
        val anim3 = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "scaleX",
            1f,
            scaleX)
        val anim4 = ObjectAnimator.ofFloat(
            layoutGetCoupons,
            "scaleY",
            1f,
            scaleY)
        val anim5 = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotX", (layoutGetCoupons.measuredWidth / 2).toFloat())
        val anim6 = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotY", (layoutGetCoupons.measuredHeight / 2).toFloat())
        val anim7 = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 1f, 0.05f)
        val set = AnimatorSet()

        set.playTogether(anim1, anim2, anim3, anim4, anim5, anim6, anim7)
        set.duration = startTime
        set.interpolator = LinearInterpolator()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Hiding the badge and restoring its translation, alpha and scale lets the next pop-in
            // start from the untouched layout position; the top view's text animation starts even
            // if the badge was already gone.
            override fun onAnimationEnd(animation: Animator) {
                layoutGetCoupons.clearAnimation()
                if (layoutGetCoupons.visibility != View.GONE){
                    layoutGetCoupons.visibility = View.GONE
                    layoutGetCoupons.translationX = 0f
                    layoutGetCoupons.translationY = 0f
                    layoutGetCoupons.alpha = 1f
                    layoutGetCoupons.scaleX = 1f
                    layoutGetCoupons.scaleY = 1f
                }
                topView.startTextCouponsAnim()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set.start()
    }

    /**
     * Runs on the main thread, and only the check-in dialog dismissal message triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusMessage(message: TaskCenterMessage?) {
        if (message != null && message.msg == "message_on_dismiss_check_in_dialog"){
            if (presenter != null){
                presenter!!.requestTaskCenter(true, "")
            }
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onSingleClick(v: View?) {

    }

    /**
     * Posts the selected tab index to EventBus subscribers, then closes this page.
     */
    override fun skipToShelf(tabIndex: Int) {
        EventBus.getDefault().post(SelectedTab(tabIndex))
        finish()
    }

    /**
     * The SubscribeUI callbacks do nothing here, so subscription results leave this page
     * unchanged.
     */
    override fun showSubscribeView(subscribeDetailInfoBean: List<SubscribeInfoBean.SubscribeDetailInfoBean?>?) {

    }

    override fun showSubscribeViewT(subscriptionBean: SubscriptionBean?) {

    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun closedSubscribeView() {
    }

    override fun isReaderDialog(): Boolean {
        return false
    }

    /**
     * True only when the page was opened with the extra set to 1.
     */
    override fun isFromReader(): Boolean {
        return closedPage == 1
    }
}
