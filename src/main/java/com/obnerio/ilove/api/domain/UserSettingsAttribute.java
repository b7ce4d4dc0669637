/*
 * Adds itself as form parameters to a given list of HTTP name-value pairs.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public interface UserSettingsAttribute extends Serializable {
	
	void appendTo(List<NameValuePair> params);
	
}
