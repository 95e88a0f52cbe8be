/*
 * Draws the reader's top bar with a back button, the book title, a task icon, a more/close toggle
 * and a catalog icon, styled for day or night and for the app theme. getThemedLayoutId stores the
 * theme in appTheme. operNightMode then reads appTheme with the night flag to pick every color and
 * icon. onSingleClick swaps the share and pop icons locally and forwards each action to the
 * ReaderPresenter, so setPresenter has to run before the user can tap.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ReaderTitleView extends BaseViewGroup {
    /**
     * Receives every forwarded tap; it must be set through setPresenter before any tap, because
     * onSingleClick uses it directly.
     */
    private ReaderPresenter presenter;
    private ImageView imageViewBack;
    private TextView title;
    private ImageView imageViewTask;
    private ImageView imageViewShare;
    private ImageView imageViewPop;
    private ImageView imageViewCatalog;
    private View viewBk;
    /**
     * Theme value captured in getThemedLayoutId; it stays 0 until then, which sends operNightMode
     * to its default branches.
     */
    private int appTheme;

    @Override
    protected void bindViews(View rootView) {
        imageViewBack = (ImageView) rootView.findViewById(R.id.activity_read_top_back_img);
        title = (TextView) rootView.findViewById(R.id.activity_read_top_bookname);
        imageViewTask = (ImageView) rootView.findViewById(R.id.task_img);
        imageViewShare = rootView.findViewById(R.id.share_img);
        imageViewPop = rootView.findViewById(R.id.pop_img);
        imageViewCatalog = rootView.findViewById(R.id.catalog_img_checkmode);
        viewBk = rootView.findViewById(R.id.view_bk);
    }

    @Override
    protected void onSingleClick(View view) {
        // The share and pop ids work as a toggle pair: share swaps to the pop icon and tells the
        // presenter to open the extended panel, and pop swaps back and closes it; in both, the
        // local swap runs before the presenter call.
        int id = view.getId();
        if (id == R.id.activity_read_top_back_img) {
            presenter.finshSelf();
        } else if (id == R.id.task_img) {
            presenter.skipToTaskPage();
        } else if (id == R.id.share_img) {
            showExtendView();
            presenter.showExtendView();
        } else if (id == R.id.pop_img) {
            hideExtendView();
            presenter.hideExtendView();
        } else if (id == R.id.catalog_img_checkmode) {
            presenter.showCatalogView();
        }
    }

    /**
     * Exact inverse of showExtendView; being public, it lets the toggle be reset from outside
     * without a tap.
     */
    public void hideExtendView() {
        imageViewPop.setVisibility(GONE);
        imageViewShare.setVisibility(VISIBLE);
    }

    @Override
    protected void initData() {
        // Registering the bar itself makes it clickable, so taps on its empty space are consumed
        // here instead of reaching the views underneath.
        setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        imageViewTask.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewPop.setOnClickListener(this);
        imageViewCatalog.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Starts from the saved reading setting, so a freshly built bar already matches the
        // current mode before modifyNightMode is ever called.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }

    private boolean isNightMode;

    /**
     * Recomputes the whole style for the new mode rather than patching single views.
     */
    public void modifyNightMode(boolean isNight) {
        isNightMode = isNight;
        operNightMode();
    }

    private void operNightMode() {
        // Day is always white; night uses one of three dark colors chosen by appTheme, with themes
        // 2, 3 and 5 sharing one.
        if (appTheme == 2 || appTheme == 3 || appTheme == 5) {
            //夜间模式
            setBackgroundColor(!isNightMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_2a2c33));
        } else if (appTheme == 4) {
            setBackgroundColor(!isNightMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_2a1543));
        } else {
            //夜间模式
            setBackgroundColor(!isNightMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_333333));
        }

        imageViewBack.setImageResource(!isNightMode ? R.mipmap.back : R.mipmap.back_night);
        // The task icon depends only on the theme, except in the default branch, where it follows
        // the night flag; theme 5 also makes it INVISIBLE, which keeps its space in the layout,
        // and nothing in this class makes it visible again.
        if (appTheme == 3) {
            imageViewTask.setImageResource(R.mipmap.image_earn_bk_bounovel);
        } else if (appTheme == 4) {
            imageViewTask.setImageResource(R.mipmap.image_earn_bk_readfun);
        } else if (appTheme == 2) {
            imageViewTask.setImageResource(R.mipmap.image_earn_bk);
        } else if (appTheme == 5) {
            imageViewTask.setImageResource(R.mipmap.image_earn_bk_t);
            imageViewTask.setVisibility(INVISIBLE);
        } else {
            imageViewTask.setImageResource(!isNightMode ? R.mipmap.read_ad_img_black : R.mipmap.read_ad_img_white);
        }

        imageViewShare.setImageResource(!isNightMode ? R.mipmap.more_black : R.mipmap.more_white);
        imageViewPop.setImageResource(!isNightMode ? R.mipmap.close_pop_black : R.mipmap.close_pop_white);
        // The catalog icon is the same in both modes.
        imageViewCatalog.setImageResource( R.mipmap.image_reader_catalog_checkmode );
        title.setTextColor(!isNightMode ? getResources().getColor(R.color.color_000000) : getResources().getColor(R.color.read_font_8));
    }

    public ReaderTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    public void setTitle(String t) {
        title.setText(t);
    }

    public void setCheckMode( boolean isCheckMode ){
        // Only entering check mode is handled: false leaves every visibility as it is, so views
        // hidden here stay hidden.
        if( isCheckMode ){
            viewBk.setVisibility( View.GONE );
            imageViewTask.setVisibility( View.GONE );
            imageViewShare.setVisibility( View.GONE );
            imageViewPop.setVisibility( View.GONE );
            imageViewCatalog.setVisibility( View.VISIBLE );

        }
    }

    public void showExtendView() {
        imageViewShare.setVisibility(GONE);
        imageViewPop.setVisibility(VISIBLE);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // This is where appTheme is recorded for operNightMode; the layout returned is the same
        // for every theme.
        this.appTheme = appTheme;
        return R.layout.view_reader_titleview;
    }
}
