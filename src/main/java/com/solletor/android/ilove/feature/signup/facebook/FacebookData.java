/*
 * Serializable holder for the Facebook account details gathered at sign-up: id, token,
 * permissions, email, gender, birthday and photos. Photos are kept as one profile photo plus a
 * list of others. The first photo added becomes the profile photo and clears the silhouette flag,
 * and later ones go to the list. Replacing the profile photo moves the old one into the list
 * unless a photo with its id is already there.
 */
package com.solletor.android.ilove.feature.signup.facebook;

import com.obnerio.ilove.api.domain.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class FacebookData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String permissions;
	private String accessToken;
	private String email;
	private Gender gender;
	private Calendar birthday;
	/**
	 * Assumes a silhouette until a photo is added or the flag is set.
	 */
	private boolean photoSilhouette = Boolean.TRUE;
	private Photo profilePhoto;
	private List<Photo> photos = new ArrayList<Photo>();

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Calendar getBirthday() {
		return birthday;
	}

	public void setBirthday(Calendar birthday) {
		this.birthday = birthday;
	}

	public boolean isPhotoSilhouette() {
		return photoSilhouette;
	}

	public void setPhotoSilhouette(boolean photoSilhouette) {
		this.photoSilhouette = photoSilhouette;
	}

	public Photo getProfilePhoto() {
		return profilePhoto;
	}

	/**
	 * Example: with profile A and list [B], setting C makes C the profile photo and the list [B,
	 * A]; if the list already held A's id, nothing is added.
	 */
	public void setProfilePhoto(Photo profilePhoto) {
		// keep the replaced profile photo among the other photos
		if (this.getProfilePhoto() != null
				&& null == findPhoto(getProfilePhoto().getId())) {
			photos.add(getProfilePhoto());
		}
		this.profilePhoto = profilePhoto;
	}

	public String getProfilePhotoUrl() {
		return getProfilePhoto() == null ? null : getProfilePhoto().getUrl();
	}

	public boolean hasPhotos() {
		return !photos.isEmpty();
	}

	public List<Photo> getPhotos() {
		// A read-only view, so callers cannot change the list, though the view still reflects
		// later addPhoto calls.
		return Collections.unmodifiableList(photos);
	}

	/**
	 * Checks the profile photo before the list; id must not be null, and the method returns null
	 * when neither matches.
	 */
	public Photo findPhotoById(String id) {
		return (getProfilePhoto() != null && id.equals(getProfilePhoto().getId())) ? getProfilePhoto()
				: findPhoto(id);
	}

	/**
	 * Example: adding p1 then p2 to empty data makes p1 the profile photo with silhouette false
	 * and leaves photos [p2].
	 */
	public void addPhoto(String id, String imageSrc) {
		Photo photo = new Photo(id, imageSrc);
		if (getProfilePhoto() == null) {
			setProfilePhoto(photo);
			setPhotoSilhouette(false);
		} else {
			photos.add(photo);
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(
				FacebookData.class.getName());
		builder.append(":{");
		builder.append("id=").append(getId());
		builder.append(";permissions=").append(getPermissions());
		builder.append(";accessToken=").append(getAccessToken());
		builder.append(";email=").append(getEmail());
		builder.append(";gender=").append(getGender());
		builder.append(";birthday=").append(getBirthday());
		builder.append(";photoSilouhette").append(isPhotoSilhouette());
		builder.append(";profilePhoto=").append(getProfilePhoto());
		builder.append(";photos=").append(getPhotos());
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Linear search by id over the non-profile photos only.
	 */
	private Photo findPhoto(String id) {
		for (Photo photo : photos) {
			if (id.equals(photo.getId())) {
				return photo;
			}
		}
		return null;
	}

	public static class Photo implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String id;
		private final String url;

		public Photo(String id, String src) {
			this.id = id;
			this.url = src;
		}

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder(
					Photo.class.getName());
			builder.append("{");
			builder.append("id=").append(getId());
			builder.append(";url=").append(getUrl());
			return builder.toString();
		}
	}
}
