/*
 * Holds one user's profile as a value object that can be built three ways: from a basic profile,
 * from a full UserProfile, or from every field given explicitly. The two copy constructors pass
 * their values to the full constructor and then overwrite the picture URI. Identity, age, online
 * and distance fields are final. Details, location, picture and relationship flags can be changed
 * through setters. Equality and hashing use the numeric id when it is present; otherwise they use
 * the permalink, ignoring case.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.ilove.api.posts.Post;

import java.net.URI;
import java.util.Date;
import java.util.Locale;

public class UserProfileImpl implements UserProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once and read by equals and hashCode, so a profile's hash stays the same for the
	 * object's whole life.
	 */
	private final Integer id;
	private final String username;
	private final String permalink;
	private final Integer age;
	private final Gender gender;

	private String summary;
	private String searchingFor;

	private final URI url;
	/**
	 * Not final, because either setProfilePicture overload replaces it; the full constructor
	 * always stores an ImageUri object here rather than a null reference.
	 */
	private ImageUri profilePictureUrl;
	private Integer profilePictureId;
	private final Date lastLogin;

	private String city;
	private String countryCode;

	/**
	 * Filled only from a full UserProfile or the explicit constructor; the basic-profile
	 * constructor leaves both of these null.
	 */
	private final Double distanceFromCurrentLocation;
	private final String flirtSignal;

	private final boolean onlineStatus;
	private final boolean onlineToChat;
	/**
	 * Unlike the final online flags above, these relationship flags can be changed later through
	 * their setters.
	 */
	private boolean favorited;
	private boolean blocked;
	private boolean matched;

	private int photoCount;
	private int friendsCount;
	private SharedCounter passionsCounter;
	private TargetGender targetGender;
	private String postCode;

	/**
	 * A basic profile has no summary, searchingFor, url, distance or flirt signal, so those become
	 * null, and blocked starts as false.
	 */
	public UserProfileImpl(UserProfileBasic profile) {
		this(profile.getId(), profile.getUsername(), profile.getPermalink(), profile.getAge(), profile.getGender(), null, null, null, null,
				profile.getProfilePictureId(), profile.getLastLogin(), profile.getCity(), profile.getCountryCode(), profile.getPostCode(), null,
				null, profile.isOnlineStatus(), profile.isOnlineToChat(), profile.isFavorited(), false, profile.isMatched(), profile.getPhotoCount(),
				profile.getFriendsCount(), profile.getPassionsCounter(), profile.getTargetGender());
		// The full constructor takes a raw URI and wraps it in a new ImageUri, so null is passed
		// to it and the source's own ImageUri is put in here afterwards; Java requires the
		// this(...) call to come first.
		this.profilePictureUrl = profile.getProfilePictureUrl();
	}

	/**
	 * Copies every value the UserProfile interface exposes, handling the picture the same way as
	 * the basic-profile constructor.
	 */
	public UserProfileImpl(UserProfile profile) {
		this(profile.getId(), profile.getUsername(), profile.getPermalink(), profile.getAge(), profile.getGender(), profile.getSummary(),
				profile.getSearchingFor(), profile.getUrl(), null, profile.getProfilePictureId(), profile.getLastLogin(), profile.getCity(),
				profile.getCountryCode(), profile.getPostCode(), profile.getDistanceFromCurrentLocation(), profile.getFlirtSignal(), profile.isOnlineStatus(),
				profile.isOnlineToChat(), profile.isFavorited(), profile.isBlocked(), profile.isMatched(), profile.getPhotoCount(), profile.getFriendsCount(),
				profile.getPassionsCounter(), profile.getTargetGender());
		this.profilePictureUrl = profile.getProfilePictureUrl();
	}

	public UserProfileImpl(Integer id, String username, String permalink, Integer age, Gender gender, String summary, String searchingFor, URI url,
			URI profilePictureUrl, Integer profilePictureId, Date lastLogin, String city, String countryCode, String postCode,
			Double distanceFromCurrentLocation, String flirtSignal, boolean onlineStatus, boolean onlineToChat, boolean favorited, boolean blocked,
			boolean matched, int photoCount, int friendsCount, SharedCounter passionsCounter, TargetGender targetGender) {
		// Basic
		this.id = id;
		this.username = username;
		this.permalink = permalink;
		this.age = age;
		this.gender = gender;

		// Details
		this.summary = summary;
		this.searchingFor = searchingFor;

		// Picture
		this.url = url;
		// Wraps even a null URI, so hasProfilePicture can call isNull on the field without first
		// checking for a null reference.
		this.profilePictureUrl = new ImageUri(profilePictureUrl);
		this.profilePictureId = profilePictureId;
		this.lastLogin = lastLogin;

		// Location
		this.city = city;
		this.countryCode = countryCode;

		// Other's
		this.distanceFromCurrentLocation = distanceFromCurrentLocation;
		this.flirtSignal = flirtSignal;

		// Status
		this.onlineStatus = onlineStatus;
		this.onlineToChat = onlineToChat;
		this.favorited = favorited;
		this.blocked = blocked;
		this.matched = matched;

		// Counters
		this.photoCount = photoCount;
		this.friendsCount = friendsCount;
		this.passionsCounter = passionsCounter;
		this.targetGender = targetGender;

		this.postCode = postCode;
	}

	@Override
	public Integer getId() {
		return this.id;
	}

	@Override
	public String getUsername() {
		return this.username;
	}

	@Override
	public String getPermalink() {
		return this.permalink;
	}

	@Override
	public Integer getAge() {
		return this.age;
	}

	@Override
	public Gender getGender() {
		return this.gender;
	}

	@Override
	public TargetGender getTargetGender() {
		return this.targetGender;
	}

	@Override
	public String getSummary() {
		return this.summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String getSearchingFor() {
		return this.searchingFor;
	}

	public void setSearchingFor(String searchingFor) {
		this.searchingFor = searchingFor;
	}

	@Override
	public URI getUrl() {
		return this.url;
	}

	@Override
	public boolean hasProfilePicture() {
		return !this.profilePictureUrl.isNull();
	}

	/**
	 * Replaces only the URI; profilePictureId keeps whatever value it held before.
	 */
	public void setProfilePicture(ImageUri imageUri) {
		this.profilePictureUrl = imageUri;
	}

	/**
	 * A null post clears the id and stores an ImageUri wrapping null; otherwise both the id and
	 * the URI come from the post's image, so the two stay paired.
	 */
	public void setProfilePicture(Post post) {
		if (post == null) {
			this.profilePictureId = null;
			this.profilePictureUrl = new ImageUri(null);
		}
		else {
			this.profilePictureId = post.getImage().getId();
			this.profilePictureUrl = post.getImage().getUrl();
		}
	}

	@Override
	public ImageUri getProfilePictureUrl() {
		return this.profilePictureUrl;
	}

	@Override
	public Integer getProfilePictureId() {
		return this.profilePictureId;
	}

	@Override
	public Date getLastLogin() {
		return this.lastLogin;
	}

	@Override
	public String getCity() {
		return this.city;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Looks the code up on every call without caching, so a later setCountryCode changes the
	 * result.
	 */
	@Override
	public Country getCountry() {
		return Country.get(getCountryCode());
	}

	@Override
	public String getCountryCode() {
		return this.countryCode;
	}

	@Override
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	@Override
	public String getPostCode() {
		return this.postCode;
	}

	@Override
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	@Override
	public Double getDistanceFromCurrentLocation() {
		return this.distanceFromCurrentLocation;
	}

	@Override
	public String getFlirtSignal() {
		return this.flirtSignal;
	}

	/**
	 * True if either flag is set; for example, onlineStatus false and onlineToChat true gives
	 * true.
	 */
	@Override
	public boolean isOnline() {
		return isOnlineStatus() || isOnlineToChat();
	}

	@Override
	public boolean isOnlineStatus() {
		return this.onlineStatus;
	}

	@Override
	public boolean isOnlineToChat() {
		return this.onlineToChat;
	}

	@Override
	public boolean isFavorited() {
		return this.favorited;
	}

	@Override
	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	@Override
	public boolean isMatched() {
		return this.matched;
	}

	@Override
	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	@Override
	public boolean isBlocked() {
		return this.blocked;
	}

	@Override
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	@Override
	public int getPhotoCount() {
		return this.photoCount;
	}

	@Override
	public int getFriendsCount() {
		return this.friendsCount;
	}

	@Override
	public SharedCounter getPassionsCounter() {
		return this.passionsCounter;
	}

	/**
	 * Any UserProfile implementation can compare equal to this one, not only UserProfileImpl.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserProfile)) {
			return false;
		}

		UserProfile rhs = ((UserProfile) obj);

		// When this profile has an id, only the ids are compared; two profiles with id 5 are equal
		// even if their permalinks differ.
		if (getId() != null) {
			return getId().equals(rhs.getId());
		}

		// Without an id, the permalinks decide, ignoring case, so "Anna" equals "anna".
		return getPermalink().equalsIgnoreCase(rhs.getPermalink());
	}

	/**
	 * With an id, the hash is the id plus 217, so id 10 gives 227. Without one, the permalink is
	 * lowercased with Locale.ROOT, so permalinks that equals treats as the same hash the same; a
	 * null permalink gives 0.
	 */
	@Override
	public int hashCode() {
		if (this.id != null) {
			return this.id.intValue() + 217;
		}
		return this.permalink == null ? 0 : this.permalink.toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		// Produces the class name followed by semicolon-separated key=value pairs in braces, for
		// example ":{id=5;username=...}".
		StringBuilder sb = new StringBuilder(UserProfileImpl.class.getName());
		sb.append(":{id=").append(getId());
		sb.append(";username=").append(getUsername());
		sb.append(";permalink=").append(getPermalink());
		sb.append(";age=").append(getAge());
		sb.append(";gender=").append(getGender());

		sb.append(";summary=").append(getSummary());
		sb.append(";searchingFor=").append(getSearchingFor());

		sb.append(";url=").append(getUrl());
		sb.append(";profilePictureUrl=").append(getProfilePictureUrl());
		sb.append(";profilePictureId=").append(getProfilePictureId());
		sb.append(";lastLogin=").append(getLastLogin());

		sb.append(";city=").append(getCity());
		sb.append(";countryCode=").append(getCountryCode());

		sb.append(";distanceFromCurrentLocation=").append(getDistanceFromCurrentLocation());
		sb.append(";flirtSignal=").append(getFlirtSignal());

		sb.append(";onlineStatus=").append(isOnlineStatus());
		sb.append(";onlineToChat=").append(isOnlineToChat());
		sb.append(";favorited=").append(isFavorited());
		sb.append(";blocked=").append(isBlocked());
		sb.append(";matched=").append(isMatched());

		sb.append(";photoCount=").append(getPhotoCount());
		sb.append(";friendsCount=").append(getFriendsCount());
		sb.append(";passionsCounter=").append(getPassionsCounter());
		sb.append(";targetGender=").append(getTargetGender());
		sb.append("}");

		return sb.toString();
	}

}
