/*
 * A user attribute writes itself as one or more name-value pairs into a caller's list.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public interface UserAttribute extends Serializable {
    public void appendTo(List<NameValuePair> existingAttributes);
}
