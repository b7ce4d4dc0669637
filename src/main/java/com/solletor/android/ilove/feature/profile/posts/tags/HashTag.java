/*
 * Holds a tag's id, key and title, and turns free text into styled text in which each "#word"
 * loses its '#' and, when it names a known tag other than the current one, gets a highlight span
 * and, if a listener is given, a click span. parse walks the text match by match, copying the
 * plain text between matches, then appends whatever follows the last match. PassionTag is told
 * apart from a plain hashtag only by instanceof.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.solletor.android.ilove.ui.ClickableSelectorSpan;
import com.obnerio.ilove.api.posts.Tag;
import com.obnerio.ilove.api.posts.TagType;
import com.obnerio.ilove.api.posts.Tags;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTag implements Serializable {
	/**
	 * \w+ stops at the first non-word character, so "#love-it" matches only "#love".
	 */
	private static final Pattern HASHTAG_PATTERN = Pattern.compile("#(\\w+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final long serialVersionUID = 1L;

	private int id;

	private String title;

	private String key;

	public HashTag(int id, String key, String title) {
		this.id = id;
		this.key = key;
		this.title = title;
	}

	public HashTag(Tag tag) {
		this(tag.getId(), tag.getKey(), tag.getTitle());
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Any PassionTag instance reports PASSION; every other HashTag reports HASHTAG.
	 */
	public TagType getTagType() {
		return (this instanceof PassionTag) ? TagType.PASSION : TagType.HASHTAG;
	}

	public boolean isPassion() {
		return this instanceof PassionTag;
	}

	/**
	 * Example: "a #x b" appends "a ", then "x" (styled if "#x" is a known tag), then " b" after
	 * the loop; text with no '#' is copied unchanged.
	 */
	public static SpannableStringBuilder parse(final Context context, String hashTagText, final HashTag currentTag, final Tags tags,
			final OnHashTagClickListener listener) {
		final SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		final Matcher matches = HASHTAG_PATTERN.matcher(hashTagText);
		int start;
		// start moves to the end of each match, so the substring taken below is exactly the plain
		// text since the previous match.
		for (start = 0; matches.find(start); start = matches.end(0)) {
			String hashtag = matches.group(0).trim();
			// The lookup key still carries the leading '#'.
			final Tag t = tags.findByKey(hashtag);
			String left = hashTagText.substring(start, matches.start(0));
			spanBuilder.append(left);
			SpannableString span = new SpannableString(hashtag.replace("#", ""));
			// The word for the tag currently on screen stays plain, so it is neither styled nor
			// clickable.
			if (t != null && (currentTag == null || currentTag.getId() != t.getId())) {
				int len = span.length();
				if (listener != null) {
					span.setSpan(new ClickableSelectorSpan() {
						public void doOnClick(View widget) {
							// Each click builds a fresh HashTag from the matched Tag.
							HashTag tag = new HashTag(t);
							listener.onHashTagClick(tag);
						}
					}, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				span.setSpan(new HashTagSpan(context), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanBuilder.append(span);
		}
		// After the loop start is the end of the last match, or 0 when nothing matched.
		if (start < hashTagText.length()) {
			spanBuilder.append(hashTagText.substring(start));
		}
		return spanBuilder;
	}

	public interface OnHashTagClickListener {

		void onHashTagClick(HashTag tag);
	}
}
