/*
 * Shows the user's bookshelf as a three-column grid, switches between that grid and an empty-state
 * view, and relays edit-mode and selection changes to other screens through EventBus
 * FragmentMessage posts. ShelfPresenter, created in initData, loads the books and calls back
 * through the ShelfUI methods here. Those methods create the ShelfAdapter on the first delivery
 * and update it afterwards. initData uses titleView, which initLoaddingDialog looks up, so the
 * views must exist before it runs. The fragment registers with the bus in initData, unregisters in
 * onDestroy, and refreshes shelf marks whenever it becomes visible or resumes.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import com.ixderen.read.noveltells.eventbus.FragmentMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.eventbus.ShelfMessage;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.presenter.ui.ShelfUI;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.ixderen.read.noveltells.view.shelf.ShelfAdapter;
import com.ixderen.read.noveltells.view.shelf.ShelfTitleView;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.eventbus.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShelfFragment extends BaseFragment  implements ShelfUI  {

    private ShelfTitleView titleView;
    private RecyclerView recyclerView;
    private ShelfAdapter adapter;
    private LayoutEmptyView emptyView;
    private ShelfPresenter presenter;

    @Override
    public void referenceShelf(List<BaseBook> books, boolean isClear) {
        if (adapter==null){
            adapter = new ShelfAdapter(books,presenter);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.addItems(books,isClear);
        }
    }

    @Override
    public List<BaseBook> getAllBooKData() {
        if (adapter!=null){
            return adapter.getAllBooKData();
        }
        return null;
    }

    @Override
    public void deleteSelectedItems() {
        if (adapter!=null){
            adapter.deleteSelectedItems();
        }
    }

    @Override
    public void deleteBooksSuccess() {
        if (adapter.getItemCount()==0){
            showEmptyView();
        }else {
            titleView.hideEditView(true);
            adapter.setShelfEditMode(false);
        }

        EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf","fragment_message_shelf_hide_delete"));
    }

    @Override
    public void setSelectItem(BaseBook item) {
        if (adapter!=null){
            adapter.setSelectItem(item);
            List<BaseBook> selectedItems = adapter.getSelectedItems();
            if (selectedItems!=null){
                int count = selectedItems.size();
                EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf","fragment_message_shelf_reference_delete", count));
            }
        }
    }

    @Override
    protected void initData() {
        // The presenter must exist before titleView receives it and before the arguments or the
        // shelf data are handed over.
        presenter = new ShelfPresenter(this);
        titleView.setPresenter(presenter);
        Bundle bundle = getArguments();
        if (bundle!=null){
            presenter.getArgumentsFromActivity(bundle);
        }
        presenter.initShelfData();
        // This registration is paired with the unregister in onDestroy; onShelfMsg receives
        // nothing before this point.
        EventBusUtils.getInstanse().registerClass(this);
    }

    @Override
    protected void initExtraFeatures() {
        super.initExtraFeatures();
        if (titleView != null) {
            // loadingOnStart comes from BaseFragment and is passed on as the title view's check
            // mode.
            titleView.setCheckMode(loadingOnStart);
            titleView.hideOperView();
        }
    }

    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        titleView.setAppThemes(theme);
    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    protected void initLoaddingDialog(View v) {
        super.initLoaddingDialog(v);
        titleView = (ShelfTitleView) v.findViewById(R.id.shelf_title);
        setTitleStyle();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        // Three books per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        emptyView = (LayoutEmptyView) v.findViewById(R.id.shelf_empty_view);
    }

    private void setTitleStyle(){
        BarUtils.addMarginTopEqualStatusBarHeight(titleView);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        // Themes 2 and 3 share one layout, but only theme 2 also clears applyAppThemes. Theme 4
        // has its own layout, and every other value falls back to the default one.
        if (theme == 2) {
            applyAppThemes = false;
            return R.layout.fragment_shelf_heynovel;
        } else if (theme == 3) {
            return R.layout.fragment_shelf_heynovel;
        } else if (theme == 4) {
            return R.layout.fragment_shelf_readfun;
        } else {
            return R.layout.fragment_shelf;
        }
    }

    @Override
    protected void afterInitData() {
        emptyView.setAction(new LayoutEmptyView.ClickAction() {
            @Override
            public void onViewClick(View view) {
                // Tapping the empty view posts a SelectedTab event carrying 1 on the default bus.
                EventBus.getDefault().post(new SelectedTab(1));
            }
        });
    }

    public ShelfPresenter getShelfPresenter() {
        return presenter;
    }

    @Override
    public void hideEmptyView() {
        // Hides the empty view and shows the grid, touching each one only when its visibility is
        // not already the target.
        if (emptyView.getVisibility() !=View.GONE){
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() !=View.VISIBLE){
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        // Calls hideEditView with false, unlike the true passed when books remain after a delete.
        // The grid and empty view are then swapped the opposite way to hideEmptyView.
        if (titleView!=null){
            titleView.hideEditView(false);
        }
        if (recyclerView.getVisibility() != View.GONE){
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyView.getVisibility()!=View.VISIBLE){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isShowEditView() {
        if (adapter!=null){
            List<BaseBook> books = adapter.getAllBooKData();
            if (books!=null && books.size()>0){
                titleView.hideEditView(true);
            }
        }
    }

    @Override
    public void setShelfEditMode(boolean isEditModel , int msgType) {
        // msgType 2 also shows the title view's edit control; any other value leaves the title as
        // it is.
        if(msgType == 2){
            if(titleView != null){
                titleView.showEditView();
            }
        }
        if (adapter!=null){
            adapter.setShelfEditMode(isEditModel);
        }
        // The posted message mirrors the new mode so the delete control shown elsewhere stays in
        // step, even when the adapter does not exist yet.
        if (isEditModel){
            EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf","fragment_message_shelf_show_delete"));
        }else {
            EventBus.getDefault().post(new FragmentMessage("fragment_message_shelf","fragment_message_shelf_hide_delete"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shelf marks are fetched again each time the page becomes visible. presenter is still
        // null if this arrives before initData.
        if (isVisibleToUser){
            if (presenter!=null){
                presenter.getBookShelfMark();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same refresh runs on resume, also guarded because the presenter may not exist yet.
        if (presenter!=null){
            presenter.getBookShelfMark();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.getInstanse().unRegisterClass(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShelfMsg(ShelfMessage msg){
        if (msg==null){
            return;
        }

        if (!TextUtils.isEmpty(msg.message) && msg.message.equals("shelf_message_add_shelf")){
            if (msg.baseBook==null){
                return;
            }
            presenter.addBookToShelf(msg.baseBook);
            // Once the grid holds more than 10 books, for example 11 after this add, the list is
            // scrolled back to the first position.
            if(adapter.getItemCount() > 10){
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void referenceShelfMarks(ArrayList<BookMarkBean> shelfMarks) {
        if (adapter!=null){
            adapter.referenceShelfMarks(shelfMarks);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
