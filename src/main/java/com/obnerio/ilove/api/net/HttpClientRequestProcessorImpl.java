/*
 * Sends GET, POST, PUT and DELETE requests through an injected Apache HttpClient and turns each
 * response into a JSONObject or an exception. Each public method builds the URL from the injected
 * ApiConfig and encodes list parameters as UTF-8, in the query string for GET and DELETE or as a
 * form body for POST and PUT. execute runs the request and hands the response to parseResponse.
 * parseResponse reads the whole body, repairs malformed JSON and maps status codes to exception
 * types; only 200, 201 and 202 return a value.
 */
package com.obnerio.ilove.api.net;

import com.google.inject.Inject;
import com.obnerio.ilove.api.config.ApiConfig;
import com.obnerio.ilove.api.net.exception.EntityErrors;
import com.obnerio.ilove.api.net.exception.HttpBadRequestException;
import com.obnerio.ilove.api.net.exception.HttpForbiddenException;
import com.obnerio.ilove.api.net.exception.HttpInternalServerException;
import com.obnerio.ilove.api.net.exception.HttpNotAcceptableException;
import com.obnerio.ilove.api.net.exception.HttpNotFoundException;
import com.obnerio.ilove.api.net.exception.HttpServiceUnavailableException;
import com.obnerio.ilove.api.net.exception.HttpUnprocessableEntityException;
import com.obnerio.io.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientRequestProcessorImpl implements HttpClientRequestProcessor {
  
  /**
   * Guice sets this field and httpClient only when the injector creates or injects the instance;
   * one built with new has null fields.
   */
  @Inject private ApiConfig config;

  @Inject private HttpClient httpClient;

  @Override
  public JSONObject get(String resource, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException {
    String url = getConfig().buildResourceUrl(resource);
    // An empty list still appends '?', giving 'url?'; pairs are form-encoded, so name=a b becomes
    // 'url?name=a+b'.
    String queryString = URLEncodedUtils.format(parameters, "UTF-8");
    HttpGet get = new HttpGet(String.format("%s?%s", url, queryString));
    // The parameter list is forwarded only so the 400, 403, 404 and 406 exceptions can report it.
    return execute(get, parameters);
  }

  @Override
  public JSONObject post(String resource, List<NameValuePair> parameters)
  throws IOException, JSONException, HttpException {
    final HttpPost post = new HttpPost(getConfig().buildResourceUrl(resource));
    post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
    return execute(post, parameters);
  }
  
  @Override
  public JSONObject post(String resource, HttpEntity entity)
  throws IOException, JSONException, HttpException {
    final HttpPost post = new HttpPost(getConfig().buildResourceUrl(resource));
    post.setEntity(entity);
    // A raw entity has no parameter list, so any error exception receives null parameters.
    return execute(post, null);
  }
  
  @Override
  public JSONObject put(String resource, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException {
    HttpPut put = new HttpPut(getConfig().buildResourceUrl(resource));
    put.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
    return execute(put, parameters);
  }
  
  @Override
  public JSONObject delete(String resource, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException {
    String url = getConfig().buildResourceUrl(resource);
    String queryString = URLEncodedUtils.format(parameters, "UTF-8");
    HttpDelete delete = new HttpDelete(String.format("%s?%s", url, queryString));
    return execute(delete, parameters);
  }

  /**
   * Executes http request and parses the response
   * @return The response object in JSON format
   * @throws IOException in case of failure with the connection
   * @throws JSONException invalid response
   */
  private JSONObject execute(HttpUriRequest request, List<NameValuePair> parameters) 
  throws IOException, JSONException, HttpException {
    return parseResponse(request, getHttpClient().execute(request), parameters);
  }
  
  private JSONObject parseResponse(HttpUriRequest request, 
    HttpResponse response, List<NameValuePair> requestParameters) 
  throws IOException, JSONException, HttpException {
    InputStream content = null;
    BufferedReader reader = null;
    // Stays null unless a success status has a body that is not empty, so an empty 200 body
    // returns null.
    JSONObject json = null;
    
    try {
      // The whole body is read as UTF-8 up front; a StringBuilder lets later steps edit it in
      // place.
      StringBuilder body = new StringBuilder(EntityUtils.toString(response.getEntity(), "UTF-8"));
      
      switch (response.getStatusLine().getStatusCode()) {
        case 200: case 201: case 202:
        {
          json = convertBodyToJson(body);
          
          // A success status whose JSON has an 'errors' key is still treated as failure, so a 200
          // with {"errors":...} throws instead of returning.
          if (json != null && json.has("errors")) {
            throw new HttpUnprocessableEntityException(EntityErrors.fromJson(json));
          }
          break;
        }
        case 400:
        {
          prependRequestInfo(body, request, response.getStatusLine());
          throw new HttpBadRequestException(body.toString(), requestParameters);
        }
        case 401:
        {
          JSONObject error = convertBodyToJson(body);
          
          // This is HttpClient's AuthenticationException, which extends HttpException, not the one
          // in api.exception. The 'error' string becomes its message when present, and a 401 body
          // that is not JSON raises JSONException instead.
          if (error != null && error.has("error")) {
            throw new AuthenticationException(error.getString("error"));
          } else {
            throw new AuthenticationException();
          }
        }
        case 403:
        {
          StringBuilder message = new StringBuilder();
          // The 403 message holds only the status line and path; the body travels separately as
          // parsed JSON, or as null when it is empty.
          prependRequestInfo(message, request, response.getStatusLine());
          throw new HttpForbiddenException(message.toString(), convertBodyToJson(body), requestParameters);
        }
        case 404:
        {
          prependRequestInfo(body, request, response.getStatusLine());
          throw new HttpNotFoundException(body.toString(), requestParameters);
        }
        case 406:
        {
          prependRequestInfo(body, request, response.getStatusLine());
          throw new HttpNotAcceptableException(body.toString(), requestParameters);
        }
        case 422:
        {
          // The 422 body goes to EntityErrors as raw text and, unlike the success path, skips
          // fixBadJson.
          throw new HttpUnprocessableEntityException(EntityErrors.fromJson(body.toString()));
        }
        case 500:
        {
          throw new HttpInternalServerException();
        }
        case 503:
        {
          throw new HttpServiceUnavailableException();
        }
        default:
          // Any other status, including 204 or 304, becomes a plain HttpException carrying the
          // status, path and body.
          prependRequestInfo(body, request, response.getStatusLine());
          throw new HttpException(body.toString());
      }
      
    } finally {
      IOUtils.closeQuietly(reader);
      IOUtils.closeQuietly(content);
    }
    return json;
  }
  
  private JSONObject convertBodyToJson(final StringBuilder body) 
  throws JSONException {
    // An empty body, or one made only of space characters (which fixBadJson strips to ""), yields
    // null; any other text must parse or JSONException propagates.
    if (body.length() > 0) {
      final String fixedBody = fixBadJson(body);
      if (fixedBody.length() > 0) {
        return new JSONObject(fixedBody);
      }
    }
    return null;
  }
  
  private ApiConfig getConfig() {
    return config;
  }

  private HttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * Some responses are wrongly formed: they start with empty spaces
   * and have no root. Strips the leading spaces and wraps a bare
   * array in a 'users' root object.
   */
  private String fixBadJson(StringBuilder json) {
    while (json.length() > 0 && json.charAt(0) == ' ') {
      json.deleteCharAt(0);
    }
    
    // A body of two or more characters starting with '[' gets a root, e.g. '[1]' becomes
    // "{'users':[1]}", which org.json accepts despite the single quotes; a lone '[' fails to
    // parse.
    if (json.length() > 1 && json.charAt(0) == '[') {
      json.insert(0, "{'users':");
      json.append("}");
    }
    
    return json.toString();
  }
  
  private void prependRequestInfo(final StringBuilder message, 
    final HttpUriRequest request, final StatusLine statusLine) {
    // The inserts go at index 0 in reverse order, so the text reads status line, ' : ', path
    // without query, then the old text with no separator, e.g. 'HTTP/1.1 404 Not Found :
    // /usersBODY'.
    message.insert(0, request.getURI().getPath());
    message.insert(0, " : ");
    message.insert(0, statusLine.toString());
  }
}
