/*
 * Passes comment-dialog callbacks to a ColorDetailsFragment by reading and writing that fragment's
 * public fields. The Comment overload adds the signed-in user's name, uid and photo, marks the
 * comment public and adds a server-side timestamp placeholder, then hands the comment to the
 * fragment's view model. The String overload saves a plain note on the fragment's color item
 * through the presenter and shows it in the fragment's text view.
 */
package app.dialog;

import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ServerValue;

import app.callback.CommentListener;
import app.model.Comment;

import java.util.HashMap;

import ru.pridezo.autocolor.Fragments.ColorDetailsFragment;

public class ColorDetailsCommentListener implements CommentListener {
    /**
     * Both callbacks read the activity, flags, item, presenter, view model and text view from this
     * fragment, so the fragment must be fully set up before any click arrives.
     */
    public final ColorDetailsFragment colorDetailsFragment;

    public ColorDetailsCommentListener(ColorDetailsFragment fragment) {
        this.colorDetailsFragment = fragment;
    }

    @Override
    public void isPositiveClick(Comment positiveModel) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // A public comment needs a signed-in, non-anonymous user and disable_ads set
        if (firebaseUser == null || firebaseUser.isAnonymous() || !colorDetailsFragment.disable_ads) {
            // When disable_ads is false, the method returns without any message. The toast appears
            // only when disable_ads is true but the user is missing or anonymous.
            if (colorDetailsFragment.disable_ads) {
                Toast.makeText(colorDetailsFragment.mActivity, "Autorization failed!", Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        positiveModel.setName(firebaseUser.getDisplayName());
        positiveModel.setUid(firebaseUser.getUid());
        Uri photoUrl = firebaseUser.getPhotoUrl();
        // getPhotoUrl can return null, and a missing photo is stored as null rather than as text.
        positiveModel.setPhotoUrl(photoUrl != null ? photoUrl.toString() : null);
        positiveModel.setPublic(true);
        HashMap<String, Object> map = new HashMap<>();
        // ServerValue.TIMESTAMP is a Firebase Realtime Database placeholder that the server
        // replaces with its own time on write, so "timeStamp" ends up holding server time, not the
        // device clock.
        map.put("timeStamp", ServerValue.TIMESTAMP);
        positiveModel.setCommentTimeStamp(map);
        colorDetailsFragment.colorDetailsViewModel.setCommentModel(positiveModel);
    }

    @Override
    public void isPositiveClick(String comment) {
        // The item is updated first so that the presenter saves the new text. The view is then set
        // to the same string.
        colorDetailsFragment.item.setComment(comment);
        colorDetailsFragment.presenter.updateColorItem(colorDetailsFragment.item);
        colorDetailsFragment.textViewComment.setText(comment);
    }
}
