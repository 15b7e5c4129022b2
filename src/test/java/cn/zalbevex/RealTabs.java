/*
 * Replaces four Robolectric shadows with empty ones; with no @Implementation methods, every call
 * goes to the framework code.
 */
package cn.zalbevex;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost, TabSpec, ActivityGroup and TabActivity only record the tabs.
 * These empty shadows take their place, so the framework's real tab code runs, as on a phone:
 * indicators in the TabWidget and each tab's activity started by the LocalActivityManager.
 */
public final class RealTabs {
	private RealTabs() {
	}

	/**
	 * Extends ShadowViewGroup so the view-group shadowing that TabHost inherits still applies; the
	 * two activity shadows extend ShadowActivity for the same reason.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}
}
