/*
 * Builds in code a semi-transparent backdrop holding a left-pinned panel that is 80% of the width.
 * The panel has a header and a chapter RecyclerView of CatalogItemView rows. showInfo is fixed at
 * init from whether the hosting Activity is a ReaderNewActivity, and it decides the cover and
 * name, the header click, and night-mode coloring. The CatalogPresenter created in initData does
 * the loading: loadChapters shows the view and asks it for chapters. The presenter then calls back
 * setBookInfoData and setChapterInfoData, and the latter stores the list and the current chapter
 * and scrolls to it. BaseUI loading-dialog calls are passed to the host Activity when it
 * implements BaseUI.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.CatalogPresenter;
import com.ixderen.read.noveltells.presenter.ui.CatalogUI;
import com.ixderen.read.noveltells.view.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.presenter.BaseUI;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Chapter catalog that slides over the screen: a panel on the left with the chapter list, over a
 * dimmed backdrop that closes it when tapped. In the reader (showInfo) the panel has a book header
 * that leads to the book's detail page and follows the reader's night mode; on the book page it
 * is always dark. A chapter tap goes to CatalogPresenter. Starts hidden; loadChapters shows it.
 */
public class CatalogView extends BaseViewGroup implements CatalogUI {

    private CatalogPresenter presenter;
    /**
     * Optional, and used only by showReaderPurchase.
     */
    private CatalogViewCallBack callBack;
    /**
     * Decided once in initViews and not changed afterwards.
     */
    private boolean showInfo;
    /**
     * Always false outside the reader, where setNightMode returns early.
     */
    private boolean isNightMode;

    private LinearLayout panel;
    private LinearLayout layoutInfo;
    private ImageView imageViewCover;
    private TextView textViewName;
    private TextView textViewCount;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChapterAdapter adapter;

    /**
     * Replaced wholesale by setChapterInfoData, and the adapter reads whatever this field holds.
     */
    private List<ChapterItem> chapters;
    /**
     * Stays null until the first setChapterInfoData, and until then scrollToCurrentChapter does
     * nothing.
     */
    private String currentChapterId;

    public CatalogView(@NonNull Context context) {
        this(context, null);
    }

    public CatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatalogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // findActivity unwraps the context. If no Activity is found, showInfo is false.
        showInfo = findActivity() instanceof ReaderNewActivity;
        isNightMode = showInfo && ReadSettingManager.getInstance().isNightMode();
        chapters = new ArrayList<>();
        // Semi-transparent black behind the panel, so the screen underneath stays dimly visible.
        setBackgroundColor(Color.parseColor("#80000000"));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // A clickable panel consumes its own taps, so they never reach the backdrop's listener,
        // which would close the catalog.
        panel.setClickable(true);
        // 0 by 0 means match constraints. The width is 80% of the parent, pinned left by the bias
        // of 0, and the height runs from top to bottom. On a 1080px-wide screen the panel is 864px
        // wide.
        ConstraintLayout.LayoutParams panelParams = new ConstraintLayout.LayoutParams(0, 0);
        panelParams.matchConstraintPercentWidth = 0.8f;
        panelParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
        panelParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        panelParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        panelParams.horizontalBias = 0f;
        panelParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        panelParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(panel, panelParams);

        int padding = dp(15);
        layoutInfo = new LinearLayout(context);
        layoutInfo.setOrientation(LinearLayout.HORIZONTAL);
        layoutInfo.setGravity(Gravity.CENTER_VERTICAL);
        layoutInfo.setPadding(padding, dp(40), padding, padding);
        imageViewCover = new ImageView(context);
        imageViewCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutInfo.addView(imageViewCover, new LinearLayout.LayoutParams(dp(48), dp(64)));
        LinearLayout layoutText = new LinearLayout(context);
        layoutText.setOrientation(LinearLayout.VERTICAL);
        layoutText.setPadding(dp(12), 0, 0, 0);
        textViewName = new TextView(context);
        textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewName.setMaxLines(2);
        textViewName.setEllipsize(TextUtils.TruncateAt.END);
        layoutText.addView(textViewName);
        textViewCount = new TextView(context);
        textViewCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewCount.setPadding(0, dp(6), 0, 0);
        layoutText.addView(textViewCount);
        layoutInfo.addView(layoutText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Only the reader's catalog shows the book header; on the book page the cover is hidden
        // and the header is just the chapter count.
        imageViewCover.setVisibility(showInfo ? VISIBLE : GONE);
        textViewName.setVisibility(showInfo ? VISIBLE : GONE);
        panel.addView(layoutInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Zero height with weight 1 lets the list fill the panel below the header.
        panel.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        adapter = new ChapterAdapter();
        recyclerView.setAdapter(adapter);

        // Applies the colors for the mode chosen above, then hides the view until loadChapters
        // shows it.
        operNightMode();
        setVisibility(GONE);
    }

    @Override
    protected void initData() {
        // loadChapters, header taps and the rows all use this presenter, so they depend on this
        // having run.
        presenter = new CatalogPresenter(this);
        // Taps on this view itself are taps on the backdrop outside the panel.
        setOnClickListener(this);
        // The header leads to the book page only in the reader, where it shows the cover and name.
        if (showInfo) {
            layoutInfo.setOnClickListener(this);
        }
    }

    @Override
    protected void onSingleClick(View v) {
        if (v == this) {
            // A tap on the backdrop outside the panel.
            hideDriectSelf();
        } else if (v == layoutInfo) {
            presenter.skipToBookInfoPage();
        }
    }

    public void setCallBack(CatalogViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Follows the reader's night mode. Rows read the mode when they are created, so the list is
     * given a fresh adapter and its rows are rebuilt.
     */
    public void setNightMode(boolean isNightMode) {
        // Off the reader the panel is always dark, so the call is ignored.
        if (!showInfo) {
            return;
        }
        this.isNightMode = isNightMode;
        operNightMode();
        adapter = new ChapterAdapter();
        // Setting a new adapter drops the scroll position, so the next step scrolls back to the
        // current chapter.
        recyclerView.setAdapter(adapter);
        scrollToCurrentChapter();
    }

    /**
     * Shows the catalog and loads the book's chapters. chapterId "0" means the stored reading
     * position is used.
     */
    public void loadChapters(BaseBook baseBook, String chapterId, int displayOrder) {
        // The view is shown at once, and its data arrives later through setBookInfoData and
        // setChapterInfoData.
        setVisibility(VISIBLE);
        if (showInfo) {
            // Shows the name from baseBook straight away. setBookInfoData later replaces it with
            // the catalog's name.
            textViewName.setText(baseBook.getName());
        }
        presenter.loadChapters(baseBook, chapterId, displayOrder);
    }

    private void operNightMode() {
        // Dark whenever the view is off the reader, or in the reader in night mode.
        boolean dark = !showInfo || isNightMode;
        panel.setBackgroundColor(getResources().getColor(dark ? R.color.color_21272e : R.color.color_ffffff));
        textViewName.setTextColor(dark ? Color.WHITE : Color.BLACK);
        textViewCount.setTextColor(getResources().getColor(dark ? R.color.color_7b7c80 : R.color.color_959595));
    }

    private void scrollToCurrentChapter() {
        if (currentChapterId == null) {
            return;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (currentChapterId.equals(chapters.get(i).getChapter_id())) {
                // An offset of 0 puts the current chapter's row at the top of the list. For
                // example, a match at index 37 shows row 37 first. With no match the list keeps
                // its position.
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    // ---- CatalogUI ----

    @Override
    public void hideDriectSelf() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowInfo() {
        return showInfo;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        Activity activity = findActivity();
        // Returns null when no Activity is found or it is not a FragmentActivity.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    @Override
    public void showReaderPurchase() {
        if (callBack != null) {
            callBack.onReaderPurchase();
        }
    }

    @Override
    public void setBookInfoData(BookChapterCatalog bookChapterCatalog) {
        if (showInfo) {
            textViewName.setText(bookChapterCatalog.name);
            GlideImageLoader.setRadiusCacheImage(context, 4, bookChapterCatalog.cover, imageViewCover);
        }
        // The count shows in both modes. For example, a chapter_count of 120 reads "120 Chapters".
        textViewCount.setText(bookChapterCatalog.chapter_count + " Chapters");
    }

    @Override
    public void setChapterInfoData(List<ChapterItem> chapters, String currentChapterId, int currentChapterOrder) {
        // Stores the given list itself, which the adapter then reads. getItemCount treats null as
        // empty.
        this.chapters = chapters;
        this.currentChapterId = currentChapterId;
        // A full refresh is used because the list object may have been swapped.
        adapter.notifyDataSetChanged();
        scrollToCurrentChapter();
    }

    // ---- BaseUI: passed on to the hosting screen ----

    @Override
    public Activity getActivity() {
        return findActivity();
    }

    @Override
    public Context getActivityContext() {
        return context;
    }

    @Override
    public void showLoaddingDialog(String message) {
        // Skipped silently when the host Activity does not implement BaseUI.
        BaseUI host = hostUI();
        if (host != null) {
            host.showLoaddingDialog(message);
        }
    }

    @Override
    public void hideLoaddingDialog() {
        BaseUI host = hostUI();
        if (host != null) {
            host.hideLoaddingDialog();
        }
    }

    @Override
    public void delayHideLoaddingDialog(long delay) {
        BaseUI host = hostUI();
        if (host != null) {
            host.delayHideLoaddingDialog(delay);
        }
    }

    @Override
    public void showToastMsg(String msg) {
        // Toasts are shown with this view's context instead of being passed to the host.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMsg(int msgRes) {
        Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
    }

    private BaseUI hostUI() {
        Activity activity = findActivity();
        return activity instanceof BaseUI ? (BaseUI) activity : null;
    }

    private Activity findActivity() {
        Context c = context;
        // A view's context may wrap its Activity, so wrappers are unwrapped until an Activity
        // appears. The loop gives up at the first non-wrapper context and returns null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        return (int) DimensionPixelUtil.dip2px(context, value);
    }

    private class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new CatalogItemView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CatalogItemView itemView = (CatalogItemView) holder.itemView;
            // Presenter, mode and current chapter are set on every bind because rows are recycled.
            itemView.setPresenter(presenter);
            itemView.setShowInfo(showInfo);
            itemView.setCurrentChapterID(currentChapterId);
            // The first chapter supplies the book id for the "<book>-5" opening entry.
            itemView.bindData(chapters.get(position), position, chapters.get(0));
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty catalog.
            return chapters == null ? 0 : chapters.size();
        }
    }

    /**
     * Implemented by the host so it can react when the catalog opens a purchase flow.
     */
    public interface CatalogViewCallBack {
        /** A purchase or subscription dialog was opened from the catalog. */
        void onReaderPurchase();
    }
}
