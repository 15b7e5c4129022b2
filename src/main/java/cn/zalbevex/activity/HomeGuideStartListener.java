/*
 * Click handler that hides HomeActivity's guide pager and shows its main content layout in its
 * place.
 */
package cn.zalbevex.activity;

import android.view.View;

final class HomeGuideStartListener
    implements android.view.View.OnClickListener
{

    HomeGuideStartListener(HomeActivity homeactivity)
    {
        activity = homeactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.guidePager.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    final HomeActivity activity;
}
