/*
 * Single callback run when the user confirms a question dialog.
 */
package app.callback;

public interface QuestionCallback {
    void isPositiveClick();
}
