/*
 * Shows the replies under one comment as a vertical list of CommentReplyItemView rows. It lets the
 * user page through more replies, delete one, or see a newly posted one on top. bindData fills the
 * first rows and sets the footer text, and a footer tap calls requesChildtCommentListData, whose
 * result setChildCommentData appends through buildReplyView. Deletion runs from showDeleteDialog
 * through the confirm dialog and delete to deleteChildComment. The footer text doubles as the
 * "more pages" flag, and setPresenter and bindData must run before paging or deleting, since those
 * paths read presenter and itemBeans without a null check.
 */
package com.ixderen.read.noveltells.view.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.CommentBean;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentReplyShowView extends BaseViewGroup {
    private LinearLayout layoutReply;

    private View viewLine;
    private TextView textViewAll;

    /**
     * Supplies the CommentUI used by both network calls: activity, book and chapter ids, the
     * loading dialog, toasts and the lifecycle owner. It is also handed to each row.
     */
    private CommentPresenter presenter;

    /**
     * Sent as the pid parameter of every reply page request; while it is empty, footer taps do
     * nothing.
     */
    private String pid;

    /**
     * Page number of the last successful load; bindData resets it to 0, so the first footer tap
     * asks for page 1.
     */
    private int currentPage = 0;

    /**
     * Sent as ctime with footer-triggered page requests; taken from the second item given to
     * bindData and left unchanged when that list has one item or fewer.
     */
    private long lastCtime;

    /**
     * The list passed to bindData, held by reference; deleteChildComment removes deleted entries
     * from it, while rows added by addFirstComment or later pages are never put into it.
     */
    private  List<CommentItemBean> itemBeans;

    private BaseAlertDialog dialog;

    /**
     * Id stored by showDeleteDialog and read when the dialog is confirmed.
     */
    private String deleteCommentID;

    private int appTheme;

    public CommentReplyShowView(@NonNull Context context) {
        this(context,null);
    }

    public CommentReplyShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommentReplyShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(CommentPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        // Recorded so bindViews can pick colours; the layout itself is the same for every theme.
        appTheme = theme;
        return R.layout.view_comment_reply;
    }

    @Override
    protected void bindViews(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) DimensionPixelUtil.dip2px(context,8);
        setPadding(padding,padding,padding,padding);
        layoutReply = (LinearLayout) rootView.findViewById(R.id.layout_reply);
        viewLine = rootView.findViewById(R.id.view_line);
        textViewAll = (TextView) rootView.findViewById(R.id.textview_reply_all);

        // Theme 5 and themes 0/1 get light backgrounds and a light divider; theme 2 and any other
        // value, e.g. 3, get the dark background with the divider colour left as the layout
        // defines it.
        if(appTheme == 2){
            setBackgroundResource(R.drawable.bg_3c3c3c_8);
        }else if(appTheme == 5){
            setBackgroundResource(R.drawable.bg_fff5f0_8);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        }else if(appTheme == 1 || appTheme == 0){
            setBackgroundResource(R.drawable.bg_f4f4f4_8);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        }else{
            setBackgroundResource(R.drawable.bg_3c3c3c_8);
        }

        // Built once here, so showDeleteDialog checks it for null; confirming deletes whatever id
        // showDeleteDialog last stored.
        dialog = new BaseAlertDialog(context,2,"Tips","Are you sure to delete the comment?",new BaseAlertDialog.OnListener(){
            @Override
            public void onCacel() {

            }
            @Override
            public void onConfirm() {
                if(!TextUtils.isEmpty(deleteCommentID)){
                    //删除评论
                    delete(deleteCommentID,2);
                }
            }
        });


    }

    @Override
    protected void onSingleClick(View v) {
        // Both values are needed to build the page request, so taps before setPresenter and
        // bindData are ignored.
        if(presenter == null || TextUtils.isEmpty(pid)){
            return;
        }

        if(v.getId() == R.id.textview_reply_all){
            //请求更多回复
            if(!TextUtils.equals(textViewAll.getText().toString().trim(),getResources().getString(R.string.str_comment_allload))){
                // Once the footer reads the all-loaded string, taps send no request; otherwise the
                // page after currentPage is asked for, e.g. 0 → 1.
                requesChildtCommentListData(pid,lastCtime,currentPage+1);
            }
        }
    }

    @Override
    protected void initData() {
        textViewAll.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Puts a newly posted reply at the top. With no rows yet it goes through buildReplyView so the
     * single row is laid out the same way; otherwise a row with the same 10dp top margin is
     * inserted at index 0.
     */
    private void addFirstComment(CommentItemBean itemBean){
        if(layoutReply.getChildCount()<=0){
            List<CommentItemBean> itemList = new ArrayList<>();
            itemList.add(itemBean);
            buildReplyView(itemList,true);
            return;
        }

        CommentReplyItemView commentReplyItemView = new CommentReplyItemView(context);
        commentReplyItemView.setShowView(this);
        commentReplyItemView.setPresenter(presenter);
        commentReplyItemView.bindData(itemBean);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)DimensionPixelUtil.dip2px(context,10);
        commentReplyItemView.setLayoutParams(params);
        layoutReply.addView(commentReplyItemView,0);
    }

    /**
     * Creates one CommentReplyItemView per item, linked back to this view and the presenter, and
     * adds it with a 10dp top margin. isClear true replaces existing rows (bindData); false
     * appends to them (later pages).
     */
    private void buildReplyView(List<CommentItemBean> itemList,boolean isClear){
        if(layoutReply.getChildCount()>0 && isClear){
            layoutReply.removeAllViews();
        }

        for(int i=0;i<itemList.size();i++){
            CommentItemBean itemBean = itemList.get(i);
            CommentReplyItemView commentReplyItemView = new CommentReplyItemView(context);
            commentReplyItemView.setShowView(this);
            commentReplyItemView.setPresenter(presenter);
            commentReplyItemView.bindData(itemBean);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int)DimensionPixelUtil.dip2px(context,10);
            commentReplyItemView.setLayoutParams(params);
            layoutReply.addView(commentReplyItemView);
        }
    }

    /**
     * Removes the first row whose bean id matches, then drops matching entries from itemBeans;
     * equals is called on each bean id, so null ids are not expected there.
     */
    private void deleteChildComment(String id){
        int childCount = layoutReply.getChildCount();
        if(childCount<=0){
            return;
        }
        for(int i=0;i<childCount;i++){
            View view = layoutReply.getChildAt(i);
            if(view == null || !(view instanceof CommentReplyItemView)){
                continue;
            }

            CommentReplyItemView commentReplyItemView = (CommentReplyItemView)view;
            CommentItemBean commentItemBean = commentReplyItemView.getItemBean();
            if(commentItemBean == null){
                continue;
            }

            if(commentItemBean.id.equals(id)){
                layoutReply.removeView(commentReplyItemView);
                break;
            }
        }

        for(int j = 0;j<itemBeans.size();j++){
            CommentItemBean bean = itemBeans.get(j);
            if(bean == null){
                continue;
            }

            if(bean.id.equals(id)){
                itemBeans.remove(bean);
            }
        }

        // no replies left on screen: reload the first page
        if(layoutReply.getChildCount()<=0){
            currentPage = 1;
            // ctime 0 is sent here instead of lastCtime; if this page comes back empty too,
            // setChildCommentData hides the whole view.
            requesChildtCommentListData(pid,0,1);
        }
    }

    /**
     * totalPage above 2 shows the view-more text, so 3 → view more and 2 → all loaded.
     */
    public void bindData(String pid, List<CommentItemBean> itemBeans, int totalPage){
        this.pid = pid;
        this.itemBeans = itemBeans;

        if(totalPage>2){
            textViewAll.setText(getResources().getString(R.string.str_comment_viewmore));
        }else {
            textViewAll.setText(getResources().getString(R.string.str_comment_allload));
        }
        currentPage = 0;
        if(itemBeans.size()>1){
            lastCtime = itemBeans.get(1).time;
        }

        buildReplyView(itemBeans,true);
        viewLine.setVisibility(VISIBLE);
        textViewAll.setVisibility(VISIBLE);
    }

    /**
     * Requests one page of 10 replies under pid and, on a non-null payload, records page as
     * currentPage before rendering it. A null response or an error only hides the loading dialog,
     * leaving currentPage unchanged so the next tap asks for the same page. A missing UI, activity
     * or book id aborts before the dialog is shown.
     */
    public void requesChildtCommentListData(String pid, long ctime, int page){
        CommentUI ui = presenter.getCommentUI();
        if(ui == null){
            return;
        }

        Activity activity = ui.getActivity();
        if(activity == null){
            return;
        }

        String bookID = ui.getCurrentBookID();
        if(TextUtils.isEmpty(bookID)){
            return;
        }

        // chapter_id is optional and sent only when non-empty, while an empty book_id stops the
        // request.
        String chapterID = ui.getCurrentChapterID();

        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id",bookID);
        if(!TextUtils.isEmpty(chapterID)){
            params.putExtraParams("chapter_id", chapterID);
        }

        params.putExtraParams("pid",pid);
        params.putExtraParams("page_num",""+page);
        params.putExtraParams("page_size",""+10);
        params.putExtraParams("ctime",""+ctime);
        String childCommentListJson = params.generateParamsJson();

        ui.showLoaddingDialog("");

        // Runs on the io scheduler, delivers on the main thread, and is tied to the UI's lifecycle
        // owner through RxLife.
        StoreApiLibUtils.getInstance().requestCommentListData(childCommentListJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(ui.getLifecycleOwner()))
                .subscribe(new BaseObserver<BaseResponse<CommentListBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<CommentListBean> response) {
                        ui.hideLoaddingDialog();
                        if(response == null){
                        }else {
                            CommentListBean dataBean = response.getData();
                            if(dataBean != null){
                                currentPage = page;
                                setChildCommentData(dataBean);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        ui.hideLoaddingDialog();
                    }
                });
    }
    /**
     * Delivered on the main thread, so the row can be added to the layout directly; other message
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(BookInfoMessage message) {
        if(message == null){
            return;
        }
        if(message.message.equals("message_add_reply_comment")){
            CommentItemBean commentItemBean = message.userComment;
            if(commentItemBean != null){
                addFirstComment(commentItemBean);
            }
        }
    }

    private void setChildCommentData(CommentListBean dataBean){
        CommentBean dataBean1 = dataBean.getU_list();
        if(dataBean1 == null){
            return;
        }

        // Footer text follows the server's paging: current 2 of 3 → view more, 3 of 3 → all
        // loaded, which then blocks further taps.
        if(dataBean1.getCurrent_page() < dataBean1.getTotal_page()){
            textViewAll.setText(getResources().getString(R.string.str_comment_viewmore));
        }else {
            textViewAll.setText(getResources().getString(R.string.str_comment_allload));
        }

        List<CommentItemBean> itemList = dataBean1.getList();
        // An empty or missing page hides the whole view only when no rows from earlier pages are on
        // screen.
        if(itemList == null || itemList.size()<=0){
            if(layoutReply.getChildCount()<=0){
                setVisibility(GONE);
            }
            return;
        }
        buildReplyView(itemList,false);
    }


    /**
     * Sends only the id; type is not used. Success requires a non-null data field; a null
     * response, null data or error each show the failure toast and leave the rows untouched.
     */
    public void delete(String id,int type){
        CommentUI ui = presenter.getCommentUI();
        if(ui == null){
            return;
        }

        Activity activity = ui.getActivity();
        if(activity == null){
            return;
        }

        ReaderParams params = new ReaderParams(activity);

        params.putExtraParams("id",id);
        String deleteJson = params.generateParamsJson();

        ui.showLoaddingDialog("");

        StoreApiLibUtils.getInstance().delete(deleteJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(ui.getLifecycleOwner()))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        ui.hideLoaddingDialog();
                        if(response == null){
                            ui.showToastMsg(activity.getString(R.string.str_delete_failed));
                        }else {
                            if(response.getData() != null){
                                ui.showToastMsg(activity.getString(R.string.str_delete_success));
                                //删除评论
                                deleteChildComment(id);
                            }else {
                                ui.showToastMsg(activity.getString(R.string.str_delete_failed));
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        ui.hideLoaddingDialog();
                        ui.showToastMsg(activity.getString(R.string.str_delete_failed));
                    }
                });
    }
    /**
     * Stores the id first so the confirm callback deletes it; if the dialog is already showing it
     * is not reopened, but the stored id is still replaced.
     */
    public void showDeleteDialog(String id,int type){
        deleteCommentID = id;
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }
}
