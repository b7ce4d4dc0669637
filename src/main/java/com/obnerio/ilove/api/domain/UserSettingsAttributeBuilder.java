package com.obnerio.ilove.api.domain;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds one settings parameter from a group, a tag and an on or off value.
 */
public class UserSettingsAttributeBuilder {
	
	public static UserSettingsAttributeBuilder newBuilder() {
		return new UserSettingsAttributeBuilder();
	}
	
	private String group;
	private String tag;
	private boolean active;
	
	public UserSettingsAttributeBuilder set(String group, String tag, boolean active) {
		this.group = group;
		this.tag = tag;
		this.active = active;
		return this;
	}
	
	/**
	 * The built attribute keeps the name and value the builder holds when build runs, so a later set call
	 * does not change attributes that were already built.
	 */
	public UserSettingsAttribute build() {
		// Sends 1 when active and 0 otherwise.
		return attribute(getName(), active ? "1" : "0");
	}
	
	private static UserSettingsAttribute attribute(final String name, final String value) {
		return new UserSettingsAttribute() {
			@Override
			public void appendTo(List<NameValuePair> params) {
				params.add(new BasicNameValuePair(name, value));
			}
		};
	}
	
	private String getName() {
		// The tag must hold a colon. Without one, tagParts[1] throws; any parts after a second colon
		// are dropped. For example, group mail and tag a:b give settings[mail][a][b].
		String[] tagParts = this.tag.split(":");
		return new StringBuilder("settings[").append(this.group).append("][").append(tagParts[0]).append("][").append(tagParts[1]).append("]").toString();
	}

}
