/*
 * The constructor reads the gift list and coin balance from the JSON, then buildContent assembles
 * the whole sheet in code and shows the balance. Clicks on Send, on Top up and on every grid cell
 * all arrive at onClick, which tells the cells apart by the position tag onBindViewHolder puts on
 * them. The selected index is shared: cell taps set it, GiftAdapter frames the cell at that index,
 * and sendGift sends the gift at that index. sendGift disables Send during the request, and both
 * server callbacks enable it again.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorretra.R;
import com.google.gson.Gson;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.bean.GiftsListBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Bottom sheet for sending a gift to a book: the gifts from the GiftsListBean JSON as a grid, the
 * reader's coin balance and a "Send" button. Sending calls StoreApiLibUtils.sendGift{book_id,
 * gift_id}; the server takes the coins and answers "301" when there are not enough. After a gift
 * is sent the listener is told and the sheet closes.
 */
public class GiftsDialog extends Dialog implements View.OnClickListener {

    /**
     * Read while views are built and cells are created, so the colours follow the mode given at
     * construction.
     */
    private final boolean isNightMode;
    private final String bookId;
    private final OnListener listener;
    /**
     * Filled only in the constructor; GiftAdapter reads it by position.
     */
    private final List<GiftsListBean.Gift> gifts = new ArrayList<>();
    /**
     * Comes from the JSON and is afterwards only lowered locally after a successful send; it is
     * never re-read from the server here.
     */
    private int goldRemain;
    /**
     * Index into gifts. It starts at 0, so the first gift is framed and sent unless another cell
     * is tapped.
     */
    private int selected;
    /**
     * Computed once in the constructor from the app theme; used for the Top up text, the Send
     * background and the selection frame.
     */
    private final int accentColor;

    /**
     * These views are assigned in buildContent; onClick, showBalance and sendGift rely on them
     * being set.
     */
    private GiftAdapter adapter;
    private TextView textViewBalance;
    private TextView textViewTopUp;
    private TextView textViewSend;

    /**
     * giftsJson is a GiftsListBean as JSON. The two flags after it are passed as false by every
     * caller and change nothing here.
     */
    public GiftsDialog(@NonNull Context context, boolean isNightMode, String giftsJson, boolean flag2,
                       String bookId, boolean flag3, OnListener listener) {
        super(context, R.style.BaseDialogStyle);
        this.isNightMode = isNightMode;
        this.bookId = bookId;
        this.listener = listener;
        // Must be set before buildContent, which paints Top up, Send and the frames with it.
        this.accentColor = accentColor(context);
        // Empty JSON leaves bean null, giving an empty grid and a balance of 0. Malformed JSON
        // makes Gson throw out of the constructor.
        GiftsListBean bean = TextUtils.isEmpty(giftsJson) ? null : new Gson().fromJson(giftsJson, GiftsListBean.class);
        if (bean != null) {
            goldRemain = bean.getGoldRemain();
            if (bean.getList() != null) {
                gifts.addAll(bean.getList());
            }
        }
        // Runs last because it reads gifts and goldRemain through showBalance and the adapter.
        buildContent();
    }

    private void buildContent() {
        Context context = getContext();
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        float radius = dp(14);
        // Pairs of x/y radii in the order top-left, top-right, bottom-right, bottom-left: only the
        // top corners are rounded, since the sheet sits on the bottom edge.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        background.setColor(context.getResources().getColor(isNightMode ? R.color.color_21272e : R.color.color_ffffff));
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText("Send a Gift");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        title.setPadding(0, 0, 0, padding);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        // Four gifts per row; for example, 10 gifts fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new GiftAdapter();
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(0, padding, 0, 0);
        textViewBalance = new TextView(context);
        textViewBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textViewBalance.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        bottom.addView(textViewBalance);
        textViewTopUp = new TextView(context);
        textViewTopUp.setText("Top up >");
        textViewTopUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textViewTopUp.setTextColor(accentColor);
        textViewTopUp.setPadding(dp(10), 0, 0, 0);
        // Width 0 with weight 1 lets Top up take all spare width, which pushes Send to the right
        // end.
        bottom.addView(textViewTopUp, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        textViewSend = new TextView(context);
        textViewSend.setText("Send");
        textViewSend.setTextColor(Color.WHITE);
        textViewSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textViewSend.setGravity(Gravity.CENTER);
        textViewSend.setPadding(dp(24), dp(8), dp(24), dp(8));
        GradientDrawable sendBackground = new GradientDrawable();
        sendBackground.setColor(accentColor);
        sendBackground.setCornerRadius(dp(18));
        textViewSend.setBackground(sendBackground);
        bottom.addView(textViewSend);
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The window is configured after the content is set, so the sheet spans the full width at
        // the bottom and is only as tall as its content.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        textViewTopUp.setOnClickListener(this);
        textViewSend.setOnClickListener(this);
        showBalance();
    }

    @Override
    public void onClick(View v) {
        // Send and Top up are matched by identity first. Any other view counts only if its tag is
        // an Integer, so untagged views are ignored.
        if (v == textViewSend) {
            sendGift();
        } else if (v == textViewTopUp) {
            getContext().startActivity(new Intent(getContext(), TopUpActivity.class));
            // The sheet closes when top-up starts, so its balance is not shown again after a
            // top-up.
            dismiss();
        } else if (v.getTag() instanceof Integer) {
            selected = (Integer) v.getTag();
            // Rebinding every cell removes the frame from the previous choice and draws it on the
            // new one.
            adapter.notifyDataSetChanged();
        }
    }

    private void sendGift() {
        // With no gifts, selected 0 is not below size 0, so nothing is sent. A missing bookId also
        // returns, and neither case shows any message.
        if (selected >= gifts.size() || TextUtils.isEmpty(bookId)) {
            return;
        }
        final GiftsListBean.Gift gift = gifts.get(selected);
        ReaderParams params = new ReaderParams(getContext());
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("gift_id", gift.getGift_id());
        // Blocks a second send while the request runs; onSuccess and onError each enable Send
        // again.
        textViewSend.setEnabled(false);
        StoreApiLibUtils.getInstance().sendGift(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        textViewSend.setEnabled(true);
                        // For example, a balance of 500 and a gift priced 120 show 380 just before
                        // the sheet closes.
                        goldRemain -= gift.getPrice();
                        showBalance();
                        Toast.makeText(getContext(), "Gift sent. Thank you!", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        dismiss();
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        textViewSend.setEnabled(true);
                        // Any other error shows the server's message only when it is not empty;
                        // otherwise the failure is silent.
                        if ("301".equals(code)) {
                            Toast.makeText(getContext(), "Not enough coins, please top up.", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showBalance() {
        textViewBalance.setText("Balance: " + goldRemain + " Coins");
    }

    /**
     * Themes 1 to 5 each have their own colour; any other value, including 0, falls back to the
     * last colour.
     */
    private static int accentColor(Context context) {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        int color;
        if (appTheme == 1) {
            color = R.color.color_FA7199;
        } else if (appTheme == 2) {
            color = R.color.color_fa6894;
        } else if (appTheme == 3) {
            color = R.color.color_b348fe;
        } else if (appTheme == 4) {
            color = R.color.color_9300FF;
        } else if (appTheme == 5) {
            color = R.color.color_fc7436;
        } else {
            color = R.color.color_686BFB;
        }
        return context.getResources().getColor(color);
    }

    private int dp(float value) {
        return (int) DimensionPixelUtil.dip2px(getContext(), value);
    }

    /**
     * Reads the outer gifts and selected fields directly, so it has no data of its own.
     */
    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Children are added as icon, name, price; onBindViewHolder reaches them by indices 0,
            // 1 and 2, so reordering them breaks its casts.
            cell.setPadding(dp(4), dp(8), dp(4), dp(8));
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView icon = new ImageView(context);
            cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setSingleLine(true);
            name.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
            cell.addView(name);
            TextView price = new TextView(context);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            price.setTextColor(context.getResources().getColor(R.color.color_959595));
            cell.addView(price);
            // Every cell shares the dialog as its listener; the tag set on bind tells onClick
            // which gift was tapped.
            cell.setOnClickListener(GiftsDialog.this);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout cell = (LinearLayout) holder.itemView;
            GiftsListBean.Gift gift = gifts.get(position);
            // Set on every bind because a recycled cell moves to a new position.
            cell.setTag(position);
            Glide.with(cell.getContext()).load(gift.getIcon()).into((ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(gift.getTitle());
            ((TextView) cell.getChildAt(2)).setText(gift.getPrice() + " Coins");
            // The selected cell gets a 2 dp stroke in the accent colour, with 8 dp corners.
            if (position == selected) {
                GradientDrawable frame = new GradientDrawable();
                frame.setCornerRadius(dp(8));
                frame.setStroke(dp(2), accentColor);
                cell.setBackground(frame);
            } else {
                // A recycled cell may still carry the frame from its earlier position, so the
                // background is cleared.
                cell.setBackground(null);
            }
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    /**
     * Called from onSuccess just before the sheet is dismissed.
     */
    public interface OnListener {
        /** A gift was sent. */
        void onConfirm();
    }
}
