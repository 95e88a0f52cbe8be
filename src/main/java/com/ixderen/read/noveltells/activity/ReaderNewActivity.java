/*
 * Runs the full-screen reading screen for the book held by ChapterManager: it builds a PageLoader
 * from the PageView and sends page gestures (centre tap, last page, locked chapter, text-selection
 * pops) to the menus, purchase or subscription flows, sharing and the presenter. The menu chrome
 * (title, bottom bars, settings menu, extend view) is shown and hidden only through paired
 * animations whose listeners change visibility, and the title view's visibility is the one flag
 * for "menu open". While the screen is resumed, a handler reports reading time every minute and a
 * receiver feeds battery and clock values to the page loader; onPause stops both and saves the
 * reading position. appTheme, recorded when the layout is chosen, switches layouts, colours,
 * purchase flow and popups throughout. Leaving goes through finshSelf, which may first show a task
 * tip or a recommendation dialog, counted per time window in shared preferences.
 */
package com.ixderen.read.noveltells.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.dialog.CheckInDialog;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.dialog.RechargeDialog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.PurchaseDialogManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.manager.SubscribeDialogManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.newreader.page.PageView;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.ixderen.read.noveltells.presenter.ui.ReaderUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.CatalogView;
import com.ixderen.read.noveltells.view.reader.BatchPurchaseDialog;
import com.ixderen.read.noveltells.view.reader.ReaderBottomHeyNovelView;
import com.ixderen.read.noveltells.view.reader.ReaderBottomView;
import com.ixderen.read.noveltells.view.reader.ReaderClosedRecommendBookDialog;
import com.ixderen.read.noveltells.view.reader.ReaderExtendView;
import com.ixderen.read.noveltells.view.reader.ReaderSetMenuHeyNovelView;
import com.ixderen.read.noveltells.view.reader.ReaderSetMenuView;
import com.ixderen.read.noveltells.view.reader.ReaderShareView;
import com.ixderen.read.noveltells.view.reader.ReaderTitleView;
import com.ixderen.read.noveltells.view.reader.TaskSkipDialog;
import com.dorretra.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.DimensionPixelUtil;
import ixderen.read.lib_common.view.LoaddingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderNewActivity extends BaseActivity implements ReaderUI {

    /**
     * Shared-preference flag for the first-run reading prompt overlay; showReaderPrompt sets it to
     * true before building the overlay, so the overlay appears only while the flag is still false.
     */
    private static final String KEY_SHOW_READER_PROMPT = "key_show_reader_prompt";
    /**
     * Message code that ReaderHandler reacts to for the periodic reading-time report; onPause
     * removes pending messages with this code.
     */
    private static final int HANDLER_MESSAGE_READER_TIME = 0x1;
    /**
     * Delay in milliseconds, 1 * 60 * 1000 = 60000; it is used both for the first report after
     * onResume and for each reschedule inside the handler, so reports repeat until the pending
     * message is removed.
     */
    private static final int READER_TIME_DELAYED = 1 * 60 * 1000; //1分钟汇报一次阅读时长

    private ConstraintLayout layoutRoot;
    private RelativeLayout layoutAd;
    /**
     * Banner ad view from the layout; it is loaded in loadBannerAd and destroyed in onDestroy only
     * when isLoadAd is true.
     */
    private MaxAdView maxAdView;

    private PageView pageView;
    /**
     * Created in initData from pageView for baseBook and left null if no book is available; it is
     * also set to null on destroy and on the book-end finish event, so most uses check it first.
     */
    private PageLoader pageLoader;
    private ReaderTitleView titleView;
    /**
     * The bottom bars and settings menus differ by themed layout, so any of bottomView,
     * bottomHeyNovelView, menuView and menuHeyNovelView may be missing from the inflated layout;
     * that is why each use is null-checked.
     */
    private ReaderBottomView bottomView;
    private ReaderBottomHeyNovelView bottomHeyNovelView;
    private ReaderExtendView extendView;
    private ReaderSetMenuView menuView;
    private ReaderSetMenuHeyNovelView menuHeyNovelView;
    private CatalogView catalogView;

    /**
     * Hide animations; their end listeners set the views to GONE, and the title one also resets
     * the system bars through operStatus(2).
     */
    private Animation topAnimHide;
    private Animation bottomAnimHide;
    private Animation menuAnimHide;
    private Animation extendViewHide;

    /**
     * Show animations; their start listeners make the views VISIBLE so that the animation can be
     * seen from its first frame.
     */
    private Animation topAnimShow;
    private Animation bottomAnimShow;
    private Animation menuAnimShow;
    private Animation extendViewShow;

    private ImmersionBar immersionBar;
    /**
     * Taken from ChapterManager in initData; when it is null, initData returns early and
     * pageLoader, config and the menu animations stay unset.
     */
    private BaseBook baseBook;
    private ReaderPresenter presenter;
    /**
     * ReadSettingManager singleton, assigned in initData only after a book was found; operStatus
     * reads it, and modifyNightMode returns early while it is null.
     */
    private ReadSettingManager config;
    /**
     * Built only when the presenter calls setRecommendBookDialog; while it is null, finshSelf
     * finishes directly instead of showing a dialog.
     */
    private ReaderClosedRecommendBookDialog recommendBookDialog;
    private TaskSkipDialog taskSkipDialog;
    private LoaddingDialog loaddingDialog;
    private BatchPurchaseDialog batchPurchaseDialog;

    private ReaderShareView shareView;

    /**
     * Created in initData with the no-argument Handler constructor, so it runs on the looper of
     * the thread that ran initData; it drives the reading-time loop and the delayed catalog load.
     */
    private ReaderHandler readerHandler;

    /**
     * Created on the first registerBatteryReceiver call and reused; it is registered in onResume
     * and unregistered in onPause.
     */
    private BatteryReceiver receiver;
    /**
     * Recorded by getThemedLayoutId; values 0, 2, 3, 4 and 5 pick dedicated layouts and branches,
     * and any other value uses the default layout.
     */
    private int appTheme;
    /**
     * Set by checkBannerAdShow; it decides whether the banner container is shown, and it also
     * guards loading and destroying maxAdView.
     */
    private boolean isLoadAd;
    /**
     * Chapter where the reader last reached a paywall; after a recharge event the presenter
     * retries the purchase for it. When the given chapter id is empty or unknown, the previous
     * value is kept.
     */
    private ChapterItem waitPurchaseChapterItem;
    /**
     * Container for the first-run prompt overlay; showReaderPrompt adds its child views and
     * closedShowView removes them and hides the container.
     */
    private LinearLayout layoutShow;
    /**
     * Limits the task tip dialog to one showing per activity instance; once it is true,
     * showTaskTipDialog returns false and callers carry on.
     */
    private boolean isTaskTipShowed = false;

    /**
     * Wires the callbacks of the page view, the catalog and the batch purchase dialog; each
     * callback works through the presenter, pageLoader, baseBook and appTheme fields, so these
     * must be set by the time a callback fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void afterInitData() {
        super.afterInitData();

        // Registering a listener makes the overlay clickable, so taps on it are consumed;
        // onSingleClick does nothing for this id.
        layoutShow.setOnClickListener(this);

        pageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public void cancel(boolean isCancel) {

            }

            // Only a tap that the page view reports as centred opens the menu; other taps do
            // nothing here.
            @Override
            public void center(boolean isCenter) {
                if (isCenter) {
                    showReadSetting();
                }
            }

            // hideReadSetting returns true only when an open menu was just hidden, so this returns
            // false exactly when the touch served to dismiss the menu.
            @Override
            public boolean onTouch() {
                return !hideReadSetting();
            }

            @Override
            public void firstPage() {
                showToastMsg(getResources().getString(R.string.ReadActivity_startpage));
            }

            // The position is saved first so the stored record points at the last page before the
            // end-of-book screen opens or the toast is shown.
            @Override
            public void finalPage() {
                saveReaderRecord();

                if (ChapterManager.getInstance().isChapterUpdating) {
                    showToastMsg("The chapters are being updated.");
                } else {
                    startActivity(new Intent(getActivity(), BookEndRecommendActivity.class).
                            putExtra("bookId", baseBook.book_id));

                    // The vertical slide transition is used only in scroll page mode; other modes
                    // keep the default activity transition.
                    if (config.getPageMode() == PageMode.SCROLL) {
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                    }
                }
            }

            // Theme 5 goes through the subscription flow; every other theme goes through the
            // chapter purchase dialog.
            @Override
            public void needPurchaseWithChapter(String chapterId) {
                if (appTheme == 5) {
                    purchaseWithChapterT(chapterId);
                } else {
                    purchaseWithChapter(chapterId);
                }
            }
        });

        pageView.setPopClickListener(new PageView.PopClickListener() {
            @Override
            public void onPopClickCorrect(YySelection yySelection) {
                Utils.printLogByE("ReaderParams", "correct:selection.showText:" + yySelection.showText);
                hideReadSetting();
                // Correction needs the chapter currently on screen, so it is skipped while the
                // loader or its chapter is null.
                if (pageLoader != null && pageLoader.bookChapter != null) {
                    presenter.skipToCorrectPage(yySelection, pageLoader.bookChapter.getChapter_id());
                }
            }

            // Sharing renders the selected text into the share view, then captures that view as an
            // image; the loading dialog is shown first and is not hidden in this method.
            @Override
            public void onPopClickShare(YySelection yySelection) {
                Utils.printLogByE("ReaderParams", "share:selection.showText:" + yySelection.showText);

                showLoaddingDialog("");
                shareView.setTextViewData(yySelection.showText);

                // Posting defers the capture to the view's message queue, so the new text is laid
                // out before view2Bitmap draws it.
                shareView.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageUtils.view2Bitmap(shareView);
                        Bitmap bitmapNew = ImageUtils.scale(bitmap, (int) (bitmap.getWidth() * 1.5),
                                (int) (bitmap.getHeight() * 1.5));

                        // The image is enlarged 1.5 times, for example 400x600 to 600x900, and the
                        // source bitmap is recycled because only the scaled copy is passed to the
                        // presenter.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        presenter.shareNoteToFb(bitmapNew);
                    }
                });
            }

            @Override
            public void operLike(String chapterId, String content, int reqType, boolean isLike) {
                if (presenter != null) {
                    presenter.like(chapterId, content, reqType, isLike);
                }
            }

            // pageType 0 sends a comment; any other value opens the comment list page for that
            // comment and sender.
            @Override
            public void operComment(String commentId, String senderUid, int pageType) {
                if (presenter != null) {
                    if (pageType == 0) {
                        presenter.sendComment(commentId, senderUid);
                    } else {
                        presenter.skipToCommentListPage(commentId, senderUid);
                    }
                }
            }

            @Override
            public void onChapterChange(ChapterItem bookChapter) {

            }

            // Same rule as in initData: the prompt is skipped when the current chapter id is empty
            // or contains "-5", and it still appears only once because of the preference flag.
            @Override
            public void showPromptTips() {
                String chapterId = ChapterManager.getInstance().mCurrentChapter.getChapter_id();

                if (!TextUtils.isEmpty(chapterId) && !chapterId.contains("-5")) {
                    showReaderPrompt();
                }
            }
        });

        // A purchase made from the catalog resets pageLoader.isShowPurchase to false, the same
        // reset the purchase and subscription dialog callbacks make.
        catalogView.setCallBack(new CatalogView.CatalogViewCallBack() {
            @Override
            public void onReaderPurchase() {
                if (pageLoader != null) {
                    pageLoader.isShowPurchase = false;
                }
            }
        });

        // The dialog is created in initView, so this check only protects against a missing
        // instance.
        if (null != batchPurchaseDialog) {
            batchPurchaseDialog.setClickAction(new BatchPurchaseDialog.ClickAction() {
                @Override
                public void onBatchPurchaseAction(ChapterItem classificationBookItem, String num) {
                    presenter.bulkPurchaseChapterBuy(classificationBookItem, num);
                }

                @Override
                public void onRechargeAction() {
                    presenter.recharge();
                }
            });

            // When the dialog closes, the system bars are hidden again with dark icons, and the
            // ImmersionBar state tied to the dialog is released.
            batchPurchaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ImmersionBar.with(getActivity())
                            .hideBar(BarHide.FLAG_HIDE_BAR)
                            .statusBarDarkFont(true)
                            .navigationBarDarkIcon(true)
                            .init();
                    ImmersionBar.destroy(getActivity(), batchPurchaseDialog);
                }
            });
        }
    }

    /**
     * Order matters: the presenter must exist before setPresenter hands it to the views, and
     * readerHandler is created before the book check so that onResume and onPause can use it even
     * when no book is available.
     */
    @Override
    protected void initData() {
        immersionBar = ImmersionBar.with(this);
        AppPrefs.putSharedInt(this, ReaderConfig.intoActivity, 1);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //屏幕常亮

        presenter = new ReaderPresenter(this);
        // titleView and extendView are used without a null check here and elsewhere, so every
        // themed layout must contain them.
        setPresenter();

        readerHandler = new ReaderHandler();

        //读取阅读参数
        baseBook = ChapterManager.getInstance().mBaseBook;

        // Without a book, the method returns here and pageLoader, config and the menu animations
        // stay null.
        if (baseBook == null) {
            return;
        }

        // Must come after the null check, because checkBannerAdShow reads baseBook for every theme
        // except 4.
        checkBannerAdShow("");

        String currentChapterId = baseBook.current_chapter_id;

        // The first-run prompt is considered only when the current chapter id is non-empty and
        // does not contain "-5".
        if (!TextUtils.isEmpty(currentChapterId) && !currentChapterId.contains("-5")) {
            showReaderPrompt();
        }

        // Posting runs setBookData later through the share view's message queue instead of during
        // initData.
        if (null != shareView) {
            shareView.post(new Runnable() {
                @Override
                public void run() {
                    shareView.setBookData(baseBook);
                }
            });
        }

        //设置PageLoader
        pageLoader = pageView.getPageLoader(this, baseBook);

        if (null != menuView) {
            menuView.setPageLoader(pageLoader);
        }

        if (menuHeyNovelView != null) {
            menuHeyNovelView.setPageLoader(pageLoader);
        }

        // config is assigned before operStatus(0), because operStatus reads the night-mode setting
        // from it.
        config = ReadSettingManager.getInstance();

        PageStyle pageStyle = config.getPageStyle();
        boolean isNightMode = config.isNightMode();
        modifyAdBackColor(pageStyle, isNightMode);

        // Operation 0: at startup all system bars are hidden and the window is full screen.
        operStatus(0);

        // The menu animations are loaded only here, after a book was found.
        initMenuAnim();

        titleView.setTitle(baseBook.getName());

        if (pageLoader != null) {
            pageLoader.refreshChapterList();
        }

        // Asks the presenter for this book's closing-page data.
        presenter.requestPageClosedData(baseBook.getBook_id());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up the views and builds the dialogs; the optional views may come back null depending
     * on the themed layout.
     */
    @Override
    protected void initView() {
        layoutRoot = findViewById(R.id.layout_root_reader);

        layoutAd = findViewById(R.id.layout_adview);

        maxAdView = findViewById(R.id.adview_max);

        pageView = findViewById(R.id.read_PageView);

        titleView = findViewById(R.id.titleview);
        // loadingOnStart is inherited; when it is true, the title enters check mode, and the show
        // and hide paths animate only the title and leave the bottom bars alone.
        if (loadingOnStart){
            titleView.setCheckMode(loadingOnStart);
        }
        bottomView = findViewById(R.id.bottomview);
        bottomHeyNovelView = findViewById(R.id.bottomview_heynovel);
        extendView = findViewById(R.id.extendview);
        menuView = findViewById(R.id.set_menu_view);
        menuHeyNovelView = findViewById(R.id.set_menu_view_heynovel);
        catalogView = findViewById(R.id.catalogview_reader);

        // The screen runs full screen, so the title is pushed down by the status bar height to
        // stay clear of it.
        BarUtils.addMarginTopEqualStatusBarHeight(titleView);

        taskSkipDialog = new TaskSkipDialog(this);
        batchPurchaseDialog = new BatchPurchaseDialog(this);
        loaddingDialog = new LoaddingDialog(this);
        shareView = findViewById(R.id.reader_share_view);
        layoutShow = findViewById(R.id.layout_show);
    }

    /**
     * Sets the root background so that the area around the page, including the ad strip, matches
     * the page colour; night mode wins over the page style.
     */
    @Override
    public void modifyAdBackColor(PageStyle pageStyle, boolean isNightMode) {
        if (isNightMode) {
            if (appTheme == 2) {
                layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            } else {
                layoutRoot.setBackgroundColor(ContextCompat.getColor(this, PageStyle.NIGHT.getFontColor()));
            }
        } else {
            if (appTheme == 2) {
                // In theme 2, BG_0 and BG_2 share read_bg_0, and a style not listed here leaves
                // the background unchanged.
                if (pageStyle == PageStyle.BG_2 ||pageStyle == PageStyle.BG_0 ) {
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_0));
                }else if ( pageStyle == PageStyle.BG_1){
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_1));
                }else if ( pageStyle == PageStyle.BG_3){
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_3));
                }else if ( pageStyle == PageStyle.BG_4){
                    layoutRoot.setBackgroundColor(getColor(R.color.read_bg_4));
                }
            } else {
                layoutRoot.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
            }
        }
    }

    /**
     * Toggles night mode, stores it in config and passes the new value to every view and dialog
     * that supports it.
     */
    @Override
    public void modifyNightMode() {
        if (config == null) {
            return;
        }

        // The new value is the inverse of the stored one, so each call flips the mode.
        boolean isNightMode = !config.isNightMode();

        config.setNightMode(isNightMode);

        // This runs after setNightMode, so operStatus reads the new value when choosing bar
        // colours and icons.
        operStatus(3);

        titleView.modifyNightMode(isNightMode);

        if (pageLoader != null) {
            pageLoader.setNightMode(isNightMode);
        }

        catalogView.setNightMode(isNightMode);

        if (bottomView != null) {
            bottomView.modifyNightMode(isNightMode);
        }

        if (bottomHeyNovelView != null) {
            bottomHeyNovelView.modifyNightMode(isNightMode);
        }

        extendView.modifyNightMode(isNightMode);

        if (menuView != null) {
            menuView.modifyNightMode(isNightMode);
        }

        if (menuHeyNovelView != null) {
            // Theme 5 uses the modifyNightModet variant of the settings menu.
            if (appTheme==5){
                menuHeyNovelView.modifyNightModet(isNightMode);
            }else {
                menuHeyNovelView.modifyNightMode(isNightMode);
            }
        }

        if (null != recommendBookDialog) {
            recommendBookDialog.modifyNightMode();
        }

        if (null != batchPurchaseDialog) {
            batchPurchaseDialog.modifyNightMode(isNightMode);
        }
    }

    /**
     * The banner is destroyed only when it was meant to load; the page loader reference is
     * dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (maxAdView != null && isLoadAd) {
            maxAdView.destroy();
        }

        try {
            if (null != pageLoader) {
                pageLoader = null;
            }
        } catch (Exception exception) { }
    }

    /**
     * Handles reader events posted on the event bus on the main thread; the message string selects
     * the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessgae(ReaderMessgae messgae) {
        if (null == messgae) {
            return;
        }

        // The book-end screen can ask the reader to close; the loader is dropped before finishing.
        if (messgae.message.equals("reader_message_book_end_recommend_refresh")) {
            if (messgae.isFinish()) {
                if (null != pageLoader) {
                    pageLoader = null;
                }

                finish();
            }
        } else if (messgae.message.equals("reader_message_user_amount_refresh")) {
            if (appTheme == 5) {
                presenter.referencePurchaseChapterAfterRechargeT(pageLoader, baseBook.getBook_id(), waitPurchaseChapterItem);
            } else {
                presenter.referencePurchaseChapterAfterRecharge(pageLoader, waitPurchaseChapterItem);
            }

            // The login page opens at most once: only when the charge-line flag is set and the
            // native flag is not, and the native flag is stored before navigating.
            if (messgae.isCheckLogin) {
                boolean showCheckLogin = AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_charge_line", false);
                boolean isChecked      = AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_charge_native", false);

                if (showCheckLogin && !isChecked) {
                    AppPrefs.putSharedBoolean(getActivity(), "pop_login_info_page_charge_native", true);
                    presenter.skipToUserLoginPage();
                }
            }
        } else if (messgae.message.equals("reader_message_closed_purchase_dialog")) {
            // A closed purchase dialog may show the task tip with finishSelf false, so closing the
            // tip does not finish the reader.
            showTaskTipDialog(false);
        } else if (messgae.message.equals("reader_message_closed_banner_ad")){
            if (layoutAd.getVisibility() != View.GONE){
                layoutAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back first closes an open catalog and consumes the key; otherwise finshSelf runs the exit
     * flow, and the method returns false, leaving the event to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (catalogView.getVisibility() == View.VISIBLE) {
                catalogView.hideDriectSelf();
                return true;
            }

            finshSelf();
        }

        return false;
    }

    /**
     * Stops the reading-time loop and battery updates and saves the position; receiver is non-null
     * here after any earlier onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        readerHandler.removeMessages(HANDLER_MESSAGE_READER_TIME);

        if (null != receiver) {
            unregisterReceiver(receiver);
        }

        saveReaderRecord();
    }

    /**
     * Restarts what onPause stopped and then may show the daily check-in dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The first report comes one minute after resuming, and the handler keeps rescheduling
        // itself from then on.
        readerHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_READER_TIME, READER_TIME_DELAYED);
        registerBatteryReceiver();
        // Reads the battery level right away so the page shows a current value before the next
        // broadcast arrives.
        updateBatteryAndTime();

        // Runs on every resume; the pop flag inside checkPopTaskDialog keeps the dialog from
        // repeating.
        checkPopTaskDialog();
    }

    /**
     * Redraws the current page so an updated like state becomes visible.
     */
    @Override
    public void referenceChapterLike() {
        if (null != pageLoader) {
            pageLoader.referencePage();
        }
    }

    /**
     * clearAnimation cancels any running show or hide first; the show animation makes the view
     * visible when it starts, and the hide animation makes it GONE when it ends.
     */
    @Override
    public void setExtendViewStatus(boolean isShow) {
        extendView.clearAnimation();

        if (isShow) {
            extendView.startAnimation(extendViewShow);
        } else {
            extendView.startAnimation(extendViewHide);
        }
    }

    /**
     * Theme 5 always uses status 1 whatever the caller passes.
     */
    @Override
    public void setLoadStatus(int loadStatus) {
        if (appTheme == 5) {
            loadStatus = 1;
        }

        if (null != extendView) {
            extendView.setLoadStatus(loadStatus);
        }
    }

    /**
     * Replaces any earlier dialog; closing it finishes the reader, and picking a book wraps it in
     * a one-item list for jumpToBookinfoOrRead with argument 0.
     */
    @Override
    public void setRecommendBookDialog(List<BookFinishTipBean.BookItems> bookItems) {
        recommendBookDialog = new ReaderClosedRecommendBookDialog(this);
        recommendBookDialog.bindData(bookItems);
        recommendBookDialog.setClickAction(new ReaderClosedRecommendBookDialog.ClickAction() {
            @Override
            public void onClosedAction() {
                finish();
            }

            // Only id, cover, name and author are copied into the Book passed on.
            @Override
            public void onBookSkipAction(BookFinishTipBean.BookItems bookItem) {
                StroreBookcLable.Book book = new StroreBookcLable.Book();
                book.setBook_id(bookItem.getBook_id());
                book.setCover(bookItem.getCover());
                book.setName(bookItem.getName());
                book.setAuthor(bookItem.getAuthor());

                ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
                books.add(book);

                SystemSettingUtis.getInstance().jumpToBookinfoOrRead(getActivity(), 0, books);
            }
        });
    }

    @Override
    public void showBatchPurchaseDialog(BulkPurchaseBean bulkPurchaseBean) {
        if (null != batchPurchaseDialog) {
            ChapterItem curItem = pageLoader.bookChapter;

            // When the current chapter id equals the book id plus "-5", for example book "123" and
            // chapter "123-5", the dialog starts from the next chapter instead; pageLoader and its
            // chapter must be non-null.
            if (curItem.getChapter_id().equals(pageLoader.bookChapter.getBook_id() + "-5")) {
                curItem = ChapterManager.getInstance().getChapter(curItem.getNext_chapter_id());
            }

            batchPurchaseDialog.bindData(curItem, bulkPurchaseBean, pageLoader);
            batchPurchaseDialog.showDialog(true);

            LocalDataUploadUtils.uploadLocalEvent(this, "order_bulk_pop_show", "");
        }
    }

    /**
     * Can be called from any thread: off the main thread it reposts itself with runOnUiThread, and
     * in both paths it skips a finishing activity and an already visible dialog.
     */
    @Override
    public void showLoaddingDialog(String message) {
        if (!isOnMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (null != loaddingDialog) {
                            if (!loaddingDialog.isShowing()) {
                                loaddingDialog.showDialog();
                            }
                        }
                    }
                }
            });

            return;
        }

        if (!isFinishing()) {
            if (null != loaddingDialog) {
                if (!loaddingDialog.isShowing()) {
                    loaddingDialog.showDialog();
                }
            }
        }
    }

    /**
     * The mirror of showLoaddingDialog: same thread handling, and it hides the dialog only if it
     * is showing.
     */
    @Override
    public void hideLoaddingDialog() {
        if (!isOnMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (null != loaddingDialog) {
                            if (loaddingDialog.isShowing()) {
                                loaddingDialog.hideDialog();
                            }
                        }
                    }
                }
            });

            return;
        }

        if (!isFinishing()) {
            if (null != loaddingDialog) {
                if (loaddingDialog.isShowing()) {
                    loaddingDialog.hideDialog();
                }
            }
        }
    }

    @Override
    public BaseBook getBaseBook() {
        return baseBook;
    }

    @Override
    public void showRechargeDialog(PurchaseDialogBean purchaseDialogBean) {
        boolean isNightMode = ReadSettingManager.getInstance().isNightMode();
        RechargeDialog.showDialog(getSupportFragmentManager(), isNightMode, purchaseDialogBean);

        LocalDataUploadUtils.uploadLocalEvent(this, "order_bulk_recharge_pop_show", "");
    }

    /**
     * Returns true when the menu was open and has started hiding; the extend view is hidden at
     * once without animation, and the settings menus animate only if they are visible.
     */
    @Override
    public boolean hideReadSetting() {
        if (isShowMenu()) {
            if (extendView.getVisibility() == View.VISIBLE) {
                titleView.hideExtendView();
                extendView.setVisibility(View.GONE);
            }

            titleView.clearAnimation();
            titleView.startAnimation(topAnimHide);

            // In loadingOnStart mode only the title is animated, matching showReadSetting.
            if (loadingOnStart){
                return true;
            }

            if (null != bottomView) {
                bottomView.clearAnimation();
                bottomView.startAnimation(bottomAnimHide);
            }

            if (bottomHeyNovelView != null) {
                bottomHeyNovelView.clearAnimation();
                bottomHeyNovelView.startAnimation(bottomAnimHide);
            }

            // The settings menu is animated out only when it is visible, because its end listener
            // only acts on a visible view.
            if (null != menuView && menuView.getVisibility() == View.VISIBLE) {
                menuView.clearAnimation();
                menuView.startAnimation(menuAnimHide);
            }

            if (menuHeyNovelView != null
                    && menuHeyNovelView.getVisibility() == View.VISIBLE) {
                menuHeyNovelView.clearAnimation();
                menuHeyNovelView.startAnimation(menuAnimHide);
            }

            return true;
        }

        return false;
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * The layout_show case has no action; the click is only consumed.
     */
    @Override
    protected void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.layout_show:
                break;
        }
    }

    /**
     * A delay of 0 means the default of 300 ms; other values are used as given, in milliseconds.
     */
    @Override
    public void delayHideLoaddingDialog(long delayTime) {
        if (delayTime == 0) {
            delayTime = 300;
        }

        // Observable.timer emits on RxJava's computation scheduler, so hideLoaddingDialog takes
        // its runOnUiThread path.
        Observable.timer(delayTime, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                hideLoaddingDialog();
            }
        });
    }

    /**
     * Records the theme as a side effect, so appTheme is set only once this has run; it then maps
     * the theme to a layout.
     */
    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;

        // FLAG_SECURE stops the window contents from appearing in screenshots and screen
        // recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (appTheme == 2) {
            return R.layout.activity_reader_new_heynovel;
        } else if (appTheme == 0) {
            return R.layout.activity_reader_new_noveltells;
        } else if (appTheme == 3) {
            return R.layout.activity_reader_new_bounovel;
        } else if (appTheme == 4) {
            return R.layout.activity_reader_new_readfun;
        } else if (appTheme == 5) {
            return R.layout.activity_reader_new_t;
        } else {
            return R.layout.activity_reader_new;
        }
    }

    @Override
    public PageLoader getPageLoader() {
        return pageLoader;
    }

    /**
     * The catalog loads 200 ms later on readerHandler, using the loader's current chapter id and
     * display order; it is skipped if the loader, its chapter or the book is null by then.
     */
    @Override
    public void showCatalogView() {
        readerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageLoader != null && pageLoader.bookChapter != null) {
                    if (baseBook == null) {
                        return;
                    }

                    catalogView.loadChapters(baseBook, pageLoader.mCurChapter_id, pageLoader.bookChapter.getDisplay_order());
                }
            }
        }, 200);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Refreshes the clock and the battery shown on the page; BATTERY_PROPERTY_CAPACITY gives the
     * remaining charge as a percentage.
     */
    private void updateBatteryAndTime() {
        if (null != pageLoader) {
            pageLoader.updateTime();

            BatteryManager batteryManager = (BatteryManager) this.getSystemService(Context.BATTERY_SERVICE);
            // getIntProperty returns a value from 0 to 100 when the property is supported.
            int progress = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            pageLoader.updateBattery(progress);
        }
    }

    /**
     * Each onResume registers the same receiver again after onPause has unregistered it.
     */
    private void registerBatteryReceiver() {
        if (null == receiver) {
            receiver = new BatteryReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once, and ACTION_TIME_TICK arrives once a minute for the clock.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Hands the presenter to every menu view in the layout; the optional ones are skipped when
     * absent.
     */
    private void setPresenter() {
        titleView.setPresenter(presenter);
        extendView.setPresenter(presenter);

        if (bottomView != null) {
            bottomView.setPresenter(presenter);
        }

        if (bottomHeyNovelView != null) {
            bottomHeyNovelView.setPresenter(presenter);
        }

        if (menuView != null) {
            menuView.setPresenter(presenter);
        }

        if (menuHeyNovelView != null) {
            menuHeyNovelView.setPresenter(presenter);
        }
    }

    /**
     * Builds the show and hide animations in pairs; only the title and menu animations have
     * listeners, and those listeners decide visibility for the bottom bars too.
     */
    private void initMenuAnim() {
        topAnimShow = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_in_new);
        // bottomAnimShow has no listener, so the bottom bars become visible through topAnimShow's
        // start listener.
        bottomAnimShow = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_ins_new);

        // Making the title visible at the start of the animation is also what makes isShowMenu
        // report true from then on.
        topAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (titleView.getVisibility() != View.VISIBLE) {
                    titleView.setVisibility(View.VISIBLE);
                }

                if (loadingOnStart){
                    return;
                }

                if (bottomView != null && bottomView.getVisibility() != View.VISIBLE) {
                    bottomView.setVisibility(View.VISIBLE);
                }

                if (bottomHeyNovelView != null &&
                        bottomHeyNovelView.getVisibility() != View.VISIBLE) {
                    bottomHeyNovelView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // menuAnimShow uses the same resource as bottomAnimShow, but it is a separate instance
        // with its own listener.
        menuAnimShow = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_ins_new);

        menuAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (menuView != null && menuView.getVisibility() != View.VISIBLE) {
                    menuView.setVisibility(View.VISIBLE);
                }

                if (menuHeyNovelView != null
                        && menuHeyNovelView.getVisibility() != View.VISIBLE) {
                    menuHeyNovelView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The extend view shares the title's slide-in resource.
        extendViewShow = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_in_new);

        extendViewShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (extendView.getVisibility() != View.VISIBLE) {
                    extendView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        topAnimHide = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_out_new);
        bottomAnimHide = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_outs_new);

        // When the title finishes hiding, the system bars are reset, the title is made GONE, and
        // the bottom bars are made GONE unless loadingOnStart is set.
        topAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                operStatus(2);

                if (titleView.getVisibility() == View.VISIBLE) {
                    titleView.setVisibility(View.GONE);
                }

                if (loadingOnStart){
                    return;
                }

                if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.GONE);
                }

                if (bottomHeyNovelView != null &&
                        bottomHeyNovelView.getVisibility() == View.VISIBLE) {
                    bottomHeyNovelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The extend view shares the title's slide-out resource; its end listener only hides the
        // extend view.
        extendViewHide = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_out_new);

        extendViewHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (extendView.getVisibility() != View.GONE) {
                    extendView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Shares the bottom bars' slide-out resource; its end listener hides whichever settings
        // menu is visible.
        menuAnimHide = AnimationUtils.loadAnimation(this, com.dorretra.R.anim.menu_outs_new);

        menuAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                    menuView.setVisibility(View.GONE);
                }

                if (menuHeyNovelView != null &&
                        menuHeyNovelView.getVisibility() == View.VISIBLE) {
                    menuHeyNovelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 隐藏通知栏或显示通知栏
     */
    private void operStatus(int operation) {
        // Codes: 0 is startup and hides all bars full screen; 1 opens the menu and hides only the
        // navigation bar so the status bar shows; 2 runs after the menu hides and hides all bars
        // again; 3 follows a night-mode toggle and matches 1. config must be set before this is
        // called.
        if (immersionBar == null) {
            return;
        }

        boolean isNightMode = config.isNightMode();
        // Night-mode bar colour: color_333333 by default, color_2a2c33 for themes 2, 3 and 5, and
        // color_2a1543 for theme 4.
        int statusColor = R.color.color_333333;

        if (appTheme == 2 || appTheme == 3 || appTheme == 5) {
            statusColor = R.color.color_2a2c33;
        } else if (appTheme == 4) {
            statusColor = R.color.color_2a1543;
        }

        // In night mode, the status bar uses the theme colour and light icons; by day, it uses
        // white and dark icons.
        if (operation == 0) {
            if (!isNightMode) {
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(R.color.color_ffffff)
                        .fullScreen(true)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            } else {
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(statusColor)
                        .fullScreen(true)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }
        } else if (operation == 1) {
            // Only the navigation bar is hidden, so the status bar is visible while the menu is
            // open.
            if (!isNightMode) {
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(R.color.color_ffffff)
                        .fullScreen(true)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            } else {
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(statusColor)
                        .fullScreen(true)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }
        } else if (operation == 2) {
            // Unlike the other codes, this one does not call fullScreen, and it keeps dark icons
            // in night mode too.
            if (!isNightMode) {
                Utils.printLogByE("INTERFACE_LOGGING", "*********************************2");

                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(R.color.color_ffffff)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            } else {
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
                        .barColor(statusColor)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            }
        } else if (operation == 3) {
            // Same settings as code 1.
            if (!isNightMode) {
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(R.color.color_ffffff)
                        .fullScreen(true)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init();
            } else {
                immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .barColor(statusColor)
                        .fullScreen(true)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }
        }
    }

    /**
     * 显示设置
     */
    private void showReadSetting() {
        // operStatus(1) runs before the animation so the status bar shows together with the menu;
        // nothing happens if the menu is already open.
        if (!isShowMenu()) {
            operStatus(1);

            titleView.clearAnimation();
            titleView.startAnimation(topAnimShow);

            if (loadingOnStart){
                return;
            }

            if (bottomView != null) {
                bottomView.clearAnimation();
                bottomView.startAnimation(bottomAnimShow);
            }

            if (bottomHeyNovelView != null) {
                bottomHeyNovelView.clearAnimation();
                bottomHeyNovelView.startAnimation(bottomAnimShow);
            }
        }
    }

    /**
     * Treats the title's visibility as the menu-open flag; because topAnimShow makes the title
     * visible at its start, a second tap during the animation already counts as open.
     */
    private boolean isShowMenu() {
        if (titleView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animates in whichever settings menus the layout has; the start listener makes them visible.
     */
    @Override
    public void showSetMenuView() {
        if (menuView != null) {
            menuView.clearAnimation();
            menuView.startAnimation(menuAnimShow);
        }

        if (menuHeyNovelView != null) {
            menuHeyNovelView.clearAnimation();
            menuHeyNovelView.startAnimation(menuAnimShow);
        }
    }

    /**
     * Exit flow: the task tip comes first; otherwise the recommendation dialog is counted per time
     * window. With a limit of 2, the first exit in a window stores count 1 and shows the dialog,
     * the second makes it 2, which is not over 2, so the dialog shows again, and the third makes
     * 3, so the reader finishes directly.
     */
    @Override
    public void finshSelf() {
        hideReadSetting();

        boolean isShowTaskTip = showTaskTipDialog(true);

        if (isShowTaskTip) {
            return;
        }

        // The key from Utils.LastFiveMinute names the current window; a different stored value
        // means a new window.
        String LastFiveMinute = Utils.LastFiveMinute();

        if (LastFiveMinute.equals(AppPrefs.getSharedString(this, ReaderConfig.LastFiveMinute))) {
            int AdShownum = AppPrefs.getSharedInt(this, ReaderConfig.AdShownum, 0);
            AdShownum += 1;

            AppPrefs.putSharedInt(this, ReaderConfig.AdShownum, AdShownum);

            // Once the count passes readFinishPopShowNum, the dialog is skipped and the reader
            // closes.
            if (AdShownum > SystemSettingUtis.getInstance().readFinishPopShowNum()) {
                finish();
            } else {
                if (null != recommendBookDialog) {
                    recommendBookDialog.showDialog(true);
                } else {
                    finish();
                }
            }
        } else {
            // A new window stores its key and restarts the count at 1, counting this exit.
            AppPrefs.putSharedString(this, ReaderConfig.LastFiveMinute, Utils.LastFiveMinute());
            AppPrefs.putSharedInt(this, ReaderConfig.AdShownum, 1);

            if (null != recommendBookDialog) {
                recommendBookDialog.showDialog(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Inner handler that reads the activity's presenter and readerHandler; every report
     * reschedules the next one, so the loop runs until onPause removes the message.
     */
    class ReaderHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == HANDLER_MESSAGE_READER_TIME) {
                //汇报阅读时长
                if (null != presenter) {
                    presenter.reportReaderTime();
                }

                // The reschedule happens even when presenter is null, so the loop keeps going.
                readerHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_READER_TIME, READER_TIME_DELAYED);
            }
        }
    }

    /**
     * Feeds battery and clock broadcasts to the page loader, and ignores them while the loader is
     * null.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != pageLoader) {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // The level extra is read with a default of 0 and passed on unchanged.
                    int level = intent.getIntExtra("level", 0);
                    //这里接收到电池广播后的处理
                    pageLoader.updateBattery(level);
                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    pageLoader.updateTime();
                }
            }
        }
    }

    /**
     * Remembers the locked chapter for the retry after recharge, saves the position, and shows the
     * purchase dialog; the dialog callback resets isShowPurchase.
     */
    private void purchaseWithChapter(String chapterId) {
        if (!StringUtil.isEmpty(chapterId)) {
            ChapterItem item = ChapterManager.getInstance().getChapter(chapterId);
            if (null != item) {
                waitPurchaseChapterItem = item;
            }
        }

        saveReaderRecord();

        PurchaseDialogManager.getInstance().showPurchaseDialog(getActivity(), getSupportFragmentManager(), false, baseBook, chapterId, new PurchaseDialogManager.PurchaseDialogManagerListener() {
            @Override
            public void purchaseDislogIsShowed(boolean isShow) {
                if (null != pageLoader) {
                    pageLoader.isShowPurchase = false;
                }
            }
        });
    }

    /**
     * Theme 5 variant: when system settings enable the subscribe check, SubscribeActivity opens
     * and the show event is logged; otherwise, or when no settings are loaded, the subscription
     * dialog is shown.
     */
    private void purchaseWithChapterT(String chapterId) {
        if (!StringUtil.isEmpty(chapterId)) {
            ChapterItem item = ChapterManager.getInstance().getChapter(chapterId);

            if (null != item) {
                waitPurchaseChapterItem = item;
            }
        }

        saveReaderRecord();

        // Missing system settings lead to the same dialog path as a disabled subscribe check.
        if (SystemSettingUtis.getInstance().getSystemSettings() != null) {
            if (SystemSettingUtis.getInstance().getSystemSettings().isSubscribeCheck()) {
                LocalDataUploadUtils.uploadLocalYYEventToServer(getActivity(), "show_order", null);

                Intent intent = new Intent(this, SubscribeActivity.class);
                startActivity(intent);
            } else {
                SubscribeDialogManager.getInstance().showSubscriptionDialog(getSupportFragmentManager(), false, baseBook, chapterId, new SubscribeDialogManager.SubscriptionDialogManagerListener() {
                    @Override
                    public void subscriptionDislogIsShowed(boolean isShow) {
                        if (null != pageLoader) {
                            pageLoader.isShowPurchase = false;
                        }
                    }
                });
            }
        } else {
            SubscribeDialogManager.getInstance().showSubscriptionDialog(getSupportFragmentManager(), false, baseBook, chapterId, new SubscribeDialogManager.SubscriptionDialogManagerListener() {
                @Override
                public void subscriptionDislogIsShowed(boolean isShow) {
                    if (null != pageLoader) {
                        pageLoader.isShowPurchase = false;
                    }
                }
            });
        }
    }

    /**
     * Asks the loader to save the current reading position; it does nothing while the loader is
     * null.
     */
    private void saveReaderRecord() {
        if (null != pageLoader) {
            pageLoader.saveRecord();
        }
    }

    /**
     * Shows the daily check-in dialog only when settings are loaded, no pop has happened yet, and
     * sign_pop_show equals 1.
     */
    private void checkPopTaskDialog() {
        SystemSettingUtis systemSettingUtis = SystemSettingUtis.getInstance();
        SystemSettingUtis.SystemSetting systemSetting = systemSettingUtis.getSystemSettings();

        // isPopTaskCenter is set to true just before showing, so later resumes return here.
        if (systemSetting == null || systemSettingUtis.isPopTaskCenter() || systemSetting.getSign_pop_show() != 1) {
            return;
        }

        // Themes 0 and 1 use CheckInDialog, and every other theme uses DayCheckInDialog; both are
        // skipped when the activity is already destroyed.
        if (appTheme != 1 && appTheme != 0) {
            DayCheckInDialog checkInDialog = new DayCheckInDialog(this);
            SignInfoBean signInfo = systemSettingUtis.getSign_data();

            if (!Utils.isDestory(this)) {
                SystemSettingUtis.getInstance().setPopTaskCenter(true);
                checkInDialog.show();
                checkInDialog.setSignInfo(signInfo);
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
            }
        } else {
            CheckInDialog checkInDialog = new CheckInDialog(this);
            SignInfoBean signInfo = systemSettingUtis.getSign_data();

            if (!Utils.isDestory(this)) {
                SystemSettingUtis.getInstance().setPopTaskCenter(true);
                checkInDialog.show();
                checkInDialog.setSignInfo(signInfo);
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
            }
        }
    }

    /**
     * Returns true when the tip is marked shown now, telling finshSelf to stop; theme 4 never
     * shows it.
     */
    private boolean showTaskTipDialog(boolean finishSelf) {
        if (appTheme == 4) {
            return false;
        }

        SystemSettingUtis.SystemSetting systemSetting = SystemSettingUtis.getInstance().getSystemSettings();

        // On the exit path only show_pop_task must be non-zero; after a purchase dialog closes,
        // isShowPopTaskOnOrderDismiss must also be true.
        if (finishSelf) {
            if (systemSetting.getShow_pop_task() == 0) {
                return false;
            }
        } else {
            if (!systemSetting.isShowPopTaskOnOrderDismiss()) {
                return false;
            }

            if (systemSetting.getShow_pop_task() == 0) {
                return false;
            }
        }

        // A second request in the same activity returns false, so exiting proceeds normally.
        if (!isTaskTipShowed) {
            isTaskTipShowed = true;

            if (null != taskSkipDialog) {
                // The tip cannot be cancelled, so the user must pick close or skip; the source
                // parameter tells "read" (exit) from "order_pop" (purchase dialog).
                taskSkipDialog.setCancelable(false);

                taskSkipDialog.setClickAction(new TaskSkipDialog.ClickAction() {
                    @Override
                    public void onClosedAction() {
                        // Only the exit path finishes on close; after a purchase dialog the reader
                        // stays open.
                        if (finishSelf) {
                            finish();
                        }
                    }

                    @Override
                    public void onSkipAction() {
                        Intent intent = new Intent(getActivity(), NewTaskCenterActivity.class);
                        intent.putExtra("is_closed_signin_page", 1);
                        startActivity(intent);

                        HashMap<String, String> params = new HashMap<>();

                        if (finishSelf) {
                            params.put("source", "read");
                        } else {
                            params.put("source", "order_pop");
                        }

                        LocalDataUploadUtils.uploadLocalEvent(getActivity(), "task_tip_claim_click", params);
                    }
                });

                taskSkipDialog.showDialog(true);

                HashMap<String, String> params = new HashMap<>();

                if (finishSelf) {
                    params.put("source", "read");
                } else {
                    params.put("source", "order_pop");
                }

                LocalDataUploadUtils.uploadLocalEvent(this, "task_tip_show", params);
            }

            return true;
        }

        return false;
    }

    /**
     * Builds the first-run overlay in code: a 250x300 dp GIF with a 100 dp top margin, a 14 sp
     * hint, and a 48 dp button at 17 sp, with 45 dp side margins; the button clears the overlay.
     */
    private void showReaderPrompt() {
        if (appTheme == 4) {
            return;
        }

        boolean isShowPrompt = AppPrefs.getSharedBoolean(this, KEY_SHOW_READER_PROMPT);

        // The flag is stored before the views are built, so the overlay appears once per stored
        // preference; theme 4 never sees it.
        if (!isShowPrompt) {
            AppPrefs.putSharedBoolean(this, KEY_SHOW_READER_PROMPT, true);

            ImageView imageView = new ImageView(this);

            int width = (int) DimensionPixelUtil.dip2px(this, 250);
            int height = (int) DimensionPixelUtil.dip2px(this, 300);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);
            imageParams.topMargin = (int) DimensionPixelUtil.dip2px(this, 100);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(imageParams);

            RequestOptions options = new RequestOptions().fitCenter()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            Glide.with(this).load(R.drawable.gif_reader_prompt).apply(options).into(imageView);
            layoutShow.addView(imageView);

            int margin = (int) DimensionPixelUtil.dip2px(this, 45);

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams textParams =
                    new LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = (int) DimensionPixelUtil.dip2px(this, 48);
            textParams.leftMargin = margin;
            textParams.rightMargin = margin;
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER);
            // Keeps the current extra spacing and sets the line height multiplier to 1.2.
            textView.setLineSpacing(textView.getLineSpacingExtra(), 1.2f);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(getString(R.string.str_reader_prompt));
            layoutShow.addView(textView);

            TextView textView2 = new TextView(this);
            LinearLayout.LayoutParams textParams2 =
                    new LinearLayout.LayoutParams(-1, (int) DimensionPixelUtil.dip2px(this, 48));
            textParams2.topMargin = (int) DimensionPixelUtil.dip2px(this, 30);
            textParams2.leftMargin = margin;
            textParams2.rightMargin = margin;
            textView2.setLayoutParams(textParams2);
            textView2.setGravity(Gravity.CENTER);
            textView2.setLineSpacing(textView.getLineSpacingExtra(), 1.2f);
            textView2.setTextColor(Color.WHITE);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView2.setText(getString(R.string.str_reader_promptbtn));

            // The button background depends on the theme; themes other than 0, 3, 4 and 5 use
            // bg_fa6894_4.
            if (appTheme == 3) {
                textView2.setBackgroundResource(R.drawable.bg_b348fe_4);
            } else if (appTheme == 4) {
                textView2.setBackgroundResource(R.drawable.bg_9300ff_4);
            } else if (appTheme == 0) {
                textView2.setBackgroundResource(R.drawable.bg_686bfb_4);
            } else if (appTheme == 5) {
                textView2.setBackgroundResource(R.drawable.bg_fc7436_4);
            } else {
                textView2.setBackgroundResource(R.drawable.bg_fa6894_4);
            }

            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closedShowView();
                }
            });
            layoutShow.addView(textView2);

            layoutShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the overlay's views and hides the container, so the prompt cannot return unless the
     * preference flag is cleared.
     */
    private void closedShowView() {
        layoutShow.removeAllViews();
        layoutShow.setVisibility(View.GONE);
    }

    /**
     * Decides isLoadAd and then shows and loads the banner or hides it.
     */
    private void checkBannerAdShow(String bookId) {
        if (appTheme == 4) {
            String user_vip = AppPrefs.getSharedString(this, "user_vip");
            if (!TextUtils.isEmpty(user_vip) && TextUtils.equals(user_vip, "1")) {
                isLoadAd = false;
            } else {
                isLoadAd = true;
            }
        } else {
            // Flag types 1 and 4 always get ads; otherwise the chapter check, sign_banner_ads
            // equal to 1, and an ad_user_level that is non-empty and not "high_arppu" are all
            // needed. For example, a free chapter, sign_banner_ads 1 and level "low" give ads.
            if (baseBook.getFlag_type() == 1 ||
                    baseBook.getFlag_type() == 4) {
                isLoadAd = true;
            } else {
                boolean need_show_ad = checkOtherUserBannerad();
                if (need_show_ad) {
                    int sign_banner_ads = AppPrefs.getSharedInt(this, "sign_banner_ads");

                    if (sign_banner_ads != 1) {
                        isLoadAd = false;
                    } else {
                        String ad_user_level = AppPrefs.getSharedString(this, "ad_user_level");

                        if (!TextUtils.isEmpty(ad_user_level)) {
                            if (TextUtils.equals(ad_user_level, "high_arppu")) {
                                isLoadAd = false;
                            } else {
                                isLoadAd = true;
                            }
                        } else {
                            isLoadAd = false;
                        }
                    }
                } else {
                    isLoadAd = false;
                }
            }
        }

        // The banner loads only when the container is not yet visible, so a second call with the
        // container already shown does not request again.
        if (isLoadAd) {
            if (layoutAd.getVisibility() != View.VISIBLE) {
                loadBannerAd();
            }
        } else {
            if (layoutAd.getVisibility() != View.GONE) {
                layoutAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the current chapter id is empty, contains "-5", or names a known chapter
     * whose is_vip is "0"; an unknown chapter or any other is_vip value returns false.
     */
    private boolean checkOtherUserBannerad() {
        String current_chapter_id = baseBook.getCurrent_chapter_id();
        if (!TextUtils.isEmpty(current_chapter_id)) {
            if (current_chapter_id.contains("-5")) {
                return true;
            } else {
                ChapterItem current = ChapterManager.getInstance().getChapter(current_chapter_id);
                if (current != null) {
                    if (current.getIs_vip() != null && current.getIs_vip().equals("0")) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Makes the container visible, loads the ad and attaches a listener that reports load, display
     * and failure events; the request event is uploaded even when the ad view is absent.
     */
    private void loadBannerAd() {
        if (layoutAd.getVisibility() != View.VISIBLE) {
            layoutAd.setVisibility(View.VISIBLE);
        }

        Utils.printLogByE("ReaderParams", "****************loadBannerAd:请求banner广告");

        if (null != maxAdView && isLoadAd) {
            maxAdView.loadAd();
            // Only onAdLoaded, onAdDisplayed and onAdDisplayFailed upload events; the other
            // callbacks just log.
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    if (maxError != null) {
                        uploadBannerAdEvent("banner_ad_show_faild", maxError.getCode() + maxError.getMessage());
                    }

                    Utils.printLogByE("ReaderParams", "****************onAdFailedToLoad:" + maxError.getCode() + maxError.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    uploadBannerAdEvent("banner_ad_show_success", "");

                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdDisplayed:");
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    uploadBannerAdEvent("banner_ad_show", "");

                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdLoaded:" + maxAd.toString());
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdClicked:");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdCollapsed:");
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdExpanded:");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdClosed:");
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    Utils.printLogByE("ReaderParams", "****************MaxAd:onAdLoadFailed:" + maxError.getCode()+maxError.getMessage()
                            +maxError.getMediatedNetworkErrorCode()+maxError.getMediatedNetworkErrorMessage());
                }
            });
        }

        // Uploaded on every call, after the load request.
        uploadBannerAdEvent("banner_ad_request_show", "");
    }

    /**
     * Adds the code parameter only when it is non-empty, and sends the event with the activity
     * that AppManager reports as current.
     */
    private void uploadBannerAdEvent(String event, String code) {
        HashMap<String, String> _params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(code)) {
            _params.put("code", code);
        }

        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), event, _params);
    }
}
