/*
 * Host still extends ShadowViewGroup, so TabHost keeps Robolectric's view-group behaviour. Spec
 * has no base class, because TabSpec is not a View.
 */
package com.obvezo.android.barfinder;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow adds no tab views and selects no first tab, so the tabs would
 * never show. These empty shadows, named in robolectric.properties, let Android's TabHost run.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
