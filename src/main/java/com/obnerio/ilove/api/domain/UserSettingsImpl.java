/*
 * Immutable holder of a user's notification settings. The constructor sets every value once, and
 * each has-method returns its field unchanged, with no defaults or derived values. The fields
 * follow the event pairs of UserSettings: new message, new visitor, photo comment, photo love,
 * hottie online and hottie profile update each have an email flag and a mobile flag. Weekly
 * matches and external mail have a single flag each.
 */
package com.obnerio.ilove.api.domain;

public class UserSettingsImpl implements UserSettings {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored without any check, so a null email passes straight through to getEmail.
	 */
	private final String email;
	private final boolean emailNewMessage;
	private final boolean mobileNewMessage;
	private final boolean emailNewVisitor;
	private final boolean mobileNewVisitor;
	private final boolean emailCommentPhoto;
	private final boolean mobileCommentPhoto;
	private final boolean emailLovePhoto;
	private final boolean mobileLovePhoto;
	private final boolean emailHottieOnline;
	private final boolean mobileHottieOnline;
	private final boolean emailHottieProfileUpdate;
	private final boolean mobileHottieProfileUpdate;
	private final boolean emailWeeklyMatches;
	/**
	 * The only flag that belongs to no email/mobile pair.
	 */
	private final boolean externalMail;

	/**
	 * The fifteen values are positional: the email first, then fourteen booleans with externalMail
	 * last. In UserSettings, hasExternalMail comes right after hasMobileNewVisitor, so callers
	 * must follow this constructor's order, not the interface's.
	 */
	public UserSettingsImpl(String email, boolean emailNewMessage, boolean mobileNewMessage, boolean emailNewVisitor, boolean mobileNewVisitor,
			boolean emailCommentPhoto, boolean mobileCommentPhoto, boolean emailLovePhoto, boolean mobileLovePhoto, boolean emailHottieOnline,
			boolean mobileHottieOnline, boolean emailHottieProfileUpdate, boolean mobileHottieProfileUpdate, boolean emailWeeklyMatches, boolean externalMail) {
		this.email = email;
		this.emailNewMessage = emailNewMessage;
		this.mobileNewMessage = mobileNewMessage;
		this.emailNewVisitor = emailNewVisitor;
		this.mobileNewVisitor = mobileNewVisitor;
		this.emailCommentPhoto = emailCommentPhoto;
		this.mobileCommentPhoto = mobileCommentPhoto;
		this.emailLovePhoto = emailLovePhoto;
		this.mobileLovePhoto = mobileLovePhoto;
		this.emailHottieOnline = emailHottieOnline;
		this.mobileHottieOnline = mobileHottieOnline;
		this.emailHottieProfileUpdate = emailHottieProfileUpdate;
		this.mobileHottieProfileUpdate = mobileHottieProfileUpdate;
		this.emailWeeklyMatches = emailWeeklyMatches;
		this.externalMail = externalMail;
	}

	@Override
	public String getEmail() {
		return this.email;
	}

	@Override
	public boolean hasEmailNewMessage() {
		return this.emailNewMessage;
	}

	@Override
	public boolean hasMobileNewMessage() {
		return this.mobileNewMessage;
	}

	@Override
	public boolean hasEmailNewVisitor() {
		return this.emailNewVisitor;
	}

	@Override
	public boolean hasMobileNewVisitor() {
		return this.mobileNewVisitor;
	}

	/**
	 * Returns the last constructor argument, even though it is declared earlier in the interface.
	 */
	@Override
	public boolean hasExternalMail() {
		return this.externalMail;
	}

	@Override
	public boolean hasEmailCommentPhoto() {
		return this.emailCommentPhoto;
	}

	@Override
	public boolean hasMobileCommentPhoto() {
		return this.mobileCommentPhoto;
	}

	@Override
	public boolean hasEmailLovePhoto() {
		return this.emailLovePhoto;
	}

	@Override
	public boolean hasMobileLovePhoto() {
		return this.mobileLovePhoto;
	}

	@Override
	public boolean hasEmailHottieOnline() {
		return this.emailHottieOnline;
	}

	@Override
	public boolean hasMobileHottieOnline() {
		return this.mobileHottieOnline;
	}

	@Override
	public boolean hasEmailHottieProfileUpdate() {
		return this.emailHottieProfileUpdate;
	}

	@Override
	public boolean hasMobileHottieProfileUpdate() {
		return this.mobileHottieProfileUpdate;
	}

	/**
	 * Weekly matches has only an email flag, with no mobile counterpart.
	 */
	@Override
	public boolean hasEmailWeeklyMatches() {
		return this.emailWeeklyMatches;
	}

}
