/*
 * Bundles a question's text, an int id and two string arrays of answer ids and answer values, with
 * plain getters and setters. Unlike the other survey models, this class is not Serializable.
 */
package rank.matix.model;

/**
 * Surveyer question answers
 *
 */

public class SurveyerQuestionAnswer {

    private String question;
    private String[] arrAnswerId;
    private String[] arrAnswerValues;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * As a primitive int, an unset id reads as 0 rather than null.
     */
    private int questionId;

    public String[] getArrAnswerId() {
        return arrAnswerId;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array change this
     * object.
     */
    public void setArrAnswerId(String[] arrAnswerId) {
        this.arrAnswerId = arrAnswerId;
    }

    public String[] getArrAnswerValues() {
        return arrAnswerValues;
    }

    public void setArrAnswerValues(String[] arrAnswerValues) {
        this.arrAnswerValues = arrAnswerValues;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
