/*
 * Shows one tile of a feedback image list. An empty tile shows an add icon that asks the
 * FeedBackPresenter to add a picture. A filled tile shows a rounded image with a delete control
 * that asks the presenter to remove that picture's URL. bindViews finds the two views, initData
 * attaches listeners, and bindData switches the tile between the two states. Until setPresenter is
 * called, every tap is ignored.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class FeedBackImageView extends BaseViewGroup {
    private ImageView imageView;
    private ImageView imageViewDel;
    private FeedBackPresenter presenter;
    /**
     * Set only when bindData gets a non-empty URL; the delete tap sends this value to the
     * presenter.
     */
    private String picUrl;

    public FeedBackImageView(@NonNull Context context) {
        this(context,null);
    }

    public FeedBackImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeedBackImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindData(String imgurl){
        if (TextUtils.isEmpty(imgurl)){
            // setClickable(true) and the listener undo a setClickable(false) left over from an
            // earlier filled state, so the add icon responds again.
            imageView.setClickable(true);
            imageView.setOnClickListener(this);
            imageView.setImageResource(R.mipmap.feeb_add);
            // INVISIBLE rather than GONE keeps the delete control's space in the layout.
            imageViewDel.setVisibility(INVISIBLE);
        }else {
            picUrl=imgurl;
            // Called after initData set the listener, this stops the filled image from triggering
            // addPic; the delete control stays clickable.
            imageView.setClickable(false);
            // Passes 4 to GlideImageLoader as the corner radius.
            GlideImageLoader.setRadiusCacheImage(context,4,imgurl,imageView);
            imageViewDel.setVisibility(VISIBLE);
        }
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.view_feedback_image;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        imageView = rootView.findViewById(R.id.img);
        imageViewDel = rootView.findViewById(R.id.delimg);

    }

    @Override
    protected void onSingleClick(View view) {
        // With no presenter set, a tap on either view is dropped.
        if (presenter==null){
            return;
        }
        int id = view.getId();
        if (id == R.id.img) {
            presenter.addPic();
        } else if (id == R.id.delimg) {
            // The delete tap is sent only once a URL has been recorded, so an empty tile never
            // asks to remove anything.
            if (!TextUtils.isEmpty(picUrl)){
                presenter.removePic(picUrl);
            }
        }
    }

    @Override
    protected void initData() {
        imageView.setOnClickListener(this);
        imageViewDel.setOnClickListener(this);

    }
}
