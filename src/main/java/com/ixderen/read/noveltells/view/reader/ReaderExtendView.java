/*
 * Set of three round icon buttons in the reader, for batch download, sharing and the book details
 * page, each forwarding to the ReaderPresenter given through setPresenter. getThemedLayoutId picks
 * the layout and stores the app theme, and bindViews finds the three icons. initData then
 * registers this view as their click listener, and initViews seeds night mode from
 * ReadSettingManager and paints them. operNightMode repaints all three icons in one pass and is
 * shared by initViews and modifyNightMode, so it needs the icons bound and the theme stored first.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class ReaderExtendView extends BaseViewGroup {


    private ImageView imageViewDownload;
    private ImageView imageViewShare;

    private ReaderPresenter presenter;
    private ImageView imageViewInfo;

    private boolean isNightMode = false;

    /**
     * Stored in getThemedLayoutId; operNightMode chooses the night background group from it.
     */
    private int appTheme;

    public ReaderExtendView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderExtendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderExtendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_reader_expend;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
    }

    /**
     * Whatever is passed is stored as the night flag, so true selects the dark backgrounds and
     * white icons.
     */
    public void modifyNightMode(boolean isDay) {
        isNightMode = isDay;
        operNightMode();
    }

    /**
     * Only status 0 shows the download icon, and any other value hides it, e.g. 2 gives GONE. The
     * icon must already be bound.
     */
    public void setLoadStatus(int status) {
        if (status != 0) {
            imageViewDownload.setVisibility(GONE);
        } else {
            imageViewDownload.setVisibility(VISIBLE);
        }
    }

    /**
     * Backgrounds depend on theme group and mode: values 2, 3 and 5 share one dark circle, 4 has
     * another, and every other value gets a third. Day mode uses shape_white in all groups, and
     * the icon images follow only the mode.
     */
    private void operNightMode() {

        if (appTheme == 2 || appTheme == 3 || appTheme == 5) {

            imageViewDownload.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_2a2c33 : R.drawable.shape_white);
            imageViewShare.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_2a2c33 : R.drawable.shape_white);
            imageViewInfo.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_2a2c33 : R.drawable.shape_white);
        } else if (appTheme == 4) {
            imageViewDownload.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_391d5f : R.drawable.shape_white);
            imageViewShare.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_391d5f : R.drawable.shape_white);
            imageViewInfo.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_391d5f : R.drawable.shape_white);
        } else {
            imageViewDownload.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_black : R.drawable.shape_white);
            imageViewShare.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_black : R.drawable.shape_white);
            imageViewInfo.setBackgroundResource(isNightMode ? R.drawable.bg_yuan_black : R.drawable.shape_white);
        }

        imageViewDownload.setImageResource(!isNightMode ? R.mipmap.bulk_purchase_img_black : R.mipmap.bulk_purchase_img_white);
        imageViewShare.setImageResource(!isNightMode ? R.mipmap.share_black : R.mipmap.share_white);
        imageViewInfo.setImageResource(!isNightMode ? R.mipmap.info : R.mipmap.info_white);
    }

    @Override
    protected void bindViews(View view) {
        imageViewDownload = view.findViewById(R.id.pop_bulk_purchase_img);
        imageViewShare = view.findViewById(R.id.pop_share_img);
        imageViewInfo = view.findViewById(R.id.pop_info_img);
    }

    @Override
    protected void onSingleClick(View v) {
        // Taps that arrive before a presenter is set are dropped.
        if (presenter == null) {
            return;
        }
        // Cases match the icon ids because initData registers the icons themselves as click
        // targets.
        switch (v.getId()) {
            case R.id.pop_bulk_purchase_img:
                presenter.batchDownLoadChapter();
                break;

            case R.id.pop_share_img:
                presenter.shareThisBook();
                break;

            case R.id.pop_info_img:
                presenter.skipToBookDetailPage();
                break;
        }
    }

    @Override
    protected void initData() {
        imageViewDownload.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewInfo.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }
}
