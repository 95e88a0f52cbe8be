package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Glide loading into ImageViews. Radii are in dp; images are centre-cropped before the corners
 * are rounded.
 */
public class GlideImageLoader {

    /** Avatar, cropped to a circle. */
    public static void setHeadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /** Rounded cover, kept in the disk cache in both source and resized form. */
    public static void setRadiusCacheImage(Context context, int radius, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(roundedOptions(context, radius).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /** Rounded banner picture; the banner redraws often, so it is not faded in. */
    public static void setRadiusBannerImage(Context context, int radius, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(roundedOptions(context, radius).dontAnimate())
                .into(imageView);
    }

    /** Rounded picture with Glide's default caching. */
    public static void setRadiusImage(Context context, int radius, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(roundedOptions(context, radius))
                .into(imageView);
    }

    private static RequestOptions roundedOptions(Context context, int radius) {
        int radiusPx = Math.max(1, (int) DimensionPixelUtil.dip2px(context, radius));
        return RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radiusPx)));
    }
}
