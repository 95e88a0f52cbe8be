/*
 * Feeds a RecyclerView of bookshelf entries, each drawn by a ShelfItemView, from a private list of
 * BaseBook kept in natural sort order. Edit and selection state live on the BaseBook objects
 * themselves. setShelfEditMode clears all selections, setSelectItem toggles one, and
 * getSelectedItems collects them. deleteSelectedItems removes the selected books from LitePal,
 * from disk and from the list, then informs the ShelfPresenter. referenceShelfMarks copies mark
 * data into books with a matching book_id.
 */
package com.ixderen.read.noveltells.view.shelf;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.utils.FileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class ShelfAdapter extends RecyclerView.Adapter<ShelfAdapter.ShelfViewHolder> {
    private List<BaseBook> list;
    private ShelfPresenter presenter;

    public ShelfAdapter(List<BaseBook> list, ShelfPresenter presenter) {
        this.presenter = presenter;
        // Copies the entries into a private list, so later changes to the caller's list do not
        // affect the adapter; a null argument throws here.
        this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
    }

    public void addItem(BaseBook baseBook) {
        list.add(baseBook);
        // Re-sorts by BaseBook's natural order after every insert, so positions can shift; hence
        // the full refresh instead of an item-level notify.
        Collections.sort(list);
        notifyDataSetChanged();
    }

    public void addItems(List<BaseBook> list, boolean isItTemData) {
        // true replaces the current contents and false appends; either way the merged list is
        // sorted once.
        if (isItTemData) {
            this.list.clear();
        }
        this.list.addAll(list);
        Collections.sort(this.list);
        notifyDataSetChanged();
    }

    public void deleteSelectedItems() {
        if (list.size() <= 0) {
            return;
        }
        List<BaseBook> selectList = getSelectedItems();
        if (selectList != null && selectList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int index = 0; index < selectList.size(); index++) {
                if (selectList.get(index) != null) {
                    BaseBook baseBook = selectList.get(index);
                    // Each id is prefixed with a comma, and the first comma is cut later: ids 12
                    // and 34 build ",12,34", which becomes "12,34".
                    stringBuilder.append("," + baseBook.getBook_id());
                    // A nonzero id deletes the BaseBook row by that id; otherwise chapter rows for
                    // the book_id are deleted right away. In every case, chapter rows are then
                    // also queued for async deletion and the book's folder under Reader/book/ is
                    // removed.
                    if (baseBook.getId() != 0) {
                        LitePal.delete(BaseBook.class, baseBook.getId());
                    } else {
                        LitePal.deleteAll(ChapterItem.class, "book_id = ?", baseBook.getBook_id());
                    }
                    LitePal.deleteAllAsync(ChapterItem.class, "book_id = ?", baseBook.getBook_id());
                    FileManager.deleteFile(FileManager.getSDCardRoot().concat("Reader/book/").concat(baseBook.getBook_id() + "/"));
                    // The loop walks selectList, a separate list, so removing from list does not
                    // disturb its index.
                    list.remove(baseBook);
                }
            }
            // No notify call is made here; the presenter is told first, then the joined ids go to
            // synDeleteBookToServer.
            presenter.deleteBooksSuccess();
            String bookIDS = stringBuilder.toString().substring(1);
            presenter.synDeleteBookToServer(bookIDS);
        }
    }

    @Override
    public int getItemCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }


    public List<BaseBook> getSelectedItems() {
        // Returns null for an empty shelf but an empty list when nothing is selected, so callers
        // must handle both.
        if (list.size() <= 0) {
            return null;
        }
        List<BaseBook> books = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                books.add(list.get(i));
            }
        }
        return books;
    }

    public void referenceShelfMarks(ArrayList<BookMarkBean> bookMarkBeans) {
        if (list.size() <= 0) {
            return;
        }
        boolean isRefresh = false;
        for (int i = 0; i < bookMarkBeans.size(); i++) {
            BookMarkBean markBean = bookMarkBeans.get(i);
            if (markBean != null) {
                for (int j = 0; j < list.size(); j++) {
                    BaseBook baseBook = list.get(j);
                    // Each mark is compared against every book. A book is updated only when its
                    // flag_type differs, so new flag text with the same type is not applied; the
                    // view refreshes once at the end if anything changed.
                    if (baseBook.getBook_id().equals(markBean.getBook_id())) {
                        if( baseBook.getFlag_type()!=(markBean.getFlag_type()) ) {
                            baseBook.setFlag( markBean.getFlag() );
                            baseBook.setFlag_type( markBean.getFlag_type() );
                            isRefresh = true;
                        }
                    }
                }
            }
        }
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }


    public void setSelectItem(BaseBook baseBook) {
        if (list.size() <= 0) {
            return;
        }
        // -10 means no match. Every book with the same book_id is toggled, but only the last
        // match's position is notified: a single match at index 3 gives notifyItemChanged(3),
        // while no match gives a full refresh.
        int needUpdate = -10;
        for (int i = 0; i < list.size(); i++) {
            BaseBook book = list.get(i);
            if (baseBook.getBook_id().equals(book.getBook_id())) {
                book.setSelected(!book.isSelected());
                needUpdate = i;
            }
        }
        if (needUpdate != -10) {
            notifyItemChanged(needUpdate);
        } else {
            notifyDataSetChanged();
        }
    }


    public void setShelfEditMode(boolean isEditMode) {
        if (list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            BaseBook book = list.get(i);
            // Any selection is cleared whenever edit mode is switched, on or off.
            book.setSelected(false);
            book.setEdit(isEditMode);
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull ShelfViewHolder holder, int position) {
        // Skips positions past the end and null entries; such rows keep whatever the recycled view
        // showed last.
        if (list != null && position < list.size()) {
            BaseBook baseBook = list.get(position);
            if (baseBook != null) {
                holder.bindData(baseBook);
            }
        }
    }

    @NonNull
    @Override
    public ShelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShelfViewHolder(new ShelfItemView(parent.getContext()));
    }

    class ShelfViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows RecyclerView.ViewHolder.itemView; it stays null when the view is not a
         * ShelfItemView, and bindData then does nothing.
         */
        private ShelfItemView itemView;

        public ShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null && itemView instanceof ShelfItemView) {
                this.itemView = (ShelfItemView) itemView;
            }
        }

        public void bindData(BaseBook baseBook) {
            if (itemView != null) {
                // The presenter is handed over on every bind, so a later setPresenter on the
                // adapter reaches existing rows only as they are rebound.
                itemView.setPresenter(presenter);
                itemView.bindData(baseBook);
            }
        }
    }

    public List<BaseBook> getAllBooKData() {
        // Returns the live internal list, not a copy; changes made through it skip the notify
        // calls.
        return list;
    }

    public void setPresenter(ShelfPresenter presenter) {
        this.presenter = presenter;
    }


}
