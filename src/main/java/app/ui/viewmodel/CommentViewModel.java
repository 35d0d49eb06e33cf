package app.ui.viewmodel;

import b.p.q;
import b.p.z;

import app.model.Comment;

import java.util.List;

/**
 * Holds the comment being posted and the comment list for observers.
 */
public class CommentViewModel extends z {

    public q<Comment> commentMutableLiveData = new q<>();
    public q<List<Object>> listCommentMutableLiveData = new q<>();

    public void setCommentModel(Comment comment) {
        // The field is public and can be reassigned, so a null holder is skipped.
        if (commentMutableLiveData != null) {
            commentMutableLiveData.i(comment);
        }
    }

    public void setListCommentMutableLiveData(List<Object> list) {
        listCommentMutableLiveData.i(list);
    }

    public q<Comment> getCommentModel() {
        return commentMutableLiveData;
    }

    public q<List<Object>> getListCommentMutableLiveData() {
        return listCommentMutableLiveData;
    }
}
