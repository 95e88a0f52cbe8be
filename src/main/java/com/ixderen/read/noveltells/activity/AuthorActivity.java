/*
 * Shows an author's profile and a paged list of their books, and lets the user follow the author.
 * The author id comes from the "authorId" intent extra. Pull-to-refresh and load-more both call
 * AuthorPresenter.requestAuthorData with that id and a page number, and the presenter answers
 * through setAuthorData and finshRefersh. setAuthorData fills the header views, styles the follow
 * button from appTheme, and either builds the AuthorAdapter or hands it more items. appTheme is
 * stored in beforeCreate and updated in onAppThemeChanged, and it picks layouts, drawables and
 * default avatars, so it must hold a value before any view is styled.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.adapter.AuthorAdapter;
import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.AuthorPresenter;
import com.ixderen.read.noveltells.presenter.ui.AuthorUI;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AuthorActivity extends BaseActivity implements AuthorUI {

    private SmartRefreshLayout refreshLayout;
    private ImageView imageViewFinsh,imageViewMark;
    private ImageView imageViewHead;
    private TextView textViewFollow,textViewAuthor,textViewFollowNum;
    private TextView textViewVisitorNum,textViewDesc,textViewBookNum;
    private RecyclerView recyclerView;
    private String authorID;
    /**
     * Last page number the server reported. Load-more asks for currentPage + 1, and a
     * pull-to-refresh resets it to 1.
     */
    private int currentPage = 1;
    private AuthorPresenter presenter;
    private AuthorAdapter adapter;
    /**
     * Theme id from AppThemesUtils. Values 2 to 5 select the alternate layouts and their
     * drawables, and any other value gets the default layout.
     */
    private int appTheme;

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Called after a request ends. Closing both the refresh and the load-more indicators covers
     * whichever one started the request.
     */
    @Override
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initData() {
        presenter = new AuthorPresenter(this);
        // A missing extra leaves authorID null, and that null is then passed to every page request
        // and follow call.
        authorID = getIntent().getStringExtra("authorId");
        // The first load runs through the onRefresh listener set in afterInitData. The presenter
        // is created above, so it already exists when that listener fires.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.author_refreshLayout);
        imageViewFinsh = findViewById(R.id.author_finsh);
        imageViewHead = findViewById(R.id.author_head);
        textViewFollow = findViewById(R.id.author_followed);
        textViewAuthor = findViewById(R.id.author_name);
        textViewFollowNum = findViewById(R.id.followers_num);
        textViewVisitorNum = findViewById(R.id.visitors_num);
        textViewDesc = findViewById(R.id.author_sign);
        textViewBookNum = findViewById(R.id.storeis_num);
        recyclerView = findViewById(R.id.author_works_list);
        // Themes 2 to 5 do not call QMUIStatusBarHelper.translucent in getThemedLayoutId, but
        // every other theme does. For those other themes the back button is pushed down by the
        // status bar height so it stays below the bar.
        if(appTheme!=2&&appTheme!=3&&
           appTheme!=4&&appTheme!=5)
           BarUtils.addMarginTopEqualStatusBarHeight(imageViewFinsh);
        imageViewMark = findViewById(R.id.imageview_mark);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
    }

    @Override
    public void setAuthorData(AuthorInfoBean authorInfoBean) {
        AuthorInfoBean.Author author = authorInfoBean.getAuthor();
        AuthorInfoBean.BookList bookList = authorInfoBean.getBook_list();

        // With no avatar URL, setAvaterData shows the current theme's bundled default head image
        // instead.
        if(StringUtil.isNotEmpty(author.getAvatar())){
            GlideImageLoader.setHeadImage(this,author.getAvatar(),imageViewHead);
        }else {
            setAvaterData();
        }
        // An is_follow of 1 means already followed, so the button turns grey, reads Followed and
        // is made unclickable. onAppThemeChanged later reads isClickable to tell the two states
        // apart.
        if(1==author.getIs_follow()){
           if(appTheme==2
                   ||appTheme==3||appTheme==4||appTheme==5){
               textViewFollow.setBackgroundResource(R.drawable.bg_c3c3c3_4);
           }else {
               textViewFollow.setBackgroundResource(R.drawable.bg_c3c3c3_17);
           }
           textViewFollow.setText("Followed");
           textViewFollow.setClickable(false);
        }else {
            // Not followed: each theme from 1 to 5 has its own button drawable, and any other
            // theme id gets the gradient drawable.
            if(appTheme==1){
                textViewFollow.setBackgroundResource(R.drawable.bg_fa7199_17);
            }else if(appTheme==2){
                textViewFollow.setBackgroundResource(R.drawable.bg_fa6894_4);
            }else if(appTheme==3){
                textViewFollow.setBackgroundResource(R.drawable.bg_b348fe_4);
            }else if(appTheme==5){
                textViewFollow.setBackgroundResource(R.drawable.bg_fc7436_4);
            }else if(appTheme==4){
                textViewFollow.setBackgroundResource(R.drawable.bg_9300ff_4);
            }else {
                textViewFollow.setBackgroundResource(R.drawable.bg_5c75dd_7362fa_17);
            }
            textViewFollow.setText("Follow");
            textViewFollow.setClickable(true);
        }
        textViewAuthor.setText(author.getUsername());
        textViewFollowNum.setText(author.getFollow_num());
        textViewVisitorNum.setText(author.getVisit_num());
        textViewDesc.setText(author.getDescription());
        textViewBookNum.setText("("+bookList.getTotal_count()+")");
        // currentPage mirrors the page the server returned, so the next load-more requests the
        // page after it.
        currentPage = bookList.getCurrent_page();
        if(bookList.getList()!= null&&bookList.getList().size()>0){
            // A first page turns load more back on, because an earlier last or empty page may have
            // switched it off. The adapter is built once; after that, first pages are passed to
            // addItems with true and later pages with false.
            if(bookList.getCurrent_page()==1){
                refreshLayout.setEnableLoadMore(true);
                if(adapter==null){
                    adapter = new AuthorAdapter(bookList.getList(),presenter);
                    recyclerView.setAdapter(adapter);
                }else {
                    adapter.addItems(bookList.getList(),true);
                }
            }else {
                // Load more is switched off only when a later page equals total_page or a page
                // arrives empty. For example, with total_page 3, page 2 keeps it on and page 3
                // turns it off.
                if(bookList.getCurrent_page()==bookList.getTotal_page()){
                    adapter.addItems(bookList.getList(),false);
                    refreshLayout.setEnableLoadMore(false);
                }else {
                    adapter.addItems(bookList.getList(),false);
                }
            }
        }else {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void skipToInfoOrReaderPage(int position) {
        // Each adapter item is copied in as a StroreBookcLable.Book in the same order, so position
        // points at the same book the list shows.
        List<AuthorInfoBean.BookList.List> list =  adapter.getData();
        ArrayList<StroreBookcLable.Book> bookArrayList = new ArrayList<>();
        for(StroreBookcLable.Book book:list){
            bookArrayList.add(book);
        }
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(this,position,bookArrayList);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        imageViewFinsh.setOnClickListener(this);
        textViewFollow.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: once page 2 has arrived, currentPage is 2 and this requests "3". The
                // page number is sent as a string.
                presenter.requestAuthorData(authorID,""+(currentPage+1));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestAuthorData(authorID,""+currentPage);
            }
        });
    }

    @Override
    protected int getThemedLayoutId(int appThemeId) {
        // Themes 2 and 3 share one layout. Themes 2 to 5 turn off light status bar mode, while
        // every other theme makes the status bar translucent.
        if(appThemeId==2||appThemeId==3){
            BarUtils.setStatusBarLightMode(this,false);
            return R.layout.activity_author_heynovel;
        }else  if(appThemeId==4){
            BarUtils.setStatusBarLightMode(this,false);
            return R.layout.activity_author_readfun;
        }else  if(appThemeId==5){
            BarUtils.setStatusBarLightMode(this,false);
            return R.layout.activity_author_t;
        }else {
            QMUIStatusBarHelper.translucent(getWindow());
            return R.layout.activity_author;
        }
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        // Only the close button and the follow button get this listener in afterInitData, so these
        // are the only ids handled.
        if (id == R.id.author_finsh) {
            finish();
        } else if (id == R.id.author_followed) {
            presenter.followAuthor(authorID);
        }
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // The theme is read here before the layout is chosen. setTheme only affects views inflated
        // after it is called.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme==2||appTheme==3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else  if(appTheme==4){
            setTheme(R.style.AppTheme_common_readfun);
        }else  if(appTheme==5){
            setTheme(R.style.AppTheme_common_t);
        }
    }

    private void setAvaterData(){
        // Themes 2, 3 and 4 share one default head, themes 1 and 5 each have their own, and any
        // other value uses the generic image.
        if(appTheme == 1){
            imageViewHead.setImageResource(R.mipmap.icon_def_head_fornovel);
        }else if(appTheme==2||appTheme==4||appTheme==3){
            imageViewHead.setImageResource(R.mipmap.icon_def_head_heynovel);
        }else if(appTheme == 5){
            imageViewHead.setImageResource(R.mipmap.icon_def_head_t);
        }else {
            imageViewHead.setImageResource(R.mipmap.icon_def_head);
        }
    }

    @Override
    protected void onAppThemeChanged(int appThemeId) {
        super.onAppThemeChanged(appThemeId);
        // Storing the new id makes later setAuthorData calls style for the new theme. Only themes
        // 1, 3, 4 and 5 restyle views here. For 3 to 5 the follow button keeps its state through
        // isClickable: clickable means Follow, and not clickable means Followed.
        this.appTheme = appThemeId;
        if(appThemeId==1){
            setAvaterData();
            if(imageViewMark!=null){
                imageViewMark.setImageResource(R.mipmap.zhixian_fornovel);
            }
        }else if(appThemeId==3){
            textViewFollow.setBackgroundResource(textViewFollow.isClickable()?R.drawable.bg_b348fe_4:R.drawable.bg_c3c3c3_4);
            textViewBookNum.setTextColor(getColor(R.color.color_b348fe));
        }else if(appThemeId==5){
            textViewFollow.setBackgroundResource(textViewFollow.isClickable()?R.drawable.bg_fc7436_4:R.drawable.bg_c3c3c3_4);
            textViewBookNum.setTextColor(getColor(R.color.color_fc7436));
        }else if(appThemeId==4){
            textViewFollow.setBackgroundResource(textViewFollow.isClickable()?R.drawable.bg_9300ff_4:R.drawable.bg_c3c3c3_4);
            textViewBookNum.setTextColor(getColor(R.color.color_9300FF));
        }
    }
}
