/*
 * Pager adapter that shows the prebuilt views in HomeActivity's guidePages list, adding each one
 * to the container when instantiated and removing it when destroyed.
 */
package cn.zalbevex.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class HomePagerAdapter extends PagerAdapter
{

    HomePagerAdapter(HomeActivity homeactivity)
    {
        super();
        activity = homeactivity;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)activity.guidePages.get(i));
    }

    @Override
    public final int getCount()
    {
        return activity.guidePages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i)
    {
        // The view is inserted at index 0 and returned as the page key, so isViewFromObject can
        // match pages by identity.
        viewgroup.addView((View)activity.guidePages.get(i), 0);
        return activity.guidePages.get(i);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    final HomeActivity activity;
}
