/*
 * Supplies a set of HttpClient request interceptors from one get call.
 */
package com.obnerio.ilove.api.net;

import java.util.Set;

import org.apache.http.HttpRequestInterceptor;

public interface HttpRequestInterceptors {
  
  Set<HttpRequestInterceptor> get();
  
}
