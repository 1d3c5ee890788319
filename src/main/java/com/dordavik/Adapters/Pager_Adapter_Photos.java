/*
 * Feeds a ViewPager one image page per list element, using each element's toString() as the image
 * address. Glide loads each page straight from its source and skips both disk and memory caches,
 * so a page the pager destroys and then recreates is downloaded again. A ProgressBar on the page
 * is toggled by the load listener. The page view also serves as the key that isViewFromObject
 * compares and destroyItem removes.
 */
package com.dordavik.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dordavik.R;

import java.util.List;

public class Pager_Adapter_Photos extends PagerAdapter {
    Context mcontext;
    private List data;

    public Pager_Adapter_Photos(List strings, Context context) {
        data = strings;
        mcontext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check against the returned page view; the item layout's root must be a
        // LinearLayout for the cast.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_image_view_pager, container, false);
        ImageView mImageView = (ImageView) view.findViewById(R.id.image_viewpager);
        final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pager_progress);
        // Any element type works because only toString() is used; for example, a String URL passes
        // through unchanged.
        String image_loaded = data.get(position).toString();
        // Logs the address at verbose level under a fixed tag.
        Log.v("Imaaaag","tttt"+image_loaded);
        Glide.with(context)
                .load(image_loaded)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure the spinner is shown; returning false lets Glide finish
                        // handling the failure on the target.
                        progressBar.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Hidden once the drawable is ready; returning false lets Glide still set
                        // it into mImageView.
                        progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(mImageView);
        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
