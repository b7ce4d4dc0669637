/*
 * Holds one open-question answer as a plain serializable value. The id, question id and question
 * text are fixed at construction, and the answer is the single mutable part, replaced through
 * setAnswer.
 */
package com.obnerio.ilove.api.domain.profile;

public class OpenQuestionAnswerImpl implements OpenQuestionAnswer {

  private static final long serialVersionUID = 1L;

  private final Integer id;

  private final Integer questionId;

  private final String questionText;

  /**
   * Not final, so setAnswer can overwrite it after construction; the constructor checks none of
   * the four values, so any of them may be null.
   */
  private String answer;

  public OpenQuestionAnswerImpl(
      final Integer id, final Integer questionId, final String questionText,
      final String answer) {
    this.id = id;
    this.questionId = questionId;
    this.questionText = questionText;
    this.answer = answer;
  }

  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public Integer getQuestionId() {
    return questionId;
  }

  @Override
  public String getQuestionText() {
    return questionText;
  }

  @Override
  public String getAnswer() {
    return answer;
  }

  @Override
  public void setAnswer(final String answer) {
    this.answer = answer;
  }

  @Override
  public String toString() {
    // Yields the fully qualified class name followed by the fields, e.g.
    // OpenQuestionAnswerImpl:{id=1;questionId=2;questionText=...;answer=...}, with null fields
    // printed as "null".
    final StringBuilder sb = new StringBuilder(
        OpenQuestionAnswerImpl.class.getName());

    sb.append(":{");
    sb.append("id=").append(getId());
    sb.append(";questionId=").append(getQuestionId());
    sb.append(";questionText=").append(getQuestionText());
    sb.append(";answer=").append(getAnswer());
    sb.append("}");

    return sb.toString();
  }
}
