/*
 * Lists the account's linked-login entries in rows built entirely in code, with no layout file.
 * Each row is a horizontal LinearLayout whose name text takes the free width and whose status text
 * sits at the right. Text colour follows the app theme, read once when the holder is created.
 * Binding takes the name from the entry's action string and the status from its status field. A
 * tap anywhere on the row hands the bound entry to the presenter's bindAccount.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.presenter.UserInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * The account's third-party logins (Facebook, TikTok, Google), each with "Linked" or a "Link"
 * action. A tap on an unlinked one starts that sign-in through the presenter.
 */
public class UserBindAdapter extends RecyclerView.Adapter<UserBindAdapter.BindViewHolder> {

    /**
     * Copied when the adapter is built and never changed, so the adapter shows a snapshot; null
     * data gives zero rows.
     */
    private final List<UserInfoItem.BindListBean> list = new ArrayList<>();
    private final UserInfoPresenter presenter;

    public UserBindAdapter(List<UserInfoItem.BindListBean> data, UserInfoPresenter presenter) {
        if (data != null) {
            list.addAll(data);
        }
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public BindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull BindViewHolder holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is a non-static inner class, so onClick can reach the adapter's presenter field.
     */
    class BindViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewName;
        private final TextView textViewStatus;
        private UserInfoItem.BindListBean bean;

        BindViewHolder(Context context) {
            super(new LinearLayout(context));
            // Themes 2, 3 and 4 count as dark and get white name text; any other value gets black.
            // A holder created before a theme change keeps its old colour.
            int appTheme = AppThemesUtils.getInstance().getAppTheme();
            boolean dark = appTheme == 2 || appTheme == 3 || appTheme == 4;
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            // Layout params are set here because the view is created in code; a match-parent width
            // lets the weighted name push the status to the right edge.
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textViewName = new TextView(context);
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textViewName.setTextColor(dark ? Color.WHITE : Color.BLACK);
            // Width 0 with weight 1 makes the name fill whatever width the status text leaves
            // over.
            layout.addView(textViewName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            textViewStatus = new TextView(context);
            textViewStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            layout.addView(textViewStatus);
            layout.setOnClickListener(this);
        }

        void bindData(UserInfoItem.BindListBean bean) {
            this.bean = bean;
            String action = bean.getAction();
            // Any other action, including null, is shown as Google, because equals on a string
            // literal is false for null.
            if ("bindFacebook".equals(action)) {
                textViewName.setText("Facebook");
            } else if ("bindTiktok".equals(action)) {
                textViewName.setText("TikTok");
            } else {
                textViewName.setText("Google");
            }
            // Only status 1 counts as linked; every other value shows the link prompt in the
            // accent colour.
            boolean bound = bean.getStatus() == 1;
            textViewStatus.setText(bound ? "Linked" : "Link >");
            textViewStatus.setTextColor(itemView.getResources().getColor(bound ? R.color.color_959595 : R.color.color_686BFB));
        }

        @Override
        public void onClick(View v) {
            // The presenter ignores accounts that are already linked.
            if (presenter != null && bean != null) {
                // bean is null only before the row's first bind, so a tap at that point does
                // nothing.
                presenter.bindAccount(bean);
            }
        }
    }
}
