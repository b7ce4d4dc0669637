/*
 * Collects user attributes keyed by name and writes them out as request parameters. Each public
 * put wraps the value in a single- or multi-value attribute and stores it under its key, replacing
 * any earlier entry of either kind. appendTo then asks each stored attribute to add its pairs,
 * named "user[key]" or "user[key][]", to the caller's list.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserAttributes implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A HashMap, so the order in which appendTo emits different keys is not fixed.
     */
    private Map<String, UserAttribute> attributes = new HashMap<String, UserAttribute>();

    public boolean isEmpty() {
        return attributes.size() == 0;
    }

    public boolean containsKey(String key) {
        return attributes.containsKey(key);
    }

    @SuppressWarnings("unchecked")
	public UserAttributes put(String key, String value) {
        put(key, new SimpleUserAttribute(key, value));
        return this;
    }

    @SuppressWarnings("unchecked")
	public UserAttributes put(String key, String[] value) {
        // Arrays.asList wraps the array rather than copying it, so later changes to the array show
        // in the emitted values.
        put(key, new MultiValueUserAttribute(key, Arrays.asList(value)));
        return this;
    }

    @SuppressWarnings("unchecked")
	public UserAttributes put(String key, List<String> value) {
        put(key, new MultiValueUserAttribute(key, value));
        return this;
    }

    public UserAttributes remove(String key) {
        attributes.remove(key);
        return this;
    }

    /**
     * Only checks that a "pin" entry exists, whatever its value.
     */
    public boolean hasPremiumCode() {
        return containsKey("pin");
    }

    public void appendTo(List<NameValuePair> parameters) {
        for (Map.Entry<String, UserAttribute> entry : attributes.entrySet()) {
            entry.getValue().appendTo(parameters);
        }
    }

    /**
     * A null attribute removes the key instead of storing it.
     */
    private void put(String key, UserAttribute userAttribute) {
        if (userAttribute == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, userAttribute);
        }
    }

    private class SimpleUserAttribute implements UserAttribute {
        private String key;
        private String value;

        SimpleUserAttribute(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void appendTo(List<NameValuePair> list) {
            list.add(new BasicNameValuePair("user[" + key + "]", value));
        }
    }

    private class MultiValueUserAttribute implements UserAttribute {
        private String key;
        private List<String> values;

        MultiValueUserAttribute(String key, List<String> values) {
            this.key = key;
            this.values = values;
        }

        /**
         * An empty or null list still emits one "user[key][]" pair with an empty value, so the key
         * is always sent; ["de", "en"] emits two pairs with the same name.
         */
        public void appendTo(List<NameValuePair> list) {
            if (values == null || values.size() == 0) {
                list.add(new BasicNameValuePair("user[" + key + "][]", ""));
            } else {
                for (String value : values) {
                    list.add(new BasicNameValuePair("user[" + key + "][]", value));
                }
            }
        }
    }
}
