/*
 * Serves a ViewPager with one page per layout resource id, in array order. instantiateItem
 * inflates the page, adds it to the container and tags it "page" plus its position. destroyItem
 * removes it again. Each page view is also its own key object, which isViewFromObject checks by
 * identity.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LayoutPagerAdapter extends PagerAdapter
{
    private int[] layoutIds;
    private Context context;
    private LayoutInflater inflater;

    public LayoutPagerAdapter(Context context, int[] layoutIds)
    {
        this.layoutIds = layoutIds;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // The page count is fixed by the array given at construction.
        return layoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adapterLayout = inflater.inflate(layoutIds[position], container, false);

        container.addView(adapterLayout);
        // The tag lets callers find a page with findViewWithTag; for example, position 2 is tagged
        // "page2".
        adapterLayout.setTag("page" + position);

        return adapterLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object ob)
    {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return v == ob;
    }

}
