/*
 * Joins the values of all given headers with no separator: "a" and "b" give "ab", and an empty
 * array gives an empty string.
 */
package com.solletor.android.ilove.util;

import org.apache.http.Header;

public class HttpUtils {

    public static String buildValueFor(Header[] headers) {
        StringBuilder value = new StringBuilder();
        for (Header header : headers) {
            value.append(header.getValue());
        }
        return value.toString();
    }

}
