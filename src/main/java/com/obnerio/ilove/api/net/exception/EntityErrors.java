/*
 * A list of EntityError values that skips duplicates when filled through add(attribute, message,
 * defaultMessage). A duplicate means an equal attribute and an equal message, ignoring case. Both
 * fromJson factories parse arrays of arrays, each inner array holding attribute, message and
 * default message in that order, and feed every entry through that deduplicating add. The varargs
 * constructor and the inherited add(EntityError) do no such check.
 */
package com.obnerio.ilove.api.net.exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityErrors extends ArrayList<EntityError> implements
        Serializable {

    private static final long serialVersionUID = 1L;

    public EntityErrors(final EntityError... entityErrors) {
        Collections.addAll(this, entityErrors);
    }

    public void add(final String attribute, final String message,
            final String defaultMessage) {
        // The default message plays no part in the check. Adding ["name", "blank", "A"] and then
        // ["NAME", "Blank", "B"] keeps only the first entry.
        if (!has(attribute, message)) {
            add(new EntityError(attribute, message, defaultMessage));
        }
    }

    /**
     * Linear scan that stops at the first match. It calls equalsIgnoreCase on the stored values,
     * so each stored attribute and message must be non-null.
     */
    public boolean has(final String attribute, final String message) {
        boolean has = false;
        for (final EntityError entityError : this) {
            if (entityError.getAttribute().equalsIgnoreCase(attribute)
                    && entityError.getMessage().equalsIgnoreCase(message)) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Parses a top-level JSON array. Every inner array needs at least three elements, or getString
     * throws JSONException.
     */
    public static EntityErrors fromJson(final String json) throws JSONException {
        final EntityErrors entityErrors = new EntityErrors();
        final JSONArray entityErrorsArray = new JSONArray(json);
        for (int i = 0; i < entityErrorsArray.length(); ++i) {
            // The cast throws ClassCastException if an element is not itself a JSONArray.
            final JSONArray entityErrorArray = (JSONArray) entityErrorsArray
                    .get(i);

            final String attribute = entityErrorArray.getString(0);
            final String message = entityErrorArray.getString(1);
            final String defaultMessage = entityErrorArray.getString(2);

            entityErrors.add(attribute, message, defaultMessage);
        }
        return entityErrors;
    }

    public static EntityErrors fromJson(final JSONObject json)
            throws JSONException {
        final EntityErrors entityErrors = new EntityErrors();
        // Reads the array under the "errors" key. Here, unlike the string overload, the third
        // element is optional: ["email", "taken"] yields a null default message.
        final JSONArray entityErrorsArray = json.getJSONArray("errors");
        for (int i = 0; i < entityErrorsArray.length(); ++i) {
            final JSONArray entityErrorArray = (JSONArray) entityErrorsArray
                    .get(i);

            final String attribute = entityErrorArray.getString(0);
            final String message = entityErrorArray.getString(1);
            final String defaultMessage = entityErrorArray.length() > 2 ? entityErrorArray
                    .getString(2) : null;

            entityErrors.add(attribute, message, defaultMessage);
        }
        return entityErrors;
    }
}
