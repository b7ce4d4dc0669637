/*
 * Defines a serializable group of ice breakers that can be read as a list or tested for emptiness.
 */
package com.obnerio.ilove.api.domain.icebreaker;

import java.io.Serializable;
import java.util.List;

public interface IceBreakers extends Serializable {

    boolean isEmpty();

    List<IceBreaker> getIceBreakers();

}
