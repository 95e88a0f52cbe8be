/*
 * Shows one book as a card with cover, name, author, description and a flag badge, and opens the
 * book through the presenter when tapped. The layout comes from getThemedLayoutId. bindViews then
 * looks up the child views, saves the badge row's original background and applies theme colours.
 * bindData fills the card from a book and stores its label. The click handler reads that stored
 * label and the presenter given to setPresenter; a tap with no presenter does nothing, and a tap
 * before any bindData passes a null label.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class StoreItemHOneView extends BaseViewGroup {

    private ImageView imageView;
    private TextView textViewName;
    private TextView textViewAuthor;
    private TextView textViewContent;
    private TextView textViewFlagType;
    private ConstraintLayout layoutInfo;
    private LinearLayout layoutAd;
    private TextView textViewAd;
    private ImageView imageViewAd;
    /**
     * Background the badge row has in the inflated layout. It is saved in bindViews so that flag
     * type 1 can put it back after an earlier bindData replaced it with a gradient.
     */
    private Drawable layoutAdBackground;
    private StorePresenter presenter;
    /**
     * Label from the latest bindData, which the click handler forwards to the presenter; it stays
     * null until the first bind.
     */
    private StroreBookcLable item;

    /**
     * getThemedLayoutId stores this value, and setAppTheme then overwrites it with the value read
     * from AppThemesUtils.
     */
    private int appTheme;

    public StoreItemHOneView(@NonNull Context context) {
        this(context, null);
    }

    public StoreItemHOneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreItemHOneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_store_item_hone;
    }

    @Override
    protected void bindViews(View view) {
        layoutInfo = view.findViewById(R.id.layout_info);
        imageView = view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // Read right after lookup, before any bindData can change it, so it holds the layout's own
        // drawable.
        layoutAdBackground = layoutAd.getBackground();
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.head_book_name);
        textViewAuthor = view.findViewById(R.id.head_book_ogawa);
        textViewContent = view.findViewById(R.id.head_book_content);
        setAppTheme();
    }

    /**
     * Reads the theme from AppThemesUtils rather than using the stored value. Only theme 2 changes
     * anything: a grey cover backdrop, a dark info panel, white name and description, and a grey
     * author line. Every other theme keeps the layout's defaults.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            layoutInfo.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewName.setTextColor(Color.WHITE);
            textViewAuthor.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(Color.WHITE);
        }
    }

    /**
     * Must run after bindViews because it writes into the looked-up views. The book supplies every
     * field shown, while the label is only stored for the click. The cover is loaded through
     * GlideImageLoader with corner radius 4.
     */
    public void bindData(StroreBookcLable.Book book, StroreBookcLable item) {
        this.item = item;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());

        textViewFlagType.setText(book.getFlag());
        // Reset to visible on each bind because the fallback branch below hides it. Without this,
        // a view once bound to an unflagged book would keep the text hidden for later books.
        textViewFlagType.setVisibility(VISIBLE);
        // Flag types 1, 2 and 4 show the badge row with the flag text. Type 1 keeps the layout's
        // background and icon, while types 2 and 4 swap the background and hide the icon. Any
        // other type hides the badge row and the flag-type text.
        if (1 == book.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            // Putting back both the saved background and the icon undoes what an earlier type 2 or
            // 4 bind set on this same view.
            layoutAd.setBackground(layoutAdBackground);
            imageViewAd.setVisibility(VISIBLE);
            textViewAd.setText(book.getFlag());
        } else if (2 == book.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(book.getFlag());
        } else if (4 == book.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(book.getFlag());
        } else {
            layoutAd.setVisibility(GONE);
            textViewFlagType.setVisibility(GONE);
        }
    }

    @Override
    protected void initData() {
        // The whole card registers this view as its own click listener, so a tap anywhere on it
        // reaches onSingleClick.
        setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSingleClick(View v) {
        // With no presenter the tap is dropped. Otherwise the label stored by bindData is sent
        // along with the fixed first argument 0.
        if (presenter == null) return;
        presenter.skipToInfoOrReaderPage(0, item);
    }
}
