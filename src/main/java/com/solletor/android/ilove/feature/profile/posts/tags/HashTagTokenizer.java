/*
 * MultiAutoCompleteTextView tokenizer that treats the word after a '#' as the part to complete.
 * The view asks for the token's start and end around the cursor, replaces that range with the
 * chosen key, and then calls terminateToken to add the separating space.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokens are the words written after a '#': "#lov" completes to "#love ". The '#' stays in the
 * text, the completion (a key without '#') replaces the word after it.
 */
public class HashTagTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	/**
	 * Start of the word after the nearest '#' before the cursor, or the cursor itself when a space
	 * comes first (no hashtag is being written).
	 */
	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != '#' && !Character.isWhitespace(text.charAt(i - 1))) {
			i--;
		}
		// Example: in "hi #lov" with the cursor at 7, the scan stops at 4, just after the '#', and
		// returns 4; in "hi lov" with the cursor at 6, it stops at 3 on the space and returns 6,
		// an empty token.
		return (i > 0 && text.charAt(i - 1) == '#') ? i : cursor;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		while (i < text.length() && text.charAt(i) != '#' && !Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		return i;
	}

	/**
	 * A completed tag is followed by a space.
	 */
	@Override
	public CharSequence terminateToken(CharSequence text) {
		if (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
			return text;
		}
		if (text instanceof Spanned) {
			SpannableString terminated = new SpannableString(text + " ");
			// Spans on the completion are copied onto the new string at the same offsets, so any
			// styling survives the appended space.
			TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, terminated, 0);
			return terminated;
		}
		return text + " ";
	}

}
