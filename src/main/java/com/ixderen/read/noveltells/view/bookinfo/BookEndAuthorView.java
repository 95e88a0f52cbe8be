/*
 * Shows the author's other books as a horizontal row of 80dp cover cells under a heading, all
 * built in code. bindData copies each AuthorBooks entry into a Book in the books list, which the
 * adapter displays. Every cell shares the outer view as its click listener and carries its
 * position as a tag. onSingleClick passes that index and the whole list to
 * presenter.skipToInfoOrReaderPage. The dark flag is set once in initViews and read by the adapter
 * when it creates cells.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.BookEndPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * "More from the author" on the end-of-book page: a horizontal row of the author's other books. A
 * tap opens the book through the presenter (detail page or reader).
 */
public class BookEndAuthorView extends BaseViewGroup {

    private BookEndPresenter presenter;
    /**
     * Kept as an ArrayList because the presenter receives the whole list together with the tapped
     * index.
     */
    private ArrayList<StroreBookcLable.Book> books;
    private BookAdapter adapter;
    /**
     * Read when a cell is created, so cells keep the colors from the time they were built.
     */
    private boolean dark;

    public BookEndAuthorView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndAuthorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndAuthorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Built in code.
        return 0;
    }

    @Override
    protected void bindViews(@NonNull View view) {
    }

    @Override
    protected void initViews() {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // The theme is read once here. Themes 2, 3 and 4 use white text for the title and the
        // names.
        dark = appTheme == 2 || appTheme == 3 || appTheme == 4;
        books = new ArrayList<>();
        int padding = dp(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, padding, 0, padding);

        TextView title = new TextView(context);
        title.setText("More From the Author");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(dark ? Color.WHITE : Color.BLACK);
        title.setPadding(padding, 0, padding, padding / 2);
        layout.addView(title);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemDecoration(dp(12)));
        // The 16dp side padding lines the first cover up with the title. With clipToPadding off,
        // covers scroll through the padding instead of being cut at it.
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setClipToPadding(false);
        adapter = new BookAdapter();
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSingleClick(View v) {
        // The Integer tag check ignores any clicked view that has no position tag. A null
        // presenter also makes the tap do nothing.
        if (presenter != null && v.getTag() instanceof Integer) {
            presenter.skipToInfoOrReaderPage((Integer) v.getTag(), books);
        }
    }

    public void setPresenter(BookEndPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindData(List<StroreBookcLable.AuthorBooks> authorBooks) {
        // The list is cleared first, so each call replaces the previous books instead of adding to
        // them.
        books.clear();
        // authorBooks must not be null. Each entry is copied field by field, and the id goes
        // through String.valueOf, so an id of 1024 becomes "1024".
        for (StroreBookcLable.AuthorBooks authorBook : authorBooks) {
            StroreBookcLable.Book book = new StroreBookcLable.Book();
            book.setBook_id(String.valueOf(authorBook.getBook_id()));
            book.setName(authorBook.getName());
            book.setCover(authorBook.getCover());
            book.setAuthor(authorBook.getAuthor());
            book.setFlag(authorBook.getFlag());
            book.setFlag_type(authorBook.getFlag_type());
            books.add(book);
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(float value) {
        return (int) DimensionPixelUtil.dip2px(context, value);
    }

    private class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            // The fixed 80dp width matches the cover, so long names wrap within the cell.
            item.setLayoutParams(new RecyclerView.LayoutParams(dp(80), ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This background shows wherever the cover image does not cover the view.
            cover.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            item.addView(cover, new LinearLayout.LayoutParams(dp(80), dp(107)));
            TextView name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextColor(dark ? Color.WHITE : Color.BLACK);
            name.setPadding(0, dp(6), 0, 0);
            item.addView(name);
            // All cells share one listener. The position tag set in onBindViewHolder tells them
            // apart.
            item.setOnClickListener(BookEndAuthorView.this);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout item = (LinearLayout) holder.itemView;
            StroreBookcLable.Book book = books.get(position);
            // The tag is refreshed on every bind because recycled cells change position.
            item.setTag(position);
            // Children are read by index, with 0 the cover and 1 the name, as onCreateViewHolder
            // adds them. Changing that order breaks this lookup.
            GlideImageLoader.setRadiusCacheImage(context, 4, book.getCover(), (ImageView) item.getChildAt(0));
            ((TextView) item.getChildAt(1)).setText(book.getName());
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
