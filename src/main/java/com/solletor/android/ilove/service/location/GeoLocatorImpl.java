/*
 * Resolves addresses for coordinates and for place names. Coordinates go to Android's Geocoder
 * first; when it fails or finds nothing, they go to a web geocoding service over HTTP. Place names
 * go straight to that service. Both web paths build a URL from the per-environment base, parse the
 * JSON reply and map up to ten results into Address objects. Failures are logged and turned into
 * null or an empty list rather than thrown.
 */
package com.solletor.android.ilove.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.io.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocatorImpl implements GeoLocator {
    @Inject private Context context;
    /**
     * This binding is optional: if no HttpClient is bound, the field stays null and the web
     * lookups end in the catch blocks of the public methods.
     */
    @Inject(optional = true) private HttpClient httpClient;

    @Override
    public Address locate(double latitude, double longitude) {
        List<Address> addresses = null;

        try {
            Geocoder geocoder = new Geocoder(getApplicationContext());
            // Asks for at most one match, since only the first address is returned.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            Log.w("iLOVE", "Native Geocoder fail", e);
        }

        // The web service is tried when the Geocoder threw, returned null or returned no matches.
        if( addresses == null || addresses.isEmpty() ) {
            try {
                JSONObject addressesJson = findByCoordinates(latitude, longitude);
                addresses = convertResults(addressesJson);
            } catch (Exception e) {
                Log.w("iLOVE", "Direct web geocoder fail with coordinates", e);
            }
        }

        // Returns null when neither source found anything.
        return addresses != null && addresses.size() > 0 ? addresses.get(0) : null;
    }

    @Override
    public List<Address> locate(String locationName) {
        List<Address> list;
        // A null or empty name skips the network and returns an empty list.
        if( StringUtils.isEmpty(locationName) ) {
            list = emptyList();
        }else {
            try {
                JSONObject json = findByLocationName(locationName);
                list = convertResults(json);
            } catch (Exception e) {
                Log.w("iLOVE", "Find by location name fail!", e);
                // Any failure here, including an HTTP error status, bad JSON or a missing field,
                // yields an empty list instead of an exception.
                list = emptyList();
            }
        }
        return list;
    }

    private Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /**
     * The web geocoding service of the current environment, from the manifest meta-data
     * "ilove.geocoder.url.&lt;environment&gt;", Google's by default.
     */
    private String getGeocoderUrl() {
        return ApplicationUtils.getMetaData(context, "ilove.geocoder.url." + ApplicationUtils.getEnvironment(context), "http://maps.google.com");
    }

    /**
     * Caps the results converted from one reply; for example, a reply with 15 entries yields 10
     * addresses.
     */
    private static final int MAX_RESULTS = 10;
    private List<Address> convertResults(JSONObject json) throws JSONException {
        List<Address> addresses = new ArrayList<Address>();
        // A null body (an empty 200 reply) or a reply without a results array gives an empty list.
        if( json != null && json.has("results") ) {
            JSONArray results = json.getJSONArray("results");
            for(int i=0; i < results.length() && i < MAX_RESULTS; i++) {
                JSONObject result = results.getJSONObject(i);
                Address address = buildAddressFromJson(result);
                addresses.add(address);
            }
        }
        return addresses;
    }

    private Address buildAddressFromJson(JSONObject json) throws JSONException {
        Address address = new Address( Locale.getDefault() );
        // getString and getJSONObject throw when a field is missing, so one malformed result fails
        // the whole conversion.
        address.setAddressLine(0, json.getString("formatted_address") );

        JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
        address.setLatitude( location.getDouble("lat") );
        address.setLongitude( location.getDouble("lng") );

        fillAddressComponents(address, json);
        return address;
    }

    /**
     * Scans every component and each of its types, keeping the first locality, postal code and
     * country found. Later matches are ignored because each setter runs only while its field is
     * still null.
     */
    private void fillAddressComponents(Address address, JSONObject result) throws JSONException {
        JSONArray addressComponents = result.getJSONArray("address_components");
        for(int i=0; i < addressComponents.length(); i++) {
            JSONObject addressComponent = addressComponents.getJSONObject(i);
            JSONArray types = addressComponent.getJSONArray("types");
            for(int j=0; j < types.length(); j++){
                String type = types.getString(j);

                if(address.getLocality() == null && "locality".equalsIgnoreCase( type ) ) {
                    address.setLocality( addressComponent.getString("long_name") );
                }else if(address.getPostalCode() == null &&  "postal_code".equalsIgnoreCase( type )) {
                    address.setPostalCode( addressComponent.getString("long_name") );
                }else if(address.getCountryCode() == null && "country".equalsIgnoreCase( type ) ) {
                    // The short name becomes the country code and the long name the country name,
                    // e.g. short "DE" and long "Germany".
                    address.setCountryCode( addressComponent.getString("short_name") );
                    address.setCountryName( addressComponent.getString("long_name") );
                }
            }
        }
    }
    private JSONObject findByCoordinates(double latitude, double longitude) throws IOException, JSONException, HttpException {
        // The latlng parameter is GeoLocation's string form and is not URL-encoded here.
        String latlng = new GeoLocation(latitude, longitude).toString();
        // The region parameter is the default locale's country, e.g. region=US under an en_US
        // locale.
        String url = String.format("%s/maps/api/geocode/json?latlng=%s&ka&sensor=false&region=%s", getGeocoderUrl(), latlng, Locale.getDefault().getCountry());
        return parseResponse(httpClient.execute(new HttpGet(url)));
    }

    private JSONObject findByLocationName(String locationName) throws IOException, JSONException, HttpException {
        // The name is UTF-8 URL-encoded so that spaces and commas survive the query string, e.g.
        // "New York" becomes "New+York".
        locationName = URLEncoder.encode(locationName, "utf-8");
        String url = String.format("%s/maps/api/geocode/json?address=%s&ka&sensor=false&region=%s", getGeocoderUrl(), locationName, Locale.getDefault().getCountry());
        return parseResponse( httpClient.execute(new HttpGet(url)) );
    }
    private JSONObject parseResponse(HttpResponse response) throws IOException, JSONException, HttpException {
        InputStream content = null;
        BufferedReader reader = null;
        try {
            content = response.getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(content));
            StringBuilder contentLines = new StringBuilder();
            // Lines are trimmed and concatenated with no separator before parsing.
            for(String line=reader.readLine(); line != null; line = reader.readLine()) {
                contentLines.append(line.trim());
            }
            // The body is read before the status is checked, so a non-200 reply can carry its body
            // in the HttpException message.
            switch (response.getStatusLine().getStatusCode()) {
                case 200:
                    // An empty 200 body gives null, which convertResults treats as no results.
                    return contentLines.length() > 0 ? new JSONObject(contentLines.toString()) : null;
                default:
                    throw new HttpException(contentLines.toString());
            }
        }finally {
            // Closes both streams in every case, including after a thrown HttpException.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(content);
        }
    }

    private List<Address> emptyList() {
        // This is the shared immutable empty list, so callers should not add to what
        // locate(String) returns.
        return Collections.emptyList();
    }

}
