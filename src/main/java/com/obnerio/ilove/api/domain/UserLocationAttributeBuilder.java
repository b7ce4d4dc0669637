/*
 * Adds a coordinate pair, formatted by GeoLocation, under the "latlng_assignment" key of the
 * inherited attribute builder.
 */
package com.obnerio.ilove.api.domain;

public class UserLocationAttributeBuilder extends UserAttributesBuilder {
    public static UserLocationAttributeBuilder newBuilder() {
        return new UserLocationAttributeBuilder();
    }

    public UserLocationAttributeBuilder location(Double latitude, Double longitude) {
        // If either coordinate is null nothing is put, and the builder is left unchanged.
        if (latitude != null && longitude != null) {
            put("latlng_assignment", new GeoLocation(latitude, longitude).toString());
        }
        return this;
    }

    public boolean hasLocation() {
        return containsKey("latlng_assignment");
    }
}
