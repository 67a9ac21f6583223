/*
 * Every method builds one Glide request from a URL into the view; they differ only in sizing:
 * none, a dp width with original height, a square pixel size, or a width and height with a
 * placeholder and cross-fade. loadWithContext with three arguments and loadWithActivity just
 * forward.
 */
package com.telvito.qyyz.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images from URLs into views with Glide.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /** widthDp: the width in dp the image is scaled to, its height following. */
    public static void loadBySize(Context context, ImageView view, String url, int widthDp) {
        // dp2px turns the dp width into pixels, e.g. 280 dp on a 3x screen gives 840 px.
        Glide.with(context).load(url).override(SizeUtils.dp2px(widthDp), Target.SIZE_ORIGINAL).into(view);
    }

    public static void loadWithContext(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    public static void loadWithContext(Context context, ImageView view, String url, int sizePx) {
        // override with one value requests a square, e.g. 200 gives 200 by 200 px.
        Glide.with(context).load(url).override(sizePx).into(view);
    }

    public static void loadWithActivity(Activity activity, ImageView view, String url, int sizePx) {
        loadWithContext(activity, view, url, sizePx);
    }

    public static void loadCrossFade(Context context, ImageView view, String url, int placeholder, int widthPx, int heightPx) {
        Glide.with(context).load(url).placeholder(placeholder).override(widthPx, heightPx)
                .transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }
}
