package com.obnerio.ilove.api.net;

import com.google.inject.ImplementedBy;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delegate to send HTTP requests
 */
@ImplementedBy(HttpClientRequestProcessorImpl.class)
public interface HttpClientRequestProcessor {

  /**
   * Performs HTTP GET request
   * @param resource URI for resource
   * @param parameters parameters for request
   * @return JSON with response
   * @throws IOException in case of failure with the connection
   * @throws JSONException invalid JSON provided by server
   */
  JSONObject get(String resource, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException;
  
  /**
   * Performs HTTP POST request
   * @param resource URI for resource
   * @param parameters parameters for request
   * @return JSON with response
   * @throws IOException in case of failure with the connection
   * @throws JSONException invalid JSON provided by server
   */
  JSONObject post(String resource, List<NameValuePair> parameters)
  throws IOException, JSONException, HttpException;
  
  /**
   * Performs HTTP POST request
   * @param resource URI for resource
   * @param entity parameters for request
   * @return JSON with response
   * @throws IOException in case of failure with the connection
   * @throws JSONException invalid JSON provided by server
   */
  JSONObject post(String resource, HttpEntity entity)
  throws IOException, JSONException, HttpException;
  
  /**
   * Performs HTTP PUT request
   * @param resource URI for resource
   * @param parameters parameters for request
   * @return JSON with response
   * @throws IOException in case of failure with the connection
   * @throws JSONException invalid JSON provided by server
   */
  JSONObject put(String resource, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException;
  
  /**
   * Performs HTTP DELETE request
   * @param resource URI for resource
   * @param parameters parameters for request
   * @return JSON with response
   * @throws IOException in case of failure with the connection
   * @throws JSONException invalid JSON provided by server
   */
  JSONObject delete(String resource, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException;
}
