/*
 * Shows a web page whose address arrives in the result intent extra, together with order_id,
 * goodsId and price. It also watches that page's payment flow. When a payment-result address
 * starts loading, onPageStarted posts a message that finishes TopUpActivity and a user-amount
 * refresh message. When such an address is navigated to, shouldOverrideUrlLoading logs a purchase
 * with AppEventsLogger in USD and uploads a purchase event through LocalDataUploadUtils. It then
 * loads the address itself. The starting page is loaded again on pull-to-refresh, on a
 * RefreshWebEvent, on the amount-refresh message, and in onResume when the view has no URL.
 */
package com.ixderen.read.noveltells.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomButtonsController

import androidx.annotation.NonNull

import com.blankj.utilcode.util.BarUtils
import com.facebook.appevents.AppEventsLogger
import com.ixderen.read.noveltells.activity.view.LollipopFixedWebView
import com.ixderen.read.noveltells.eventbus.MineMessage
import com.ixderen.read.noveltells.eventbus.ReaderMessgae
import com.ixderen.read.noveltells.eventbus.RefreshWebEvent
import com.ixderen.read.noveltells.http.WebviewJSInterface
import com.ixderen.read.noveltells.newreader.manager.ChapterManager
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils
import com.ixderen.read.noveltells.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.dorretra.R

import java.util.ArrayList
import java.util.Currency

import ixderen.read.lib_common.activity.BaseActivity
import ixderen.read.lib_common.eventbus.EventBusUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * h5页面
 */
class WebViewActivity : BaseActivity() {
    /**
     * The starting page from the result extra; every reload path in this class goes back to it,
     * not to the page currently shown.
     */
    private var weburl: String? = null
    /**
     * A missing or empty order_id extra is stored as an empty string by initData.
     */
    private var mOrderID: String? = null
    private var goodsId: String? = null
    /**
     * From the price extra, -1 when the extra is absent; it is the amount handed to logPurchase.
     */
    private var price: Float = 0f
    private var zoom_controll: ZoomButtonsController? = null

    /**
     * Calls getZoomButtonsController through reflection; any exception is caught and printed, and
     * zoom_controll keeps its previous value.
     */
    private fun getControlls() {
        try {
            zoom_controll = Class.forName("android.webkit.WebView")
                .getMethod("getZoomButtonsController")
                .invoke(this, true) as ZoomButtonsController?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化WebView相关设置
     */
    private fun initWebViewSetting() {
        // Enables JavaScript, DOM storage, databases, file access, geolocation and mixed content,
        // and turns caching off so each load goes to the network.
        val webSettings = webView.getSettings()
        webSettings.setAllowFileAccess(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setUseWideViewPort(true)
        // This later call replaces the NORMAL algorithm set above, so SINGLE_COLUMN is the one
        // that takes effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setMediaPlaybackRequiresUserGesture(false)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setSavePassword(true)
        webSettings.setBlockNetworkImage(false)
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        // Pinch zoom works through the built-in controls, while the on-screen zoom buttons stay
        // hidden.
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
    }

    /**
     * Reads the extras and starts the first load; webView must already be bound by initView.
     */
    override fun initData() {
        weburl = intent.getStringExtra("result")
        price = intent.getFloatExtra("price", -1.0f)
        mOrderID = intent.getStringExtra("order_id")
        goodsId = intent.getStringExtra("goodsId")
        Utils.printLogByE("ReaderParams", "*************************order_id:$mOrderID")
        if (TextUtils.isEmpty(mOrderID)) {
            mOrderID = ""
        }
        webView.loadUrl(weburl)
    }

    private lateinit var imageViewBack: ImageView
    private lateinit var textViewTitle: TextView
    private lateinit var webView: LollipopFixedWebView
    private lateinit var webRefreshCon: SmartRefreshLayout
    override fun initView() {
        // 显示的title
        imageViewBack = findViewById<View>(R.id.mReturnView) as ImageView
        textViewTitle = findViewById<View>(R.id.mTitleTV) as TextView
        webView = findViewById<View>(R.id.mWebView) as LollipopFixedWebView
        webRefreshCon = findViewById<View>(R.id.web_refreshCon) as SmartRefreshLayout
        //设置輸入法彈出時，頁面是否會被壓縮
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        webView.setWebChromeClient(MyWebChromeClient())
        initWebViewSetting()
        // js
        webView.addJavascriptInterface(WebviewJSInterface(), "androidjs")
        webView.setWebViewClient(object : WebViewClient() {
            // The last URL seen by onPageStarted; while it is still null, shouldOverrideUrlLoading
            // leaves navigation to the WebView's default handling.
            private var startUrl: String? = null
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                startUrl = url
                // 新的充值地址跳转处理
                if ((!TextUtils.isEmpty(url)
                            && (url!!.contains("https://cp.novelpay.example/api/paypal-return") || url.contains("https://api.novelpay.example/site/pay-success")
                            || url.contains("https://apitest.novelpay.example/site/pay-success") || url.contains("https://cptest.novelpay.example/api/paypal-return")))
                ) {
                    // 关闭充值页面
                    val message = MineMessage("mine_message_closed_recharge")
                    EventBusUtils.getInstanse().postEvent(message)
                    // 用户信息刷新
                    val messgae = ReaderMessgae("reader_message_user_amount_refresh")
                    messgae.isCheckLogin = true
                    EventBusUtils.getInstanse().postEvent(messgae)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (startUrl == null) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    if (url!!.equals(url, ignoreCase = true)) {
                        // PayPal return: logs the purchase labelled paypal and uploads a purchase
                        // event with goodsId. It then loads the URL itself, because returning true
                        // below stops the WebView from loading it.
                        if (url.startsWith("https://cp.novelpay.example/api/paypal-return") || url.startsWith("https://cptest.novelpay.example/api/paypal-return")) {
                            val logger = AppEventsLogger.newLogger(this@WebViewActivity)
                            val parameters = Bundle()
                            parameters.putString("fb_content", "[{\"recharge_type\": paypal}]")
                            logger.logPurchase(java.math.BigDecimal.valueOf(price.toDouble()), Currency.getInstance("USD"), parameters)
                            val list = ArrayList<Any?>()
                            if (ChapterManager.getInstance().mBaseBook != null) {
                                list.add(ChapterManager.getInstance().mBaseBook.book_id)
                            }
                            LocalDataUploadUtils.uploadLocalYYEventToServer(
                                this@WebViewActivity,
                                "purchase", goodsId
                            )
                            webView.loadUrl(url)
                        } else if (url.startsWith("https://api.novelpay.example/site/pay-success") || url.startsWith("https://api.novelpay.example/site/pay-fail") || url.startsWith("https://apitest.novelpay.example/site/pay-success") || url.startsWith(
                                "https://apitest.novelpay.example/site/pay-fail")) {
                            val pay_type: String?
                            val data_web = Uri.parse(url)
                            pay_type = data_web.getQueryParameter("pay_type")
                            if (TextUtils.isEmpty(pay_type)) {
                                val logger = AppEventsLogger.newLogger(this@WebViewActivity)
                                val parameters = Bundle()
                                parameters.putString("fb_content", "[{\"recharge_type\": stripe}]")
                                logger.logPurchase(
                                    java.math.BigDecimal.valueOf(price.toDouble()),
                                    Currency.getInstance("USD"),
                                    parameters
                                )
                                webView.loadUrl(url)
                            } else {
                                val logger = AppEventsLogger.newLogger(this@WebViewActivity)
                                val parameters = Bundle()
                                parameters.putString("fb_content", "[{\"recharge_type\": $pay_type}]")
                                logger.logPurchase(
                                    java.math.BigDecimal.valueOf(price.toDouble()),
                                    Currency.getInstance("USD"), parameters)
                                webView.loadUrl(url)
                            }
                            val list = ArrayList<Any?>()
                            if (ChapterManager.getInstance().mBaseBook != null) {
                                list.add(ChapterManager.getInstance().mBaseBook.book_id)
                            }
                            LocalDataUploadUtils.uploadLocalYYEventToServer(
                                this@WebViewActivity,
                                "purchase", goodsId
                            )
                        } else if (url.startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                            startActivity(intent)
                        } else if (url.startsWith("nt://")) {
                            CustomerSchemeUtils.SchemeTo(activity, Uri.parse(url))
                        } else {
                            if (webView != null && !TextUtils.isEmpty(url)) {
                                webView.loadUrl(url)
                            }
                        }
                        // Every URL that reaches this branch is reported as handled, so the page
                        // changes here only through the explicit loadUrl calls above.
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        })
    }

    /**
     * Grants geolocation, copies page titles into the header, and answers file chooser requests
     * without opening a picker.
     */
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Grants geolocation to the requesting origin; retain is false, so the grant is not
            // remembered for later requests.
            callback.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null or empty title clears the header text.
            if (textViewTitle != null) {
                if (TextUtils.isEmpty(title)) {
                    textViewTitle.setText("")
                } else {
                    textViewTitle.setText(title)
                }
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        fun openFileChooser(valueCallback: ValueCallback<Uri>?) {}

        fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?) {}

        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?, acceptType: String?,
            capture: String?
        ) {
        }

        /**
         * Returning true claims the request, but filePathCallback is never called, so the page
         * receives no file.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            return true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Finishes without setting a result, then still hands the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the view has no current URL, so returning to this screen does not
        // reset a page already shown.
        if (TextUtils.isEmpty(webView.url)) {
            webView.loadUrl(weburl)
        }
    }

    /**
     * Themes 2 and 3 switch the status bar to light mode as a side effect; every theme uses the
     * same layout.
     */
    override fun getThemedLayoutId(theme: Int): Int {
        when (theme) {
            2 -> {
                BarUtils.setStatusBarLightMode(window, true)
            }
            3 -> {
                BarUtils.setStatusBarLightMode(window, true)
            }
        }
        return R.layout.activity_webview
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshWebEvent?) {
        // Any RefreshWebEvent, null included, reloads the starting page.
        webView.loadUrl(weburl)
    }

    override fun afterInitData() {
        super.afterInitData()
        imageViewBack.setOnClickListener(this)
        // Only pull-to-refresh is used: load more is turned off and onLoadMore does nothing.
        webRefreshCon.setEnableLoadMore(false)
        webRefreshCon.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(@NonNull refreshLayout: RefreshLayout) {
                webView.loadUrl(weburl)
                // Ends the refresh animation at once, without waiting for the reload to finish.
                webRefreshCon.finishRefresh()
            }

            override fun onLoadMore(@NonNull refreshLayout: RefreshLayout) {}
        })
    }

    override fun onSingleClick(view: View?) {
        if (null == view) {
            return
        }
        when (view.getId()) {
            R.id.mReturnView -> {
                // The header back button returns RESULT_OK with an empty intent, while the back
                // key finishes with no result set.
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(messgae: ReaderMessgae) {
        // When this activity is subscribed, the amount-refresh message that onPageStarted posts on
        // a payment-result page also lands here, and the view returns to weburl.
        if (messgae.message.equals("reader_message_user_amount_refresh")) {
            webView.loadUrl(weburl)
        }
    }

}
