/*
 * Builds the search landing panel with three sections: hot keywords, a horizontal row of
 * recommended novels, and the saved keyword history. The history is kept in two places, the DbDao
 * store and the SearchHisAdapter. Each change is written to both, and then the history section is
 * shown or hidden according to whether the adapter still has items. Every deletion goes through
 * one shared confirm dialog, whose handler reads isDeleteAll and deleteKeyWord as they were set
 * just before show(). initViews reads recyclerViewHistory, so bindViews must have run first.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.SearchHisAdapter;
import com.ixderen.read.noveltells.activity.adapter.SearchHotAdapter;
import com.ixderen.read.noveltells.activity.adapter.SearchNovelAdapter;
import com.ixderen.read.noveltells.activity.db.DbDao;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.MyLayoutManager;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchRecView extends BaseViewGroup {

    private ConstraintLayout layoutRec,layoutHot,layoutHistory;
    private ImageView imageViewHot,imageViewNovel,imageViewHistory,imageViewDelete;
    private TextView textViewHot,textViewNovel,textViewHistory;
    private RecyclerView recyclerViewHot,recyclerViewNovel,recyclerViewHistory;
    private SearchHotAdapter hotAdapter;
    private SearchNovelAdapter novelAdapter;
    private SearchHisAdapter hisAdapter;
    private SearchPresenter presenter;
    private DbDao mDbDao;
    /**
     * Written first by getThemedLayoutId and then overwritten by setAppTheme with the value from
     * AppThemesUtils.
     */
    private int appTheme;
    private BaseAlertDialog alertDialog;
    /**
     * deleteKeyWord and isDeleteAll hold the pending deletion until the dialog's onConfirm reads
     * them.
     */
    private String deleteKeyWord;
    private boolean isDeleteAll = false;

    public SearchRecView(@NonNull Context context) {
        this(context, null);
    }

    public SearchRecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    /**
     * Needs mDbDao, which initViews creates. A keyword not yet stored is added to the adapter and
     * inserted into the store; a stored one goes through the branch below instead.
     */
    public void addKeyWordToHistory(String keyWord){
        if (!mDbDao.hasData(keyWord)){
            if (hisAdapter!=null) {
                hisAdapter.addItem(keyWord);
            }
            mDbDao.insertData(keyWord);
        }else{
            //调整在adapter中的位置，并且在数据库中，调整在最前面
            mDbDao.delete(keyWord);
            mDbDao.insertData(keyWord);
            hisAdapter.adjustKeyPosition(keyWord);
        }

        // Visibility follows the adapter's count, not the database's.
        if (hisAdapter.getItemCount()>0) {
            setHistoryViewStatus(true);
        }else{
            setHistoryViewStatus(false);
        }
    }

    /**
     * Does nothing until bindViews has found layoutHistory.
     */
    public void setHistoryViewStatus(boolean isShow) {
        if (layoutHistory!=null){
            if (isShow){
                layoutHistory.setVisibility(VISIBLE);
            }else{
                layoutHistory.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the adapter's own list; novelAdapter exists only after bindNovelData has run.
     */
    public ArrayList<SearchItem> getRecBooks(){
        ArrayList<SearchItem> recBooks = novelAdapter.getDatas();
        return recBooks;
    }

    /**
     * The adapter is built only on the first call, with that call's data and the presenter current
     * at that time. Later calls reattach the same adapter without passing their data to it.
     */
    public void bindHotData(ArrayList<SerachItem.HotWord> data){
        if (hotAdapter==null) {
            hotAdapter = new SearchHotAdapter(data,presenter);
        }
        recyclerViewHot.setAdapter(hotAdapter);
    }

    /**
     * Works like bindHotData: only the first call's list and presenter reach the
     * SearchNovelAdapter.
     */
    public void bindNovelData(ArrayList<SearchItem> data){
        if (novelAdapter==null) {
            novelAdapter = new SearchNovelAdapter(data,presenter);
        }
        recyclerViewNovel.setAdapter(novelAdapter);
    }

    /**
     * Themes 2 and 3 share one layout, and 4 and 5 each have their own. Any other value falls
     * through to the default layout, for example 1 gives view_search_rec.
     */
    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme = theme;
        if (theme==2||theme==3){
            return R.layout.view_search_rec_heynovel;
        }else if (theme==4){
            return R.layout.view_search_rec_readfun;
        }else if (theme==5){
            return R.layout.view_search_rec_t;
        }else{
            return R.layout.view_search_rec;
        }
    }

    /**
     * Only theme 1 swaps the three section icons; other themes keep the icons defined in their
     * layout.
     */
    private void setAppTheme(){
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme==1){
            imageViewHot.setImageResource(R.mipmap.zhixian_fornovel);
            imageViewNovel.setImageResource(R.mipmap.zhixian_fornovel);
            imageViewHistory.setImageResource(R.mipmap.zhixian_fornovel);
        }
    }

    /**
     * Only the history adapter is updated here. The hot and novel adapters take the presenter when
     * they are built, so it must be set before bindHotData and bindNovelData.
     */
    public void setPresenter(SearchPresenter presenter){
        this.presenter = presenter;
        if (hisAdapter!=null) {
            hisAdapter.setPresenter(presenter);
        }
    }

    @Override
    protected void bindViews(View view) {
        // The view fills its parent with a 21dp top margin, converted to pixels.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context,21.0f);
        setLayoutParams(layoutParams);

        layoutRec = view.findViewById(R.id.layout_recbook);
        layoutHot = view.findViewById(R.id.layout_hotword);
        layoutHistory = view.findViewById(R.id.layout_history);

        imageViewHot = view.findViewById(R.id.imageview_hot_word);
        recyclerViewHot = view.findViewById(R.id.activity_search_hotwords_grid);
        imageViewNovel = view.findViewById(R.id.imageview_novel);
        recyclerViewNovel = view.findViewById(R.id.activity_search_book_grid);
        imageViewHistory = view.findViewById(R.id.imageview_history);
        recyclerViewHistory = view.findViewById(R.id.search_history_re);

        imageViewDelete = view.findViewById(R.id.delete_img);
        textViewHot = view.findViewById(R.id.textview_hot_word);
        textViewNovel = view.findViewById(R.id.textview_novel);
        textViewHistory = view.findViewById(R.id.textview_history);

        // Hot words use the custom layout manager with auto-measure and 12dp gaps, novels use a
        // horizontal list with 10dp gaps, and history uses a plain vertical list.
        MyLayoutManager manager = new MyLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerViewHot.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 12)));
        recyclerViewHot.setLayoutManager(manager);

        MyContentLinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewNovel.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
        recyclerViewNovel.setLayoutManager(linearLayoutManager);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(context));

        // One dialog serves both "delete all" and "delete one"; the branch is picked from the
        // fields when the user confirms, not when the dialog is built.
        alertDialog = new BaseAlertDialog(context, 1, "", "Are you sure to delete it?", new BaseAlertDialog.OnListener() {
            @Override
            public void onConfirm() {
                // Delete-all clears both the store and the adapter; otherwise only deleteKeyWord
                // is removed from each.
                if (isDeleteAll){
                    mDbDao.deleteData();
                    hisAdapter.clearAll();
                }else{
                    mDbDao.delete(deleteKeyWord);
                    hisAdapter.deleteHistoryItem(deleteKeyWord);
                }
                if (hisAdapter.getItemCount()>0) {
                    setHistoryViewStatus(true);
                }else{
                    setHistoryViewStatus(false);
                }
            }

            // Cancelling leaves the pending fields as they are; the next deleteAllHistory or
            // deleteHistoryItem call overwrites them.
            @Override
            public void onCacel() {

            }
        });

        // Runs last, because it needs the three image views found above.
        setAppTheme();
    }


    /**
     * Nothing is deleted here; the deletion happens only when the dialog is confirmed.
     */
    public void deleteAllHistory() {
        isDeleteAll = true;
        if (alertDialog!=null) {
            alertDialog.show();
        }
    }


    /**
     * True hides the hot and recommended sections. False leaves visibility unchanged, so it does
     * not bring them back.
     */
    public void setCheckMode(boolean isSearchStatus) {
        if (isSearchStatus){
            layoutHot.setVisibility(GONE);
            layoutRec.setVisibility(GONE);
        }
    }

    /**
     * Records which keyword to delete and clears the delete-all flag, so the dialog removes only
     * this entry.
     */
    public void deleteHistoryItem(String key) {
        isDeleteAll = false;
        deleteKeyWord = key;

        if (alertDialog!=null) {
            alertDialog.show();
        }

    }

    @Override
    protected void initData() {
        // The delete icon's click reaches onSingleClick, which passes it to the presenter rather
        // than opening the dialog directly.
        imageViewDelete.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Creates the store, loads the saved keywords, and builds the history adapter with
        // whatever presenter is set at this point; setPresenter forwards a later one.
        mDbDao = new DbDao(context);
        List<String> datas = mDbDao.queryData("");
        hisAdapter = new SearchHisAdapter(datas,presenter);
        recyclerViewHistory.setAdapter(hisAdapter);

        if (datas.size()>0) {
            setHistoryViewStatus(true);
        }else{
            setHistoryViewStatus(false);
        }
    }

    @Override
    protected void onSingleClick(View view) {
        // Clicks are ignored until a presenter is set.
        if (presenter==null){
            return;
        }
        switch (view.getId()){
            case R.id.delete_img:
                    presenter.deleteAllHistory();
                break;
            default:
                break;
        }
    }
}
