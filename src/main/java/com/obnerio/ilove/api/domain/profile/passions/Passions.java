/*
 * Serializable holder of a passion list that can report whether it is empty.
 */
package com.obnerio.ilove.api.domain.profile.passions;

import java.io.Serializable;
import java.util.List;

public interface Passions extends Serializable {

  boolean isEmpty();

  List<Passion> getPassions();
}
