/*
 * Shows a book's comments as a horizontal row of cards, built in code under a title and a "View
 * all" link, with a prompt in place of the row when there are none. The comments list is the
 * single source for the adapter and for showList, which keeps exactly one of the row and the
 * prompt visible. bindData replaces the list, and deleteComment, addUserComment and
 * updateLikeStatus edit it in place with item-level adapter notifications. initViews creates the
 * list, adapter and views, so the public methods rely on it having run. Taps on the link or the
 * prompt open the comment list page through the presenter.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.view.comment.CommentItemView;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * A book's comments as a horizontal row of compact comment cards, with "View all" leading to the
 * full comment list. Without comments it shows a prompt that also opens the list, where the first
 * comment can be written.
 */
public class BookCommentView extends BaseViewGroup {

    /**
     * Set by setPresenter. It is handed to every card when the card is bound, and while it is
     * null, taps do nothing.
     */
    private CommentPresenter presenter;
    /**
     * Null until the first bindData, so taps do nothing before then.
     */
    private String bookId;
    /**
     * The adapter reads this list directly. It is edited in place so that adapter positions match
     * its indexes.
     */
    private List<CommentItemBean> comments;
    private CommentAdapter adapter;
    private RecyclerView recyclerView;
    private TextView textViewEmpty;
    private TextView textViewAll;

    public BookCommentView(@NonNull Context context) {
        this(context, null);
    }

    public BookCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // The theme is read once here, so a later theme change does not recolor the title until
        // the view is rebuilt.
        boolean dark = appTheme == 2 || appTheme == 3 || appTheme == 4;
        comments = new ArrayList<>();
        int padding = dp(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, padding, 0, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, 0, padding, padding / 2);
        TextView title = new TextView(context);
        title.setText("Comments");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(dark ? Color.WHITE : Color.BLACK);
        // Zero width with weight 1 gives the title all the free space, which pushes the link to
        // the right edge.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        textViewAll = new TextView(context);
        textViewAll.setText("View all >");
        textViewAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textViewAll.setTextColor(getResources().getColor(R.color.color_959595));
        header.addView(textViewAll);
        layout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The cards bring their own 10dp left margin.
        recyclerView.setPadding(dp(6), 0, padding, 0);
        // With clipToPadding off, cards scroll through the padding instead of being cut at its
        // edge.
        recyclerView.setClipToPadding(false);
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textViewEmpty = new TextView(context);
        textViewEmpty.setText("No comments yet. Be the first to comment!");
        textViewEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textViewEmpty.setTextColor(getResources().getColor(R.color.color_959595));
        textViewEmpty.setGravity(Gravity.CENTER);
        textViewEmpty.setPadding(padding, padding, padding, padding);
        layout.addView(textViewEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The list is still empty here, so the prompt shows first.
        showList();
    }

    @Override
    protected void initData() {
        // The link and the prompt share one handler, which treats both the same way.
        textViewAll.setOnClickListener(this);
        textViewEmpty.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // Both values must be set first, through setPresenter and bindData.
        if (presenter != null && bookId != null) {
            presenter.skipToCommentListPage(bookId);
        }
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the first page of comments of bookId; containComment false shows the empty prompt.
     */
    public void bindData(String bookId, boolean containComment, CommentListBean commentList) {
        this.bookId = bookId;
        // The list is cleared first, so containComment false or any null along the path leaves it
        // empty and shows the prompt.
        comments.clear();
        if (containComment && commentList != null && commentList.getU_list() != null
                && commentList.getU_list().getList() != null) {
            comments.addAll(commentList.getU_list().getList());
        }
        // A full refresh is used because the whole content may have changed.
        adapter.notifyDataSetChanged();
        showList();
    }

    public void deleteComment(String commentId) {
        // commentId must be non-null, because equals is called on it. Only the first match is
        // removed, and an unknown id leaves the list as it was. showList still runs, so removing
        // the last comment switches to the prompt.
        for (int i = 0; i < comments.size(); i++) {
            if (commentId.equals(comments.get(i).id)) {
                comments.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        showList();
    }

    /** A comment the user just sent goes first. */
    public void addUserComment(CommentItemBean item) {
        // The comment is inserted at index 0 and the row is scrolled to the start so the new card
        // is visible. A first comment also swaps the prompt for the row.
        comments.add(0, item);
        adapter.notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
        showList();
    }

    /**
     * The card already flipped the like state of its comment; this brings the count in line with
     * it and redraws the card.
     */
    public void updateLikeStatus(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            CommentItemBean bean = comments.get(i);
            if (commentId != null && commentId.equals(bean.id)) {
                // If like_status is now 1, a count of 7 becomes 8. Any other status lowers 7 to 6.
                bean.like_num += bean.like_status == 1 ? 1 : -1;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns the same count the adapter reports.
     */
    public int getItemCount() {
        return comments.size();
    }

    private void showList() {
        boolean empty = comments.isEmpty();
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
        textViewEmpty.setVisibility(empty ? VISIBLE : GONE);
    }

    /**
     * Converts dp to pixels, truncated to an int.
     */
    private int dp(float value) {
        return (int) DimensionPixelUtil.dip2px(context, value);
    }

    /**
     * Holds no data of its own and reads the outer comments list.
     */
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Mode 1: the 280dp two-line card without replies.
            return new RecyclerView.ViewHolder(new CommentItemView(parent.getContext(), 1)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CommentItemView itemView = (CommentItemView) holder.itemView;
            // The presenter is set on every bind, so cards created before setPresenter still get
            // the current one.
            itemView.setPresenter(presenter);
            itemView.bindData(comments.get(position));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}
