package app.pdf;

/**
 * The screen a FeedbackImageAdapter reports to (the feedback page).
 */
public interface FeedbackHost {
}
