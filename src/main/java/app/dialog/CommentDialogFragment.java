/*
 * Shows an editable comment prefilled from the "title" argument. On the positive button it reports
 * the text to a CommentListener twice, first as a String and then as a Comment. Create it through
 * newInstance so getArguments() is not null, and attach the listener with setOnAddingListener
 * before it is shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callback.CommentListener;
import app.model.Comment;

import ru.pridezo.autocolor.R;

public class CommentDialogFragment extends DialogFragment {

    public Activity mActivity;
    public Context mContext;

    /**
     * Held only in this instance; if the system recreates the fragment, the field starts null and
     * the positive button just closes the dialog.
     */
    public CommentListener commentDialogCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String comment = getArguments().getString("title", "");
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // Dialog title
        builder.setTitle(R.string.menu_add_comments);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflating with a null parent leaves the layout parameters on the XML root unapplied; the
        // AlertDialog provides the container.
        View dialogView = inflater.inflate(R.layout.fragment_comments, null);

        EditText editTextComments = dialogView.findViewById(R.id.editTextComments);
        editTextComments.setText(comment);

        // Custom content view
        builder.setView(dialogView);

        // The String overload runs first, then a Comment built from the same text, so a listener
        // that implements both receives the text twice.
        builder.setPositiveButton(android.R.string.yes, ((dialog, which) -> {
            if (commentDialogCallback != null){
                commentDialogCallback.isPositiveClick(editTextComments.getText().toString());
                Comment comments = new Comment(editTextComments.getText().toString());
                commentDialogCallback.isPositiveClick(comments);
            }
            dismiss();
        }));

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> dismiss();
        // Negative button text and listener
        builder.setNegativeButton(android.R.string.no, dialogClickListener);

        return builder.create();
    }

    public static CommentDialogFragment newInstance(String message) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAddingListener(CommentListener commentDialogCallback) {
        this.commentDialogCallback = commentDialogCallback;
    }

}
