/*
 * Lists the comments for the id passed as the "pid" intent extra, page by page, and lets the user
 * start a new comment. CommentPresenter loads pages through requestCommentListData and answers
 * through setCommentList, finshRefersh and deleteComment. The book and chapter ids from the intent
 * are exposed through the CommentUI getters. Comments posted elsewhere arrive as BookInfoMessage
 * events on the main thread and are inserted into the adapter without a reload. The list and the
 * empty view swap visibility depending on whether a first page contains any comments.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.CommentListAdapter;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends BaseActivity implements CommentUI {

    private ImageView imageViewSend;
    private LayoutEmptyView emptyView;
    private RelativeLayout layoutSend;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String currentBookID,currentChapterID,pid;
    private CommentPresenter presenter;
    private CommentListAdapter adapter;
    /**
     * Page last returned by the server. Load more requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set in beforeCreate, then overwritten with the id passed to getThemedLayoutId.
     */
    private int appTheme;

    @Override
    public void updateLikeStatus(String reviewID) {

    }

    @Override
    public void deleteComment(String reviewID) {
        // adapter stays null until a first page with comments has arrived, so a delete before that
        // does nothing. If the removal leaves the adapter empty, page 1 is reloaded so the
        // remaining comments or the empty view come back.
        if(adapter!=null){
            adapter.deleteComment(reviewID);
            if(!adapter.contailData()){
                currentPage = 1;
                presenter.requestCommentListData(pid,1);
            }
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initData() {
        presenter = new CommentPresenter(this);
        Intent intent = getIntent();
        // Without an intent the ids stay null and no load starts.
        if (null != intent){
            currentBookID = intent.getStringExtra("book_id");
            currentChapterID = intent.getStringExtra("chapter_id");
            pid = intent.getStringExtra("pid");
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initView() {
        imageViewSend = findViewById(R.id.imageview_send);
        emptyView = findViewById(R.id.empty_view_comment);
        layoutSend = findViewById(R.id.layout_send);
        refreshLayout = findViewById(R.id.refresh_layout_comment);
        recyclerView = findViewById(R.id.recyclerview_comment);
        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(BookInfoMessage event){
        // Events that arrive while no adapter exists are dropped.
        if(event==null)
            return;
        // message_add_comment inserts through addUlistItemBean and message_add_reply_comment
        // through addUlistChildItemBean. Any other message string is ignored.
        if(event.message.equals("message_add_comment")){
            CommentItemBean userComment = event.userComment;
            if(userComment==null)
                return;
            if(adapter!=null){
                adapter.addUlistItemBean(userComment);
            }
        }else if(event.message.equals("message_add_reply_comment")){
            CommentItemBean userComment = event.userComment;
            if(userComment==null)
                return;
            if(adapter!=null){
                adapter.addUlistChildItemBean(userComment);
            }
        }
    }

    @Override
    public void setCommentList(CommentListBean commentListBean) {
        currentPage = commentListBean.getCurrent_page();
        // Example: page 2 of 3 keeps load more on, while page 3 of 3 turns it off.
        if(commentListBean.getCurrent_page() < commentListBean.getTotal_page()){
            refreshLayout.setEnableLoadMore(true);
        }else {
            refreshLayout.setEnableLoadMore(false);
        }

        // A first page either builds the adapter or refreshes the existing one with
        // addCommentListBean, and isContainUList decides whether the list or emptyView is shown.
        // If the first page has no comments and no adapter exists yet, no adapter is created and
        // only the empty view shows.
        if(commentListBean.getCurrent_page()==1){
            if(adapter == null){
                if(commentListBean.isContainUList()){
                    adapter = new CommentListAdapter(commentListBean,presenter);
                    recyclerView.setAdapter(adapter);
                }else {
                    if(recyclerView.getVisibility() == View.VISIBLE){
                        recyclerView.setVisibility(View.GONE);
                    }
                    if(emptyView.getVisibility() == View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                if(commentListBean.isContainUList()){
                    adapter.addCommentListBean(commentListBean);
                    if(emptyView.getVisibility() == View.VISIBLE){
                        emptyView.setVisibility(View.GONE);
                    }
                    if(recyclerView.getVisibility() == View.GONE){
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(recyclerView.getVisibility() == View.VISIBLE){
                        recyclerView.setVisibility(View.GONE);
                    }
                    if(emptyView.getVisibility() == View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else {
            // Later pages are appended with addUlistBean, which relies on the adapter built from a
            // non-empty first page.
            adapter.addUlistBean(commentListBean);
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        layoutSend.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with currentPage 2 this asks for page 3.
                presenter.requestCommentListData(pid, currentPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // currentPage is reset before the request so a refresh always starts from the
                // first page.
                currentPage = 1;
                presenter.requestCommentListData(pid, currentPage);
            }
        });
    }

    @Override
    protected int getThemedLayoutId(int appThemeId) {
        // The id is stored so appTheme matches the layout picked. Themes 0 and 1 share the
        // fornovel layout, and 2, 3 and every unlisted id fall back to heynovel.
        this.appTheme = appThemeId;
        switch (appThemeId) {
            case 1:
                return R.layout.activity_commentlist_fornovel;
            case 2:
                return R.layout.activity_commentlist_heynovel;
            case 0:
                return R.layout.activity_commentlist_fornovel;
            case 4:
                return R.layout.activity_commentlist_readfun;
            case 5:
                return R.layout.activity_commentlist_t;
            default:
                return R.layout.activity_commentlist_heynovel;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onSingleClick(View v) {
        if(v.getId() == R.id.layout_send){
            // Only layout_send is registered for clicks in afterInitData. The presenter is called
            // with fixed arguments.
            presenter.sendComment("0","0","");
        }
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme==2||appTheme==3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else  if(appTheme==4){
            setTheme(R.style.AppTheme_common_readfun);
        }else  if(appTheme==5){
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected void onAppThemeChanged(int appThemeId) {
        super.onAppThemeChanged(appThemeId);
        // Themes 0, 3, 4 and 5 swap the send icon, and other themes keep the one from their
        // layout.
        if (appThemeId == 0) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_noveltells);
        } else if (appThemeId == 3) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_bounovel);
        }else if (appThemeId == 5) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_t);
        } else if (appThemeId == 4) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_readfun);
        }
    }

    @Override
    public String getCurrentBookID() {
        // Both getters return the intent extras, or null when an extra was absent.
        return currentBookID;
    }

    @Override
    public String getCurrentChapterID() {
        return currentChapterID;
    }
}
