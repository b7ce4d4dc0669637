/*
 * Shows the user's notification preferences as checkboxes and sends each toggle to the server.
 * Settings come from the launching intent in onCreate, are written to local storage in onPause and
 * are read back in onResume. If no settings are available, loadSettings fetches them through
 * currentUser. Every path that gets a UserSettings ends in initSettings, which stores it in the
 * settings field and sets each checkbox found by its tag. onCheck sends one changed flag and then
 * re-syncs all boxes from the server's reply.
 */
package com.solletor.android.ilove.feature.settings.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.solletor.android.ilove.ui.FontUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserSettings;
import com.obnerio.ilove.api.domain.UserSettingsAttributeBuilder;

@Analytics("Settings/NotificationsCenter")
public class NotificationsCenterActivity extends ILoveActivity
{
	@Inject
	private CurrentUser currentUser;
	
	@InjectView(R.id.settings_notifications_center)
	LinearLayout container;

	@InjectView(R.id.settings_notifications_center_title)
	TextView titleView;
	
	/**
	 * Last known settings. It stays null until the intent extra, local storage or a server
	 * response supplies a value.
	 */
	private UserSettings settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// indeterminate progress window feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_notifications_center);
		FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
		FontUtils.overrideTextViewFont(titleView, FontUtils.RobotoFont.MEDIUM);
		
		settings = (UserSettings)getIntent().getSerializableExtra("settings");
		
		initActionBar();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stores the current settings under the key "settings" so that onResume can restore them
		// instead of reloading.
		PersistentLocalStorageUtil.put(this, "settings", settings);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The current field is passed as the last argument. If the call still yields null, the
		// settings are fetched from the server; otherwise the checkboxes are filled at once.
		settings = PersistentLocalStorageUtil.get(this, UserSettings.class, "settings", settings);
		
		if (settings == null)
			loadSettings();
		else
			initSettings(settings);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	/**
	 * Receives the toggled view, which must be a CheckBox whose tag is an attribute name such as
	 * "email:new_visitor". The builder sets that name under the "notifications" group to the box's
	 * new state. The settings field changes only when the server replies, through initSettings.
	 */
	public void onCheck(View v)
	{
		CheckBox check = (CheckBox)v;
		UserSettingsAttributeBuilder builder = UserSettingsAttributeBuilder.newBuilder(); 
		builder.set("notifications", (String)check.getTag(), check.isChecked());
		currentUser.settingsUpdate(
				builder.build(),
				new ProgressIndeterminateCallback<UserSettings>(this)
				{
					@Override
					@AnalyticsEvent(action = "Settings edited", category = "User")
					public void onPreExecute()
					{
						// The body adds nothing beyond the superclass call; the override exists to
						// carry the @AnalyticsEvent annotation.
						super.onPreExecute();
					}
					
					@Override
					public void onSuccess(UserSettings result)
					{
						super.onSuccess(result);
						// Re-applies the whole server reply so that every checkbox matches what
						// the server stored.
						initSettings(result);
					}
				});
	}
	
	private void initActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_notifications);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void loadSettings()
	{
		currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(this)
		{
			@Override
			public void onSuccess(UserSettings result)
			{
				initSettings(result);
			}
		});
	}
	
	/**
	 * Each tag pairs a channel (email or mobile) with an event and must match a CheckBox tag
	 * inside container. Weekly matches and external mail exist only as email options.
	 */
	private void initSettings(UserSettings settings)
	{
		this.settings = settings;
		
		check("mobile:new_message", settings.hasMobileNewMessage());
		check("email:new_message", settings.hasEmailNewMessage());
		
		check("email:new_visitor", settings.hasEmailNewVisitor());
		check("mobile:new_visitor", settings.hasMobileNewVisitor());

		check("email:comment_photo", settings.hasEmailCommentPhoto());
		check("mobile:comment_photo", settings.hasMobileCommentPhoto());
		
		check("email:love_photo", settings.hasEmailLovePhoto());
		check("mobile:love_photo", settings.hasMobileLovePhoto());
		
		check("email:hottie_online", settings.hasEmailHottieOnline());
		check("mobile:hottie_online", settings.hasMobileHottieOnline());

		check("email:hottie_profile_update", settings.hasEmailHottieProfileUpdate());
		check("mobile:hottie_profile_update", settings.hasMobileHottieProfileUpdate());
		
		check("email:weekly_matches", settings.hasEmailWeeklyMatches());
		
		check("email:external_mail", settings.hasExternalMail());
	}
	
	private void check(String tag, boolean checked)
	{
		// findViewWithTag returns null when no view carries the tag, so every tag passed in must
		// exist in the layout.
		CheckBox check = (CheckBox)container.findViewWithTag(tag);
		check.setChecked(checked);
	}
}
