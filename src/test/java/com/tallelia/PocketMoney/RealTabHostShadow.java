package com.tallelia.PocketMoney;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric: the default shadow replaces addTab, setCurrentTab and
 * getTabWidget, so FragmentTabHost's tab strip (which MainFragment reads) never fills.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** Likewise for TabHost.TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
