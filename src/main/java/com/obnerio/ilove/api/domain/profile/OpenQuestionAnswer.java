/*
 * Serializable answer to an open question, in which only the answer text can change.
 */
package com.obnerio.ilove.api.domain.profile;

import java.io.Serializable;

public interface OpenQuestionAnswer extends Serializable {

  Integer getId();

  Integer getQuestionId();

  String getQuestionText();

  String getAnswer();

  void setAnswer(String answer);
}
