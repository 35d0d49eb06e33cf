/*
 * Receives a confirmed comment as plain text and as a Comment.
 */
package app.callback;

import app.model.Comment;

public interface CommentListener {
    void isPositiveClick(String message);

    void isPositiveClick(Comment comment);
}
