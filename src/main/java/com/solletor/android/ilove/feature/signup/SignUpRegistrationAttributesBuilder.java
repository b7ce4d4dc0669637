/*
 * Extends the registration attribute builder with a local profile photo Uri and its rotation. Each
 * has a fluent setter that returns this for chaining and a getter of the same name.
 */
package com.solletor.android.ilove.feature.signup;

import android.net.Uri;

import com.obnerio.ilove.api.domain.UserRegistrationAttributesBuilder;

public class SignUpRegistrationAttributesBuilder extends
		UserRegistrationAttributesBuilder {

	/**
	 * Defaults to 0, and the Uri to null, until set.
	 */
	private float profilePhotoRotation;
	private Uri profilePhotoUri;

	public SignUpRegistrationAttributesBuilder profilePhotoUri(
			Uri profilePhotoUri) {
		this.profilePhotoUri = profilePhotoUri;
		return this;
	}

	public Uri profilePhotoUri() {
		return profilePhotoUri;
	}

	public SignUpRegistrationAttributesBuilder profilePhotoRotation(
			float profilePhotoRotation) {
		this.profilePhotoRotation = profilePhotoRotation;
		return this;
	}
	
	public float profilePhotoRotation() {
		return profilePhotoRotation;
	}
}
