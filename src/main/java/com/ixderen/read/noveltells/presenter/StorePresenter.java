/*
 * Drives the book-store screens: each method either loads store data over the network and hands it
 * to the UI interface, or opens another activity from a tap and then logs a local click event. An
 * instance serves one of two UI interfaces, chosen by its constructor: StoreUI for the main store
 * page or StoreSingleUI for a single category page. Each request runs on the IO scheduler,
 * delivers on the main thread, and is bound through RxLife to the UI's lifecycle owner. The last
 * successfully loaded main-page data is kept so callers can read it back later.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.SearchActivity;
import com.ixderen.read.noveltells.activity.StoreCategoryListActivity;
import com.ixderen.read.noveltells.activity.StoreMoreActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.BannerItemStore;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.StoreSingleUI;
import com.ixderen.read.noveltells.presenter.ui.StoreUI;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;

public class StorePresenter extends BaseScope {
    private StoreUI storeUI;//处理首页书城
    private StoreSingleUI singleUI;//处理单个分类书城
    /**
     * Set only when requestStoreData gets non-null data, and returned by getStoreBean; it stays
     * null until then and is never updated by requestStoreDataSingle.
     */
    private StoreBean currentStoreBean;
    /**
     * Sets only storeUI, so this instance supports requestStoreData, skipToSearchPage and
     * skipToTaskPage; the singleUI-based methods need the other constructor.
     */
    public StorePresenter(StoreUI storeUI) {
        super(storeUI.getLifecycleOwner());
        this.storeUI = storeUI;
    }

    /**
     * Sets only singleUI, for the banner, category, book-tap and requestStoreDataSingle methods;
     * storeUI stays null here.
     */
    public StorePresenter(StoreSingleUI storeUI) {
        super(storeUI.getLifecycleOwner());
        this.singleUI = storeUI;
    }

    public StoreBean getStoreBean(){
        return currentStoreBean;
    }

    /**
     * Picks the navigation by the banner's action code, then records a "store_item_click" event
     * for every banner, including unknown codes and skipped action-3 banners.
     */
    public void operBannerAction(BannerItemStore bannerItemStore) {
        Activity context = singleUI.getActivity();
        if(context == null){
            return;
        }
        int action = bannerItemStore.getAction();
        // Action 1 treats content as a book id and wraps it in a one-book list so the shared jump
        // helper opens position 0 of that list.
        if(action == 1){
            ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
            StroreBookcLable.Book book = new StroreBookcLable.Book();
            book.setBook_id(bannerItemStore.getContent());
            book.setName(bannerItemStore.getBookName());
            book.setCover(bannerItemStore.getBookCover());
            books.add(book);
            SystemSettingUtis.getInstance().jumpToBookinfoOrRead(context,0,books);
        } else if(action == 2){
            // Only a non-empty content string is parsed as a Uri and routed through the custom
            // scheme handler; otherwise nothing opens.
            if(bannerItemStore.getContent() != null){
                if(StringUtil.isNotEmpty(bannerItemStore.getContent())){
                    Uri uri = Uri.parse(bannerItemStore.getContent());
                    CustomerSchemeUtils.SchemeTo(context,uri);
                }
            }
        } else if(action == 3){
            // Action 3 opens a web page only when active_id is positive; the device, app and login
            // parameters are appended with a leading '&', so content must already contain a query
            // string, and time is in whole seconds.
            if(bannerItemStore.getActive_id() > 0){
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("result",
                        bannerItemStore.getContent()+"&osType=" + Utils.getOsType() +"&sysVer=" + Utils.getSystemVersion() +
                                "&product=" + Utils.getProduct(context) + "&time=" + System.currentTimeMillis()/1000
                                + "&token=" + Utils.getToken(context) + "&udid=" + DeviceIdUtil.getDeviceId(context)
                                + "&ver=" + Utils.getAppVersionName(context) + "&device=" + Utils.getSystemModel()
                                + "&packageName=com.ixderen.read.noveltells" + "&marketChannel=" +Utils.getChannelName(context) + "&is_app=" + 1 + "&uid=" + Utils.getUID(context)));
            }
        }
        HashMap hashMap = new HashMap<>();
        hashMap.put("type","banner");
        hashMap.put("name","Banner");
        hashMap.put("listId",bannerItemStore.getId());
        hashMap.put("bid",bannerItemStore.getContent());
        LocalDataUploadUtils.uploadLocalEvent(ReaderApplication.getAppContext(),"store_item_click",hashMap);
    }

    /**
     * Loads the main store page for a category id; when needLoadding is true the loading dialog is
     * shown here and hidden again on both success and error, before any other UI call.
     */
    public void requestStoreData(String cid,boolean needLoadding) {
        if(needLoadding){
            storeUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(storeUI.getActivity());
        params.putExtraParams("cid",cid);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestStoreData(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StoreBean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMessage) {
                        if(needLoadding){
                            storeUI.hideLoaddingDialog();
                        }
                        storeUI.showNoNetView();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<StoreBean> storeBeanBaseResponse) {
                        if(needLoadding){
                            storeUI.hideLoaddingDialog();
                        }
                        // A missing response or missing data is shown the same way as a network
                        // error; only real data updates the shared refresh time and
                        // currentStoreBean before being passed to the UI.
                        if(storeBeanBaseResponse != null){
                            ReaderApplication.storeReferenceTime = System.currentTimeMillis();
                            StoreBean storeBean = storeBeanBaseResponse.getData();
                            if(storeBean != null){
                                currentStoreBean = storeBean;
                                storeUI.setStoreData(storeBean);
                            } else {
                                storeUI.showNoNetView();
                            }
                        } else {
                            storeUI.showNoNetView();
                        }
                    }
                });
    }

    /**
     * Handles a section's "more" tap: style 7 opens the category list with no extras, every other
     * style opens the more-list page with the section's recommend_id and label.
     */
    public void skipToCategoryListPage(StroreBookcLable stroreBookcLable) {
        Activity activity = singleUI.getActivity();
        if(activity == null){
            return;
        }
        if(stroreBookcLable.style == 7) {
            activity.startActivity(new Intent(activity, StoreCategoryListActivity.class));
        } else {
            Intent intent = new Intent(activity, StoreMoreActivity.class).putExtra("recommend_id",stroreBookcLable.recommend_id).putExtra("labelint",stroreBookcLable.label);
            // Style 4 additionally passes pai=1 to the more-list page.
            if(stroreBookcLable.style == 4){
                intent.putExtra("pai",1);
            }
            activity.startActivity(intent);
        }
        HashMap map = new HashMap<>();
        map.put("name",stroreBookcLable.label);
        map.put("listId",stroreBookcLable.recommend_id);
        LocalDataUploadUtils.uploadLocalEvent(activity,"store_more_click",map);
    }

    public void skipToInfoOrReaderPage(int position, StroreBookcLable stroreBookcLable) {
        Activity activity = singleUI.getActivity();
        // Returns without navigating or logging when the position is at or past the end of the
        // section's book list.
        if(activity == null || position >= stroreBookcLable.list.size()){
            return;
        }
        // The whole list goes along with the position, so the jump helper receives the tapped book
        // in the context of its section.
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(activity,position,stroreBookcLable.list);
        HashMap map = new HashMap<>();
        map.put("name",stroreBookcLable.label);
        map.put("listId",stroreBookcLable.recommend_id);
        map.put("type",stroreBookcLable.sale_type+"");
        LocalDataUploadUtils.uploadLocalEvent(activity,"store_item_click",map);
    }

    public void skipToSearchPage() {
        // Opens search and logs "search_click" only while the activity is available.
        Activity activity = storeUI.getActivity();
        if(activity != null){
            activity.startActivity(new Intent(activity, SearchActivity.class));
            LocalDataUploadUtils.uploadLocalEvent(activity,"search_click","");
        }
    }

    public void skipToTaskPage() {
        Activity context = storeUI.getActivity();
        if(context != null){
            AppThemesUtils instance = AppThemesUtils.getInstance();
            int appTheme = instance.getAppTheme();
            // themes 3 and 4 switch to tab 2 instead of opening the task center
            if (appTheme==3 || appTheme==4){
                EventBus.getDefault().post(new SelectedTab(2));
            }else {
                Intent intent = new Intent();
                intent.setClass(context, NewTaskCenterActivity.class);
                context.startActivity(intent);
            }
            // Logged on both branches, whether the tab switch was posted or the task center was
            // opened.
            LocalDataUploadUtils.uploadLocalEvent(context,"store_task_click","");
        }
    }

    /**
     * Opens the category list filtered by the tapped item's cid and titled with its title; the
     * logged event carries the section's label, id and sale type, not the item's.
     */
    public void skipToStoriesCategoryList(StroreBookcLable.Book item, StroreBookcLable stroreBookcLable) {
        Activity activity = singleUI.getActivity();
        if(activity == null){
            return;
        }
        activity.startActivity(new Intent(activity, StoreCategoryListActivity.class).putExtra("cid",item.getCid()).putExtra("name",item.getTitle()));
        HashMap map = new HashMap<>();
        map.put("name",stroreBookcLable.label);
        map.put("listId",stroreBookcLable.recommend_id);
        map.put("type",stroreBookcLable.sale_type+"");
        LocalDataUploadUtils.uploadLocalEvent(activity,"store_item_click",map);
    }

    /**
     * Requests one page of a single category from the same endpoint as requestStoreData, adding a
     * fixed channel_id of "1", the page number and the section id.
     */
    public void requestStoreDataSingle(String cid, int page_num, String recommend_id, boolean needLoadding,boolean isLoadMore) {
        if(needLoadding){
            singleUI.showLoaddingDialog("");
        }
        ReaderParams params = new ReaderParams(singleUI.getActivity());
        params.putExtraParams("channel_id","1");
        params.putExtraParams("cid",cid);
        params.putExtraParams("page_num",page_num+"");
        // A null or empty recommend_id is sent as an empty string, so the parameter is always
        // present.
        params.putExtraParams("recommend_id",TextUtils.isEmpty(recommend_id)?"":recommend_id);
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().requestStoreData(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<StoreBean>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMessage) {
                        if(needLoadding){
                            singleUI.hideLoaddingDialog();
                        }
                        // finshReference is called on every outcome, so the refresh or load-more
                        // indicator always stops.
                        singleUI.finshReference();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<StoreBean> storeBeanBaseResponse) {
                        if(needLoadding){
                            singleUI.hideLoaddingDialog();
                        }
                        if(storeBeanBaseResponse != null){
                            StoreBean storeBean = storeBeanBaseResponse.getData();
                            if(storeBean != null){
                                // isLoadMore picks between appending the page and replacing the
                                // content; for example page_num 2 with isLoadMore true goes to
                                // setStoreLoadMoreData.
                                if(isLoadMore){
                                    singleUI.finshReference();
                                    singleUI.setStoreLoadMoreData(storeBean);
                                } else {
                                    singleUI.finshReference();
                                    singleUI.setStoreData(storeBean);
                                }
                            } else {
                                singleUI.finshReference();
                            }
                        } else {
                            singleUI.finshReference();
                        }
                    }
                });
    }
}
