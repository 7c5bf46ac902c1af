/*
 * Callback that passes survey content to the implementer as an HTML string.
 */
package rank.matix.interfaces;

public interface SurveyLoginPageFeedbackInterface {
    public void getSurveyQuestion(String html);
}
