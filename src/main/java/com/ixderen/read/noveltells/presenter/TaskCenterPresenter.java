/*
 * Presenter for a task-center screen: it loads the task list, acts on a tapped task according to
 * its state and action string, and reports task completions, check-ins and reward claims to the
 * server. operTask picks the path: a rewarded ad, an external web page, a store review, in-app
 * navigation, or a reward claim. Most completion paths end in reportTaskFinsh, whose success
 * reloads the list through requestTaskCenter; the check-in and reward calls also end in
 * requestTaskCenter. Every request runs on the io scheduler, is delivered on the main thread, and
 * is bound through RxLife to the UI's lifecycle owner. The only shared state is checkInSuccess,
 * which report() writes and requestTaskCenter reads to choose between the first-sign dialog and
 * the coupons view.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.AccountInfoActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.bean.CheckInSuccess;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.presenter.ui.TaskCenterUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.UMPSdkUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseObserverImpl;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

import org.litepal.LitePal;

/**
 * Extends BaseScope with the UI's lifecycle owner, so each RxLife.as(this) subscription below is
 * tied to that owner's lifecycle rather than to the presenter object.
 */
public class TaskCenterPresenter extends BaseScope {

    /**
     * View contract; every dialog, toast, navigation call and Activity lookup goes through it, and
     * only openTaskAdByMax checks its Activity for null.
     */
    private TaskCenterUI centerUI;
    /**
     * Last check-in result from report(). requestTaskCenter reads it to decide whether to show the
     * first-sign dialog and clears it once that dialog is shown, so one check-in shows the dialog
     * at most once.
     */
    private CheckInSuccess checkInSuccess;

    public TaskCenterPresenter(TaskCenterUI centerUI) {
        // super(...) has to come first, so getLifecycleOwner() runs before the field is assigned;
        // a null centerUI fails right here.
        super(centerUI.getLifecycleOwner());
        this.centerUI = centerUI;
    }

    private void commentApp(TaskCenterBean.TaskMenuBean.TaskListBean taskBean) {
        final Activity mContext = centerUI.getActivity();
        try {
            if (mContext.getPackageName() != null) {
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // The timer runs on its own and is not passed through RxLife.as(this), unlike the
                // network calls below.
                Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(new BaseObserverImpl<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        reportTaskFinsh(taskBean.task_id + "");
                    }
                });
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            // Fallback path, reached only when the market intent throws.
            String url = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no activity able to open the web URL, nothing is shown and the task is not
            // reported.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
                Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(new BaseObserverImpl<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        reportTaskFinsh(taskBean.task_id + "");
                    }
                });
            }
        }
    }

    /**
     * Claims the reward for a task in state 1 by sending its user_taskid and task_desc. On success
     * it posts the balance-refresh event and reloads the list, passing task_award as the coupons
     * value so requestTaskCenter shows the award.
     */
    private void getRewardByTask(TaskCenterBean.TaskMenuBean.TaskListBean taskBean) {
        centerUI.showLoaddingDialog("");
        ReaderParams mReaderParams = new ReaderParams(centerUI.getActivity());
        mReaderParams.putExtraParams("user_taskid", taskBean.user_taskid + "");
        mReaderParams.putExtraParams("task_desc", taskBean.task_desc);
        String json = mReaderParams.generateParamsJson();

        MineApiLibUtils.getInstance().getRewardByTask(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        centerUI.hideLoaddingDialog();
                        // The server text is preferred; R.string.failed is used only when the
                        // error message is empty.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = centerUI.getActivity().getString(R.string.failed);
                        }
                        centerUI.showToastMsg(errorMsg);
                    }

                    @Override
                    protected void onSuccess(final BaseResponse<Object> response) {
                        centerUI.hideLoaddingDialog();
                        // A null response only hides the dialog; no refresh event is posted and
                        // the list is not reloaded.
                        if (null != response) {
                            EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                            requestTaskCenter(false, taskBean.task_award);
                        }
                    }
                });
    }

    /**
     * Logs two local events, the click and a load-finished event carrying the ad type and
     * AdMaxCoreManager's load time, then shows the ad. The task is credited from the listener:
     * from onEarnedReward, or from onLoadAd(true). The trailing "", "", "", 1, 1 arguments are
     * passed to showAd unchanged.
     */
    private void openRealTaskAdByMax(final TaskCenterBean.TaskMenuBean.TaskListBean taskBean) {
        HashMap<String, String> param_data = new HashMap<>();
        param_data.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_click", param_data);

        HashMap<String, String> param_loader = new HashMap<>();
        param_loader.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        param_loader.put("time", "" + AdMaxCoreManager.getInstance().getAdLoadTime());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_load_finished", param_loader);

        AdMaxCoreManager.getInstance().showAd(centerUI.getActivity(), new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void onLoaddingShow() {
                centerUI.showLoaddingDialog("");
            }

            @Override
            public void onLoaddingHide() {
                centerUI.hideLoaddingDialog();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void operLoaddingEmpty(boolean showLoadingAd) {
                // Retry budget kept in prefs: "ad_jlsp_failed_count" is the limit and
                // "ad_jlsp_failed_current_count" is the running count. With a limit of 2 and a
                // count of 0, the no-fill goes to onLoadAd(true) and the count becomes 1. At a
                // count of 2 only the failure toast shows. Only this method increments the count.
                int upperLimit = AppPrefs.getSharedInt(centerUI.getActivity(), "ad_jlsp_failed_count");
                int currentCount = AppPrefs.getSharedInt(centerUI.getActivity(), "ad_jlsp_failed_current_count");
                if (currentCount < upperLimit) {
                    // onLoadAd(true) reports the task as finished, so a no-fill within the budget
                    // still credits the task.
                    onLoadAd(true);
                    AppPrefs.putSharedInt(centerUI.getActivity(), "ad_jlsp_failed_current_count", (currentCount + 1));
                } else {
                    ToastUtil.showToast(centerUI.getActivity(), "No AD fill, Reward claim failure.");
                }
            }

            @Override
            public void onEarnedReward() {
                reportTaskFinsh(taskBean.task_id + "");
            }

            @Override
            public void onLoadAd(boolean showLoadingUI) {
                // true reports the task and shows the success prompt; false only shows the failure
                // prompt, with no report.
                if (showLoadingUI) {
                    reportTaskFinsh(taskBean.task_id + "");
                    ToastUtils.showShort(centerUI.getActivity().getString(R.string.str_adloadsuccess_prompt));
                } else {
                    ToastUtils.showShort(centerUI.getActivity().getString(R.string.str_adloadfailed_prompt));
                }
            }

            @Override
            public void uploadReaderEvent(String eventName, String bookID, String chapterID, String adPlace, String adType) {

            }

            @Override
            public void uploadTaskEvent(String from, String adID) {
                // The event name comes from the caller's from argument. The code key is added only
                // when an ad id is present.
                HashMap<String, String> param = new HashMap<>();
                param.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                if (!TextUtils.isEmpty(adID)) {
                    param.put("code", adID);
                }
                LocalDataUploadUtils.uploadLocalEvent(centerUI.getActivity(), from, param);
            }

            @Override
            public void uploadFbEvent() {
                // The same completion name goes to both the Facebook event helper and the Web2App
                // upload.
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
                LocalDataUploadUtils.uploadEventToWeb2App("ads_complete");
            }
        }, "", "", "", 1, 1);
    }

    /**
     * Gates the ad on the UMP consent check. If the check has already run, the ad opens directly.
     * Otherwise a loading dialog covers the check, and the ad opens after both dismissal and
     * error, so the ad is attempted either way. It returns silently when the Activity is null.
     */
    private void openTaskAdByMax(final TaskCenterBean.TaskMenuBean.TaskListBean taskBean) {
        final Activity mActivity = this.centerUI.getActivity();
        if (mActivity == null) return;
        if (UMPSdkUtils.getInstance().isCheckUMP()) {
            openRealTaskAdByMax(taskBean);
        } else {
            Utils.showLoadingDialog(mActivity);
            UMPSdkUtils.getInstance().umpSdkCheck(mActivity, new UMPSdkUtils.UMPDismissListener() {
                @Override
                public void onUmpDismiss() {
                    Utils.hideLoadingDialog();
                    openRealTaskAdByMax(taskBean);
                }

                @Override
                public void onUmpError() {
                    Utils.hideLoadingDialog();
                    openRealTaskAdByMax(taskBean);
                }
            });
        }
    }

    /**
     * Opens taskBean.url in any activity that resolves for it and reports the task 2000 ms later.
     * If nothing resolves, nothing happens. operTask swallows any exception thrown from here, for
     * example from an unparsable or null url.
     */
    private void openUrlByWeb(TaskCenterBean.TaskMenuBean.TaskListBean taskBean) {
        Uri uri = Uri.parse(taskBean.url);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setData(uri);
        if (it.resolveActivity(centerUI.getActivity().getPackageManager()) != null) {
            centerUI.getActivity().startActivity(it);
            Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new BaseObserverImpl<Long>() {
                @Override
                public void onNext(Long aLong) {
                    reportTaskFinsh(taskBean.task_id + "");
                }
            });
        }
    }

    /**
     * Marks a task finished through shareTaskFinish, using task_id. Success reloads the list with
     * no first-sign flag and no coupons. Errors are ignored, so a failed report leaves the list as
     * it was, without a message.
     */
    private void reportTaskFinsh(String taskId) {
        ReaderParams mReaderParams = new ReaderParams(centerUI.getActivity());
        mReaderParams.putExtraParams("task_id", taskId);
        String json = mReaderParams.generateParamsJson();


        ShelfApiLibUtils.getInstance().shareTaskFinish(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> s) {
                        requestTaskCenter(false, "");
                    }
                });
    }


    /**
     * Claims the check-in ad reward. On success it posts the balance-refresh event and reloads the
     * list with the given coupons so they are displayed. On error it shows the server message, if
     * there is one.
     */
    public void checkInAdsRewordRequest(final String coupons) {
        centerUI.showLoaddingDialog("");
        ReaderParams mReaderParams = new ReaderParams(centerUI.getActivity());
        String json = mReaderParams.generateParamsJson();
        MineApiLibUtils.getInstance().checkInAdsRewordRequest(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Boolean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        centerUI.hideLoaddingDialog();
                        if (StringUtil.isNotEmpty(errorMsg)) {
                            centerUI.showToastMsg(errorMsg);
                        }
                        // Only the exact error code "335" triggers a reload, and that reload
                        // passes hasFirstSign true with empty coupons; any other error leaves the
                        // list untouched.
                        if (StringUtil.isNotEmpty(errorCode) && TextUtils.equals("335", errorCode)) {
                            requestTaskCenter(true, "");
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Boolean> s) {
                        centerUI.hideLoaddingDialog();
                        if (null != s) {
                            EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                            requestTaskCenter(false, coupons);
                        }
                    }
                });
    }

    /**
     * Dispatches on task_state: 0 runs the task's action, 1 claims its reward through
     * getRewardByTask, and any other state does nothing. Within state 0, task_action selects the
     * path, and an unmatched action does nothing.
     */
    public void operTask(final TaskCenterBean.TaskMenuBean.TaskListBean taskBean) {
        switch (taskBean.task_state) {
            case 0:
                if ("ad_explorer".equals(taskBean.task_action)) {
                    openTaskAdByMax(taskBean);
                } else if ("reading_1m".equals(taskBean.task_action)) {
                    // All reading_* actions go to shelf tab 0; novel_share goes to tab 1.
                    centerUI.skipToShelf(0);
                } else if ("reading_10m".equals(taskBean.task_action)) {
                    centerUI.skipToShelf(0);
                } else if ("reading_30m".equals(taskBean.task_action)) {
                    centerUI.skipToShelf(0);
                } else if ("reading_2book".equals(taskBean.task_action)) {
                    centerUI.skipToShelf(0);
                } else if ("novel_share".equals(taskBean.task_action)) {
                    centerUI.skipToShelf(1);
                } else if ("open_url".equals(taskBean.task_action)) {
                    // Any exception from opening the URL is swallowed, so a bad url is a silent
                    // no-op.
                    try {
                        openUrlByWeb(taskBean);
                    } catch (Exception ignored) {
                    }
                } else if ("top_up".equals(taskBean.task_action)) {
                    Activity mActivity = centerUI.getActivity();
                    mActivity.startActivity(new Intent(mActivity, TopUpActivity.class));
                } else if ("bind_account".equals(taskBean.task_action)) {
                    Activity mActivity = centerUI.getActivity();
                    mActivity.startActivity(new Intent(mActivity, AccountInfoActivity.class));
                } else if ("comment_app".equals(taskBean.task_action)) {
                    commentApp(taskBean);
                } else if ("chapter_recover".equals(taskBean.task_action) || "unlock_2chapters".equals(taskBean.task_action)) {
                    skipToReaderOrstore();
                }
                break;
            case 1:

                getRewardByTask(taskBean);
                break;
            default:
                return;
        }
    }

    /**
     * Daily check-in request. The result is stored in checkInSuccess before the list reloads, so
     * the reload's success handler can see it. Null data gives a plain reload. A first sign
     * reloads with hasFirstSign true plus the coupons, and any other result reloads with the
     * coupons only.
     */
    public void report() {
        centerUI.showLoaddingDialog("");
        ReaderParams mReaderParams = new ReaderParams(centerUI.getActivity());
        String json = mReaderParams.generateParamsJson();
        MineApiLibUtils.getInstance().report(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<CheckInSuccess>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        centerUI.hideLoaddingDialog();
                        if (StringUtil.isNotEmpty(errorMsg)) {
                            centerUI.showToastMsg(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<CheckInSuccess> response) {
                        centerUI.hideLoaddingDialog();
                        if (null != response) {
                            // Assigned even when getData() is null, which clears any earlier
                            // result.
                            checkInSuccess = response.getData();
                            EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                            if (null == checkInSuccess) {
                                requestTaskCenter(false, "");
                            } else if (checkInSuccess.isFirst_Sign()) {
                                requestTaskCenter(true, checkInSuccess.coupons);
                            } else {
                                requestTaskCenter(false, checkInSuccess.coupons);
                            }
                        }
                    }
                });
    }

    /**
     * Reports the check-in video status. The response body is never read; a non-null response only
     * triggers a plain reload.
     */
    public void reportCheckInVideoStatus() {
        centerUI.showLoaddingDialog("");
        ReaderParams mReaderParams = new ReaderParams(centerUI.getActivity());
        String json = mReaderParams.generateParamsJson();


        MineApiLibUtils.getInstance().reportCheckInVideoStatus(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<List<Object>>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        centerUI.hideLoaddingDialog();
                        if (StringUtil.isNotEmpty(errorMsg)) {
                            centerUI.showToastMsg(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<Object>> s) {
                        centerUI.hideLoaddingDialog();
                        if (null != s) {
                            requestTaskCenter(false, "");
                        }
                    }
                });
    }

    /**
     * Loads the task center data; when coupons are given, shows the first sign dialog or the coupons view.
     */
    public void requestTaskCenter(final boolean hasFirstSign, final String coupons) {
        // Each caller that already hid its own dialog gets a fresh one here, and this method hides
        // it again at the end.
        centerUI.showLoaddingDialog("");
        ReaderParams mReaderParams = new ReaderParams(centerUI.getActivity());
        String json = mReaderParams.generateParamsJson();
        MineApiLibUtils.getInstance().requestTaskCenter(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<TaskCenterBean>>() {

                    // A failed load only hides the dialog; the list stays as it was, and no
                    // message is shown.
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        centerUI.hideLoaddingDialog();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<TaskCenterBean> mTaskCenterBean) {

                        if (mTaskCenterBean != null) {
                            TaskCenterBean data = mTaskCenterBean.getData();
                            if (data != null) {
                                // hasFirstSign is passed straight to the UI; this method itself
                                // only uses it through the coupons branch below.
                                centerUI.setTaskCenterData(data, hasFirstSign);
                                // Example: report() gets a first sign with coupons "50". If
                                // isFromReader() is true, the first-sign dialog shows and
                                // checkInSuccess is cleared. If it is false, the coupons view
                                // shows instead and checkInSuccess keeps its value. Empty coupons
                                // show neither.
                                if (!TextUtils.isEmpty(coupons)) {
                                    // Showing First Sign Dialog
                                    if (null != checkInSuccess && checkInSuccess.isFirst_Sign() && centerUI.isFromReader()) {
                                        checkInSuccess = null;
                                        centerUI.showFirstSignDislog(coupons);
                                    } else {
                                        centerUI.showGetCouponsView(coupons);
                                    }
                                }
                            }
                        }
                        // Runs on every success path, including a null response or null data, so
                        // the loading dialog never outlives the request.
                        centerUI.delayHideLoaddingDialog(0);
                    }
                });
    }


    /**
     * Opens the first shelf book by shelf position, or calls skipToShelf(1) when the shelf is empty.
     */
    public void skipToReaderOrstore() {
        // Selects books whose isAddBookSelf is "1", sorted by bookselfPosition in descending
        // order, so get(0) is the book with the highest position value.
        List<BaseBook> baseBooks = LitePal.where("isAddBookSelf = ?",
                "1").order("bookselfPosition desc").find(BaseBook.class);
        // A null or empty query result goes to shelf tab 1 instead.
        if (null != baseBooks && baseBooks.size() > 0) {
            BaseBook baseBook = baseBooks.get(0);
            ChapterManager.getInstance().openBook(baseBook);
        } else {
            centerUI.skipToShelf(1);
        }
    }

    /**
     * Skip To TouUp Page in VIP mode.
     */
    public void skipToTouUpPage() {
        Intent mIntent = new Intent();
        mIntent.setClass(centerUI.getActivity(), TopUpActivity.class);
        // The top-up screen is opened with the isvip extra set to true; the plain top_up task in
        // operTask opens it without any extra.
        mIntent.putExtra("isvip", true);
        centerUI.getActivity().startActivity(mIntent);
    }

    /**
     * Skip To UserLogin Page.
     */
    public void skipToUserLoginPage() {
        centerUI.getActivity().startActivity(new Intent(centerUI.getActivity(), UserLoginActivity.class));
        // overridePendingTransition applies to the startActivity call just before it, so the login
        // screen slides in from the bottom while the current screen runs anim_no.
        centerUI.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_no);
    }

    public TaskCenterUI getCenterUI() {
        return centerUI;
    }
}
