/*
 * Holds a single Comment and a list of comments in LiveData, both created eagerly and set by
 * callers. Observers of each getter see the latest value passed to the matching setter.
 */
package app.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.Comment;

import java.util.List;

public class CommentViewModel extends ViewModel {

    public MutableLiveData<Comment> commentMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Object>> listCommentMutableLiveData = new MutableLiveData<>();

    public void setCommentModel(Comment comment) {
        // The field is public and could be set to null from outside. In that case the update is
        // skipped.
        if (commentMutableLiveData != null) {
            commentMutableLiveData.setValue(comment);
        }
    }

    public void setListCommentMutableLiveData(List<Object> list) {
        // There is no null check here, so a null list is stored as the value.
        listCommentMutableLiveData.setValue(list);
    }

    public MutableLiveData<Comment> getCommentModel() {
        return commentMutableLiveData;
    }

    public MutableLiveData<List<Object>> getListCommentMutableLiveData() {
        return listCommentMutableLiveData;
    }
}
