// Stand-in for the XBanner library's XBanner: a swipeable image banner over a ViewPager.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per model; the XBannerAdapter fills each page as it is created and a tap
 * on a page reaches the OnItemClickListener with that page's model and position.
 */
public class XBanner extends FrameLayout {

    private final ViewPager viewPager;
    private List<?> models = new ArrayList<>();
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerPagerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<?> data) {
        models = data == null ? new ArrayList<>() : data;
        refresh();
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void refresh() {
        // Resetting the adapter rebuilds the pages, so they are filled by the current adapter.
        viewPager.setAdapter(new BannerPagerAdapter());
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // There is one page per model and no timer, so pages change only by swiping. XBanner
            // by default advances its pages automatically and loops back to the first.
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final Object model = models.get(position);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, page, position);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                }
            });
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
