/*
 * Serializable bean holding one question's id, a description string and a set of answer ids, with
 * plain getters and setters. Its package-private fields start null until set.
 */
package rank.matix.model;

import java.io.Serializable;
import java.util.HashSet;

public class AnswerModel implements Serializable {

    String questionId;
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public HashSet<String> getAnswerIdList() {
        return answerIdList;
    }

    public void setAnswerIdList(HashSet<String> answerIdList) {
        this.answerIdList = answerIdList;
    }

    /**
     * A HashSet keeps a repeated answer id only once, and it does not iterate in insertion order.
     */
    HashSet<String> answerIdList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    String description;
}
