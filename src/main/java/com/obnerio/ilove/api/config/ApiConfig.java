/*
 * Holds the service's base URL and builds absolute resource URLs from it by joining strings.
 */
package com.obnerio.ilove.api.config;

/**
 * Where the REST service lives: resource paths are resolved against its base URL.
 */
public class ApiConfig {

	private final String baseUrl;

	/**
	 * @param baseUrl scheme, host and port, without a trailing slash, e.g. "http://127.0.0.1:8089"
	 */
	public ApiConfig(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Turns a resource path such as "/v1/users/bob.json" into an absolute URL without a query.
	 */
	public String buildResourceUrl(String resource) {
		// No separator is added, so the resource must begin with "/"; otherwise "bob" would give
		// "...:8089bob".
		return baseUrl + resource;
	}
}
