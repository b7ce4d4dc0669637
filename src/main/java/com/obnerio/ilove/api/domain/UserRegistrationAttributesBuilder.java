/*
 * Collects registration form fields as string key-value pairs through a chain of calls, each of
 * which returns the same builder. It relies on the attribute map and on put and containsKey from
 * UserAttributesBuilder. Email and password are each written twice, once under a confirmation key.
 * The birthdate is split into separate year, month and day fields.
 */
package com.obnerio.ilove.api.domain;

import java.util.Calendar;

public class UserRegistrationAttributesBuilder extends UserAttributesBuilder {
	
	public static UserRegistrationAttributesBuilder newBuilder() {
		return new UserRegistrationAttributesBuilder();
	}
	
	public UserRegistrationAttributesBuilder username(String username) {
		put("username", username);
		return this;
	}
	
	public UserRegistrationAttributesBuilder email(String email) {
		put("email", email);
		put("email_confirmation", email);
		return this;
	}

	/**
	 * Checks only that the key exists; it says nothing about the value.
	 */
	public boolean hasPassword() {
		return containsKey("raw_password");
	}
	
	public UserRegistrationAttributesBuilder password(String password) {
		put("raw_password", password);
		put("raw_password_confirmation", password);
		return this;
	}
	
	/**
	 * Calendar months start at zero, so 1 is added. For example, 15 March 1990 gives "1990", "3"
	 * and "15".
	 */
	public UserRegistrationAttributesBuilder birthdate(Calendar birthdate) {
		this.attributes.put("date_of_birth(1i)", String.valueOf(birthdate.get(Calendar.YEAR)));
		this.attributes.put("date_of_birth(2i)", String.valueOf(birthdate.get(Calendar.MONTH) + 1));
		this.attributes.put("date_of_birth(3i)", String.valueOf(birthdate.get(Calendar.DAY_OF_MONTH)));
		return this;
	}

	public UserRegistrationAttributesBuilder gender(Gender gender) {
		this.attributes.put("gender", gender.toString());
		return this;
	}
	
	/**
	 * Keys are written only with the value "1". A gender the user is not interested in is left out
	 * rather than sent as "0", and a both-genders target sets both keys.
	 */
	public UserRegistrationAttributesBuilder targetGender(TargetGender targetGender) {
		if (targetGender.isMale() || targetGender.isBoth())
			put("interested_in_male", "1");
		if (targetGender.isFemale() || targetGender.isBoth())
			put("interested_in_female", "1");
		return this;
	}
	
	/**
	 * A null location writes nothing, so hasLocation keeps returning false.
	 */
	public UserRegistrationAttributesBuilder location(GeoLocation location) {
		if (location != null) {
			put("latlng_assignment", location.toString());
		}
		return this;
	}
	
	public boolean hasLocation() {
		return containsKey("latlng_assignment");
	}
	
	public UserRegistrationAttributesBuilder premiumCode(String premiumCode) {
		put("pin", premiumCode);
		return this;
	}
	
	/**
	 * All four Facebook values are written together, whatever they are, including nulls.
	 */
	public UserRegistrationAttributesBuilder facebook(String token, String permissions, String id, String photoUrl) {
		put("fb_access_token", token);
		put("fb_permissions", permissions);
		put("fb_user_id", id);
		put("profile_image_url", photoUrl);
		return this;
	}

}
