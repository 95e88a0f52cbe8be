/*
 * Drives the reading-history list, in which a normal mode shows only books and an edit mode adds a
 * select-all row at position 0. Each book's selected flag lives on the book object. The select-all
 * row, the per-item toggles and deletion all read and change that flag. Deletion goes through the
 * presenter, and the list is only trimmed when deleteSuccess is called back. When hasMoreData is
 * false, one empty footer row is added after the books.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.ixderen.read.noveltells.view.common.CommonEmptyView;
import com.ixderen.read.noveltells.view.mine.ReaderHistoryItemView;
import com.ixderen.read.noveltells.view.mine.ReaderHistorySelectAllView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ReaderHistoryAdapter extends RecyclerView.Adapter<ReaderHistoryAdapter.ReaderHistoryViewHolder> {

    /**
     * Position layout: in edit mode, select-all is at 0, books are at 1 to size, then footers;
     * otherwise books start at 0.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;
    private static final int VIEW_TYPE_SELECTALL = 3;

    private boolean isEditMode = false;
    /**
     * True while more pages may load; it decides whether the empty footer row is counted.
     */
    private boolean hasMoreData = true;
    private ReaderHistoryPresenter presenter;

    private List<ReadHistory.ReadHistoryBook> list;

    public ReaderHistoryAdapter(List<ReadHistory.ReadHistoryBook> data,ReaderHistoryPresenter presenter) {
        this.presenter = presenter;
        // The books are copied into the adapter's own list, so later changes to the caller's list
        // do not change the rows.
        list = new ArrayList<>();
        list.clear();
        list.addAll(data);
    }

    /**
     * With clear false the page is appended, for loading more. With clear true it replaces
     * everything. Either way the whole list is redrawn.
     */
    public void addItems(List<ReadHistory.ReadHistoryBook> data,boolean clear) {
        if(clear){
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only asks the presenter to delete. Nothing is removed here, and nothing happens when no book
     * is selected or the list is empty.
     */
    public void deleteAllAuthors(){
        List<ReadHistory.ReadHistoryBook> selectedItems = getSelectedItems();
        if(selectedItems != null && selectedItems.size() > 0){
            presenter.deleteAllAuthors(selectedItems);
        }
    }

    public void deleteSuccess(List<ReadHistory.ReadHistoryBook> selectedItems){
        // Removes every listed book that equals one in the adapter's list, and then redraws.
        list.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (isEditMode) {
            // In edit mode the select-all row adds one, and so does the footer. For example, with
            // 3 books and no more data the count is 5: select-all at 0, books at 1 to 3 and the
            // footer at 4. Without edit mode the same case gives 4, with the footer at 3.
            return hasMoreData ? (list.size() + 1) : (list.size()+2);
        } else {
            return hasMoreData ? (list.size()) : (list.size() + 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEditMode) {
            if(position == 0){
                return VIEW_TYPE_SELECTALL;
            }
            else if(position <=list.size()){
                return VIEW_TYPE_ITEM;
            }else {
                return VIEW_TYPE_EMPTY;
            }
        } else {
            return position < list.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_EMPTY;
        }
    }

    public int  getSelectedCount(){
        if(list.size()<=0){
            return 0;
        }
        int selectCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).isSelected()){
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Returns null, not an empty list, when there are no books, so callers must check for null as
     * deleteAllAuthors does.
     */
    public List<ReadHistory.ReadHistoryBook> getSelectedItems(){
        if(list.size()<=0){
            return null;
        }
        List<ReadHistory.ReadHistoryBook> selectedItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                selectedItems.add(list.get(i));
            }
        }
        return selectedItems;
    }
    public void setAllItemSelectStatus(boolean isSelect){
        if(list.size()<=0){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(isSelect);
        }
        notifyDataSetChanged();
    }
    /**
     * Entering edit mode clears every selection, so each edit session starts with nothing
     * selected. Leaving edit mode keeps the flags.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        if (isEditMode) {
            for (int i = 0; i < list.size(); i++) {
                ReadHistory.ReadHistoryBook bean = list.get(i);
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles each book whose id equals the item's, so the item's id must not be null. It
     * refreshes row i+1 (the edit-mode offset) and row 0, so the select-all row shows the new
     * state.
     */
    public void setItemSelectStatus(ReadHistory.ReadHistoryBook item){
        if(list.size()<=0){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ReadHistory.ReadHistoryBook bean = list.get(i);
            if(item.getBook_id().equals(bean.getBook_id())){
                bean.setSelected(!bean.isSelected());
                notifyItemChanged(i+1);
                notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReaderHistoryViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_ITEM) {
            if(isEditMode){
                // Shifts back by one to undo the select-all offset before indexing the list.
                position = position - 1;
            }
            if (position < list.size()) {
                ReadHistory.ReadHistoryBook data = list.get(position);
                if (data != null) {
                    holder.bindData(data);
                }
            }
        }else if(viewType == VIEW_TYPE_SELECTALL){
            // With an empty list both counts are 0, so the select-all row shows as all selected.
            boolean isAllSelect =  getSelectedCount() == list.size()? true:false;
            holder.bindSelectAllData(isAllSelect);
        }
    }

    @NonNull
    @Override
    public ReaderHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewGroup view = null;
        if (viewType == VIEW_TYPE_ITEM) {
            view = new ReaderHistoryItemView(parent.getContext());
        }else if(viewType == VIEW_TYPE_SELECTALL){
            view = new ReaderHistorySelectAllView(parent.getContext(),presenter);
        }else {
            // The empty footer type and any unknown type both get an empty view.
            view = new CommonEmptyView(parent.getContext(), 60);
        }
        return new ReaderHistoryViewHolder(view);
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Does not notify the list, so the footer appears or disappears at the next refresh, such as
     * addItems.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setPresenter(ReaderHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps a typed reference to a book view or a select-all view; an empty view sets neither, so
     * binding it does nothing.
     */
    class ReaderHistoryViewHolder extends RecyclerView.ViewHolder {

        private ReaderHistoryItemView itemView;
        private ReaderHistorySelectAllView allView;

        public ReaderHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null) {
                if (itemView instanceof ReaderHistoryItemView) {
                    this.itemView = (ReaderHistoryItemView) itemView;
                }else if(itemView instanceof ReaderHistorySelectAllView){
                    this.allView = (ReaderHistorySelectAllView) itemView;
                }
            }
        }

        public void bindData(ReadHistory.ReadHistoryBook data) {
            if (itemView != null) {
                itemView.setPresenter(presenter);
                itemView.bindData(data,isEditMode);
            }
        }

        public void bindSelectAllData (boolean isAllSelect) {
            // Only called for the select-all type, where allView is always set.
            allView.bindSelectAllData(isAllSelect);
        }
    }


}
