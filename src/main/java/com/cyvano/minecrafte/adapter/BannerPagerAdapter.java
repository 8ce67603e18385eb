/*
 * Supplies five fixed banner images as ViewPager pages. instantiateItem inflates a page layout,
 * fills its image from getBannerRes and adds it to the container. It returns the view itself as
 * the page key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.cyvano.minecrafte.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvano.minecrafte.R;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps a page index to a drawable; index 4 and any index outside 0 to 3 fall through to
     * banner_5.
     */
    private int getBannerRes(int position) {
        switch (position) {
            case 0:
                return R.drawable.banner_1;
            case 1:
                return R.drawable.banner_2;
            case 2:
                return R.drawable.banner_3;
            case 3:
                return R.drawable.banner_4;
            default:
                return R.drawable.banner_5;
        }
    }

    @Override
    public int getCount() {
        // Fixed page count; getBannerRes gives a distinct image for each of these five indexes.
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pager_item, null);
        ImageView image = layout.findViewById(R.id.image);
        image.setImageDrawable(context.getResources().getDrawable(getBannerRes(position)));
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

}
