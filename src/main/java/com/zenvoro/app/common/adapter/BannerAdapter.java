/*
 * Builds full-width image views for a banner carousel from a list of BannerBaseBean given through
 * setBanners. Each view loads its banner's image sized to the screen width at a 16:9 ratio, and a
 * tap opens the banner's clickUrl through IntentRouter. getCount reports zero until a list is set,
 * so no view is built before then.
 */
package com.zenvoro.app.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvoro.app.common.util.IntentRouter;
import com.zenvoro.app.common.model.BannerBaseBean;
import com.zenvoro.app.common.view.ViewAdapter;
import com.zenvoro.app.library.util.ImageLoader;

import java.util.List;

public class BannerAdapter extends ViewAdapter {

    private List<BannerBaseBean> banners;

    private Context context;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views are cast straight to ImageView, so convertView must be a view this method
        // created.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            imageView = (ImageView) convertView;
        }
        final BannerBaseBean banner = banners.get(position);
        // The listener is replaced on every bind, so a recycled view opens its current banner and
        // not the one it showed before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openUrl((Activity) context, banner.clickUrl);
            }
        });
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // Integer height at 16:9. For example, a width of 1080 gives 9720 / 16 = 607.
        int h = w * 9 / 16;
        ImageLoader.load(banner.imageUrl, banner.defId, w, h, imageView);
        return imageView;
    }

    public void setBanners(List banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        if (banners == null) {
            return 0;
        }
        return banners.size();
    }
}
