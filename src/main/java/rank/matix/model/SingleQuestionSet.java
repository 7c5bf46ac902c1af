package rank.matix.model;

/**
 * One survey question with its rating boxes. arrRatingNums and arrRatingValues pair up by
 * position: the number is the box id, the value its label.
 */
public class SingleQuestionSet {

    private String questionId;
    private String question;
    private String[] arrRatingNums;
    private String[] arrRatingValues;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String[] getArrRatingNums() {
        return arrRatingNums;
    }

    public void setArrRatingNums(String[] arrRatingNums) {
        this.arrRatingNums = arrRatingNums;
    }

    public String[] getArrRatingValues() {
        return arrRatingValues;
    }

    public void setArrRatingValues(String[] arrRatingValues) {
        this.arrRatingValues = arrRatingValues;
    }
}
