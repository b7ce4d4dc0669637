package com.solletor.android.ilove.feature;

/**
 * Posted on the bus when the side navigation's notification state changes (new in-app
 * notification, flash icon), so the drawer and the action bar badge are refreshed.
 */
public class SideNavigationNotificationEvent {
}
