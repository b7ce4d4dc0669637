/*
 * Read-only, serializable notification preferences for a user: an email address plus on/off flags,
 * mostly paired as an email and a mobile setting for the same event.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;

public interface UserSettings extends Serializable {

	String getEmail();

	boolean hasEmailNewMessage();

	boolean hasMobileNewMessage();

	boolean hasEmailNewVisitor();

	boolean hasMobileNewVisitor();

	boolean hasExternalMail();

	boolean hasEmailCommentPhoto();

	boolean hasMobileCommentPhoto();

	boolean hasEmailLovePhoto();

	boolean hasMobileLovePhoto();

	boolean hasEmailHottieOnline();

	boolean hasMobileHottieOnline();

	boolean hasEmailHottieProfileUpdate();

	boolean hasMobileHottieProfileUpdate();

	boolean hasEmailWeeklyMatches();

}
