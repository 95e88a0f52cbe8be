/*
 * Builds its whole view tree in inflateContentView, so getContentLayoutId returns 0 and bindViews
 * does nothing. The shared state is priceData, selected, isNightMode and accentColor. bindData
 * fills the offers and resets the choice, and buildOptions redraws every row from that state
 * whenever the data, the selection or the night mode changes. Offer rows carry their list index as
 * a view tag, which lets onSingleClick tell a row tap from the two buttons. initViews must run
 * after inflateContentView, and it must create priceData and fetch the accent colour before
 * operNightMode, because that redraw reads both.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorretra.R;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.newreader.bean.BulkPurchaseBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Bottom sheet for unlocking several chapters at once, starting at a given chapter. Each bulk offer
 * (its label and its coin price, with the undiscounted price struck through) is a row; "Unlock"
 * hands the chosen offer's chapter count to the ClickAction, "Top up" asks for the recharge
 * dialog. The buying itself is done by the reader's presenter; the dialog closes on either button.
 */
public class BatchPurchaseDialog extends BaseDialog {

    private LinearLayout root;
    private TextView textViewTitle;
    private TextView textViewStart;
    private LinearLayout layoutOptions;
    private TextView textViewUnlock;
    private TextView textViewTopUp;

    private ClickAction clickAction;
    private ChapterItem chapterItem;
    private List<BulkPurchaseBean.PriceData> priceData;
    /**
     * Index into priceData of the highlighted offer; bindData resets it to 0, and a row tap sets
     * it from that row's tag.
     */
    private int selected;
    private boolean isNightMode;
    /**
     * A resolved colour value, not a resource id, computed only in initViews; it is used for the
     * Unlock fill, the Top up text, the selected row's stroke and every price.
     */
    private int accentColor;

    public BatchPurchaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void inflateContentView() {
        int padding = dp(16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        textViewTitle = new TextView(context);
        textViewTitle.setText("Unlock More Chapters");
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        textViewTitle.setGravity(Gravity.CENTER);
        root.addView(textViewTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textViewStart = new TextView(context);
        textViewStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textViewStart.setGravity(Gravity.CENTER);
        textViewStart.setPadding(0, dp(6), 0, padding);
        textViewStart.setTextColor(getContext().getResources().getColor(R.color.color_959595));
        root.addView(textViewStart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Holds one row per offer; buildOptions empties and refills it, so views added here by
        // anything else would be lost on the next redraw.
        layoutOptions = new LinearLayout(context);
        layoutOptions.setOrientation(LinearLayout.VERTICAL);
        root.addView(layoutOptions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textViewUnlock = new TextView(context);
        textViewUnlock.setText("Unlock");
        textViewUnlock.setTextColor(Color.WHITE);
        textViewUnlock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewUnlock.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams unlockParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        unlockParams.topMargin = padding;
        root.addView(textViewUnlock, unlockParams);

        textViewTopUp = new TextView(context);
        textViewTopUp.setText("Not enough coins? Top up");
        textViewTopUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textViewTopUp.setGravity(Gravity.CENTER);
        textViewTopUp.setPadding(0, dp(12), 0, 0);
        root.addView(textViewTopUp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    protected void initViews() {
        // Anchors the sheet to the bottom edge at full width; the null check skips this when the
        // dialog has no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Must exist before operNightMode below, which calls buildOptions and iterates this list;
        // the list is empty at that point, so no rows are built yet.
        priceData = new ArrayList<>();
        accentColor = accentColor();
        GradientDrawable unlockBackground = new GradientDrawable();
        unlockBackground.setColor(accentColor);
        unlockBackground.setCornerRadius(dp(22));
        textViewUnlock.setBackground(unlockBackground);
        textViewTopUp.setTextColor(accentColor);
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }

    @Override
    protected void initListeners() {
        textViewUnlock.setOnClickListener(this);
        textViewTopUp.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void onSingleClick(View v) {
        if (v == textViewUnlock) {
            // With no offers, selected is 0 and the size is 0, so nothing is reported but the
            // dialog still closes; a null chapterItem likewise skips the callback.
            if (clickAction != null && chapterItem != null && selected < priceData.size()) {
                clickAction.onBatchPurchaseAction(chapterItem, priceData.get(selected).getNum());
            }
            hideDialog();
        } else if (v == textViewTopUp) {
            if (clickAction != null) {
                clickAction.onRechargeAction();
            }
            hideDialog();
        } else if (v.getTag() instanceof Integer) {
            selected = (Integer) v.getTag();
            buildOptions();
        }
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Takes the mode from the caller rather than from the settings, then repaints the background,
     * the title and the rows.
     */
    public void modifyNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        operNightMode();
    }

    /**
     * chapterItem is the first chapter of the batch. The offers come from bulkPurchaseBean; the
     * first one starts selected. The page loader is not needed for this.
     */
    public void bindData(ChapterItem chapterItem, BulkPurchaseBean bulkPurchaseBean, PageLoader pageLoader) {
        this.chapterItem = chapterItem;
        // The list is cleared and refilled rather than replaced, because buildOptions reads the
        // list object created in initViews; a null bean or a null offer list leaves no rows.
        priceData.clear();
        if (bulkPurchaseBean != null && bulkPurchaseBean.getPriceData() != null) {
            priceData.addAll(bulkPurchaseBean.getPriceData());
        }
        // Each bind restarts on the first offer, even if the previous index is still in range.
        selected = 0;
        textViewStart.setText(chapterItem == null ? "" : "Starting from: " + chapterItem.getChapter_title());
        buildOptions();
    }

    private void operNightMode() {
        GradientDrawable background = new GradientDrawable();
        float radius = dp(14);
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top corners are rounded, which suits a sheet attached to the bottom edge.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        background.setColor(getContext().getResources().getColor(isNightMode ? R.color.color_21272e : R.color.color_ffffff));
        root.setBackground(background);
        textViewTitle.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        buildOptions();
    }

    private void buildOptions() {
        // Rows are rebuilt from scratch each time, so the stroke appears only on the row at
        // selected.
        layoutOptions.removeAllViews();
        for (int i = 0; i < priceData.size(); i++) {
            BulkPurchaseBean.PriceData data = priceData.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(14), dp(12), dp(14), dp(12));
            GradientDrawable rowBackground = new GradientDrawable();
            rowBackground.setCornerRadius(dp(8));
            rowBackground.setColor(getContext().getResources().getColor(isNightMode ? R.color.color_45485b : R.color.color_f0f0f0));
            if (i == selected) {
                rowBackground.setStroke(dp(2), accentColor);
            }
            row.setBackground(rowBackground);
            // onSingleClick reads this index back into selected; the dialog itself is the click
            // listener.
            row.setTag(i);
            row.setOnClickListener(this);

            TextView label = new TextView(context);
            // An empty or null label falls back to the count; for example, num "10" gives "10
            // Chapters".
            label.setText(TextUtils.isEmpty(data.getLabel()) ? data.getNum() + " Chapters" : data.getLabel());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
            // Zero width with weight 1 lets the label take the space left over, which pushes the
            // prices to the right edge.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // The struck-through price appears only for a real discount; for example, an original
            // of 120 and a price of 100 shows "120" crossed out, then "100 Coins", while equal
            // prices show the price alone.
            if (data.getOriginal_price() > data.getPrice()) {
                TextView original = new TextView(context);
                original.setText(String.valueOf(data.getOriginal_price()));
                original.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                original.setTextColor(getContext().getResources().getColor(R.color.color_959595));
                original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                original.setPadding(0, 0, dp(8), 0);
                row.addView(original);
            }
            TextView price = new TextView(context);
            price.setText(data.getPrice() + " Coins");
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            price.setTypeface(Typeface.DEFAULT_BOLD);
            price.setTextColor(accentColor);
            row.addView(price);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = dp(10);
            layoutOptions.addView(row, params);
        }
    }

    /**
     * Maps app themes 1 to 5 to their own accent resources; any other value, 0 included, gets the
     * last colour.
     */
    private int accentColor() {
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
        return getContext().getResources().getColor(color);
    }

    private int dp(float value) {
        return (int) DimensionPixelUtil.dip2px(context, value);
    }

    /**
     * Both callbacks fire before the dialog hides itself.
     */
    public interface ClickAction {
        /** Unlock num chapters starting at chapterItem. */
        void onBatchPurchaseAction(ChapterItem chapterItem, String num);

        void onRechargeAction();
    }
}
