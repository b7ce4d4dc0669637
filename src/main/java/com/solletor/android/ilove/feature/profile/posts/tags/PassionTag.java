/*
 * A HashTag with a drawable resource and a fixed id of -1, so two PassionTags count as equal when
 * their keys match exactly, case included.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

public class PassionTag extends HashTag {

	private static final long serialVersionUID = 1L;

	public final static String MY_PORTRAITS_KEY = "my_portraits";

	private int drawableResId;

	PassionTag(String key, String title, int drawableResId) {
		super(-1, key, title);
		this.drawableResId = drawableResId;
	}

	public int getDrawableResId() {
		return drawableResId;
	}

	public boolean isMyPortraitKey() {
		// Unlike equals, this check ignores case.
		return MY_PORTRAITS_KEY.equalsIgnoreCase(getKey());
	}

	public boolean equals(Object obj) {
		return (obj instanceof PassionTag ? ((PassionTag) obj).getKey().equals(getKey()) : false);
	}

	public int hashCode() {
		return getKey().hashCode();
	}

}
