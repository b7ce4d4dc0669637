/*
 * Binds the notifications settings screen's views. inject looks up two required views by resource
 * id in the given source, casts them and stores them in the activity's container and titleView
 * fields. reset sets both fields back to null.
 */
package com.solletor.android.ilove.feature.settings.notifications;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class NotificationsCenterActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final NotificationsCenterActivity target, Object source)
	{
		View view = finder.findRequiredView(source, R.id.settings_notifications_center, "field 'container'");
		target.container = (LinearLayout)view;
		
		view = finder.findRequiredView(source, R.id.settings_notifications_center_title, "field 'titleView'");
		target.titleView = (TextView)view;
	}

	public static void reset(NotificationsCenterActivity target)
	{
		target.container = null;
		target.titleView = null;
	}
}
