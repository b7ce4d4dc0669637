/*
 * Binds the private-mode settings views from a source into PrivateModeActivity fields and wires
 * its two button clicks. inject looks up each required view by id, casts it to the field's type
 * and stores it on the target. The activate and flirt-package buttons also get debouncing
 * listeners that forward clicks to the activity's handlers. reset nulls every field that inject
 * set, so the activity keeps no view references once it runs.
 */
package com.solletor.android.ilove.feature.settings.privatemode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class PrivateModeActivity$$ViewInjector
{
	/**
	 * Each lookup is required, so a missing id fails at inject time with the quoted field
	 * description. A view of another type fails at the cast.
	 */
	public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.settings.privatemode.PrivateModeActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.settings_private_mode, "field 'container'");
		target.container = (ViewGroup) view;
		view = finder.findRequiredView(source, R.id.settings_privatemode_timer, "field 'timerView'");
		target.timerView = (TextView) view;
		view = finder.findRequiredView(source, R.id.settings_privatemode_timer_tip, "field 'timerTipView'");
		target.timerTipView = (TextView) view;
		view = finder.findRequiredView(source, R.id.settings_privatemode_activate, "field 'activateButton' and method 'onActivateClick'");
		target.activateButton = (Button) view;
		// The listener calls back into the target captured here, so the activity must not be reset
		// while clicks can still arrive.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(
				android.view.View p0
			)
			{
				target.onActivateClick(p0);
			}
		});
		// Looks up and casts in one step, without the shared view variable, because no listener is
		// attached to the switch.
		target.toggleSwitch = (Switch) finder.findRequiredView(source, R.id.settings_privatemode_switch, "field 'toggleSwitch'");
		view = finder.findRequiredView(source, R.id.settings_privatemode_notice, "field 'noticeView'");
		target.noticeView = (TextView) view;
		view = finder.findRequiredView(source, R.id.settings_privatemode_get_flirt, "field 'getFlirtView'");
		target.getFlirtView = (TextView) view;
		view = finder.findRequiredView(source, R.id.settings_privatemode_get_flirt_button, "field 'getFlirtButton' and method 'onGetFlirtPackageClick'");
		target.getFlirtButton = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(
				android.view.View p0
			)
			{
				target.onGetFlirtPackageClick(p0);
			}
		});
	}

	/**
	 * Clears the same eight fields inject assigned; listeners stay on the views themselves.
	 */
	public static void reset(com.solletor.android.ilove.feature.settings.privatemode.PrivateModeActivity target)
	{
		target.container = null;
		target.timerView = null;
		target.timerTipView = null;
		target.activateButton = null;
		target.toggleSwitch = null;
		target.noticeView = null;
		target.getFlirtView = null;
		target.getFlirtButton = null;
	}
}
