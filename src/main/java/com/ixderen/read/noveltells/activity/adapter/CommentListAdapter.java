package com.ixderen.read.noveltells.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.view.comment.CommentItemView;
import com.ixderen.read.noveltells.view.comment.CommentTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list page: a title row, then one full-width CommentItemView per comment (with its
 * replies). Pages are appended as they load; comments and replies the user sends are added in
 * place.
 */
public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final String TITLE = "All Comments";

    private final List<CommentListRealBean> rows = new ArrayList<>();
    private final CommentPresenter presenter;

    public CommentListAdapter(CommentListBean bean, CommentPresenter presenter) {
        this.presenter = presenter;
        addCommentListBean(bean);
    }

    /** Page 1: replaces every row. */
    public void addCommentListBean(CommentListBean bean) {
        rows.clear();
        rows.add(new CommentListRealBean(TITLE, null));
        addComments(bean);
        notifyDataSetChanged();
    }

    /** A later page: appended below. */
    public void addUlistBean(CommentListBean bean) {
        addComments(bean);
        notifyDataSetChanged();
    }

    /** A comment the user just sent goes first, under the title. */
    public void addUlistItemBean(CommentItemBean item) {
        int position = rows.isEmpty() ? 0 : 1;
        rows.add(position, new CommentListRealBean(null, item));
        notifyItemInserted(position);
    }

    /** A reply the user just sent joins the replies of the comment it answers (its pid). */
    public void addUlistChildItemBean(CommentItemBean item) {
        for (int i = 0; i < rows.size(); i++) {
            CommentItemBean comment = rows.get(i).itemBean;
            if (comment != null && TextUtils.equals(comment.id, item.pid)) {
                if (comment.child == null) {
                    comment.child = new ArrayList<>();
                }
                comment.child.add(0, item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void deleteComment(String commentId) {
        for (int i = 0; i < rows.size(); i++) {
            CommentItemBean comment = rows.get(i).itemBean;
            if (comment != null && TextUtils.equals(comment.id, commentId)) {
                rows.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /** Whether any comment is left besides the title. */
    public boolean contailData() {
        for (CommentListRealBean row : rows) {
            if (row.itemBean != null) {
                return true;
            }
        }
        return false;
    }

    private void addComments(CommentListBean bean) {
        if (bean == null || bean.getU_list() == null || bean.getU_list().getList() == null) {
            return;
        }
        for (CommentItemBean item : bean.getU_list().getList()) {
            rows.add(new CommentListRealBean(null, item));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).itemBean == null ? VIEW_TYPE_TITLE : VIEW_TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mode 2: the full-width comment with its replies.
        View view = viewType == VIEW_TYPE_TITLE ? new CommentTitleView(parent.getContext()) : new CommentItemView(parent.getContext(), 2);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentListRealBean row = rows.get(position);
        if (holder.itemView instanceof CommentTitleView) {
            ((CommentTitleView) holder.itemView).bindData(row);
        } else {
            CommentItemView itemView = (CommentItemView) holder.itemView;
            itemView.setPresenter(presenter);
            itemView.bindData(row.itemBean);
        }
    }

    /**
     * One row of the list: a title (titleStr) or a comment (itemBean).
     */
    public static class CommentListRealBean {
        public String titleStr;
        public CommentItemBean itemBean;

        public CommentListRealBean(String titleStr, CommentItemBean itemBean) {
            this.titleStr = titleStr;
            this.itemBean = itemBean;
        }
    }
}
