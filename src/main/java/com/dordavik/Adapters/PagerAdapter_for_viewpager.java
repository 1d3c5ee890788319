/*
 * Feeds a ViewPager one page per choose_lang_Model, each showing the model's image, loaded by
 * Glide, and its name. instantiateItem inflates the page, adds it to the pager and returns the
 * view itself as the page key. isViewFromObject and destroyItem then rely on that key.
 */
package com.dordavik.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavik.Models.choose_lang_Model;
import com.dordavik.R;

import java.util.List;

public class PagerAdapter_for_viewpager extends PagerAdapter {
    Context mcontext;
    private List<choose_lang_Model> data;

    /**
     * The raw-typed list is stored unchecked, so its elements must be choose_lang_Model or the
     * getImage and getName calls throw ClassCastException.
     */
    public PagerAdapter_for_viewpager(List strings, Context context) {
        data = strings;
        mcontext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity check is enough. The cast requires the
        // item layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, because the view is added to the pager explicitly below.
        View view = inflater.inflate(R.layout.item_chooselang_viewpager, container, false);
        ImageView mImageView = (ImageView) view.findViewById(R.id.choose_lange_image);
        String image_loaded = data.get(position).getImage();
        Glide.with(context).load(image_loaded).into(mImageView);
        TextView mtv = (TextView) view.findViewById(R.id.choose_lange_tit);
        mtv.setText(data.get(position).getName());

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
