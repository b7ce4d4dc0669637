/*
 * Shows one user's posts under a single tag. The profile and HashTag come from the launching
 * intent, are written to local storage on pause and read back on resume, before the base class
 * applies its own state. Posts load by the profile's permalink and the tag id. Passion tags get
 * their drawable as the action bar logo, and the portraits passion also gets a title built from
 * the profile name. Uploading is offered only on the user's own profile and only for a passion
 * tag.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.feature.communication.CommunicationIntentHelper;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.obnerio.ilove.api.posts.Tag;
import com.obnerio.ilove.api.posts.TagImpl;

@Analytics(value = "Tags")
public class UserTagsActivity extends TagsActivity implements AnalyticsViewData {

	private UserProfile profile;

	private HashTag tag;

	@Override
	public String getViewData() {
		// For example, key "cats" and permalink "jo" give "cats/jo".
		return String.format("%s/%s", tag.getKey(), profile.getPermalink());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate because the base onCreate calls getTag,
		// customizeActionBar, customizeEmptyView and isUploadButtonVisible, and all of them read
		// these fields.
		profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
		tag = (HashTag) getIntent().getSerializableExtra("tag");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Saved before the base class saves its view mode.
		PersistentLocalStorageUtil.put(this, "profile", profile);
		PersistentLocalStorageUtil.put(this, "tag", tag);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// When nothing is stored, the intent values are kept.
		profile = PersistentLocalStorageUtil.get(this, UserProfile.class, "profile", profile);
		tag = PersistentLocalStorageUtil.get(this, HashTag.class, "tag", tag);
		super.onResume();
	}

	protected Tag getTag() {
		// Rebuilds an API Tag from the HashTag; a PassionTag gives TagType.PASSION with id -1.
		return new TagImpl(tag.getId(), tag.getKey(), tag.getTitle(), tag.getTagType());
	}

	protected void customizeActionBar(ActionBar actionBar) {
		super.customizeActionBar(actionBar);
		if (tag instanceof PassionTag) {
			PassionTag passionTag = (PassionTag) tag;
			actionBar.setLogo(passionTag.getDrawableResId());
			actionBar.setDisplayUseLogoEnabled(true);
			if (passionTag.isMyPortraitKey()) {
				// This runs after initActionBar, so this title replaces the tag title.
				actionBar.setTitle(getString(R.string.passions_my_portrait_action_bar, UserProfilePresenter.getProfileName(profile)));
			}
		}
	}

	@Override
	protected void customizeEmptyView(EmptyView emptyView) {
		emptyView.setTitleText(R.string.empty);
		emptyView.setTipText(R.string.no_posts_user_found_tip);
		emptyView.setOnActionClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty view's action opens a message thread with the profile owner.
				CommunicationIntentHelper.doShowMessageThread(self(), profile);
			}
		});
	}

	@Override
	protected boolean isUploadButtonVisible() {
		return currentUser.isMe(profile) && tag.isPassion();
	}

	@Override
	protected boolean isFollowProfileLink() {
		return false;
	}

	@Override
	protected void loadPosts(PostsCriteria criteria, AsyncCallback<Posts> callback) {
		// Uses tag.getId(), which is -1 for a PassionTag.
		currentUser.postsByTag(profile.getPermalink(), tag.getId(), criteria, callback);
	}

}
