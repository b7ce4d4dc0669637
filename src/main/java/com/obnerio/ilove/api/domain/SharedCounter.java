/*
 * A read-only item count that can be serialized along with whatever holds it.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;

/**
 * A count of things a user has, and how many of them the viewer shares.
 */
public interface SharedCounter extends Serializable {
    int getCount();
}
