/*
 * Callback that tells the implementer, as a boolean, whether feedback was submitted.
 */
package rank.matix.interfaces;

public interface FeedbackCompletedInterface {
    public void onFeedbackSubmitted(boolean isFeedbackSubmitted);
}
