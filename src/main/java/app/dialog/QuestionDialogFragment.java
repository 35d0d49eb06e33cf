/*
 * Asks a yes/no question taken from the QUESTION argument and calls
 * QuestionCallback.isPositiveClick only when the positive button is pressed; the negative button
 * just closes the dialog. newInstance supplies the arguments, and setOnAddingListener attaches the
 * callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callback.QuestionCallback;

public class QuestionDialogFragment extends DialogFragment {

    public static final String QUESTION = "question";

    public QuestionCallback iQuestionCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key shows "?", but if the arguments are absent altogether, getArguments()
        // returns null and this line throws.
        String question = getArguments().getString(QUESTION, "?");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Dialog message
        builder.setMessage(question);

        // With no callback attached, yes still closes the dialog and does nothing else. The
        // callback is not kept when the system recreates the fragment.
        builder.setPositiveButton(android.R.string.yes, ((dialog, which) -> {
            if (iQuestionCallback != null){
                iQuestionCallback.isPositiveClick();
            }
            dialog.dismiss();
        }));

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> dialog.dismiss();
        // Negative button text and listener
        builder.setNegativeButton(android.R.string.no, dialogClickListener);

        return builder.create();
    }

    public static QuestionDialogFragment newInstance(String message) {
        QuestionDialogFragment fragment = new QuestionDialogFragment();
        Bundle args = new Bundle();
        args.putString(QUESTION, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAddingListener(QuestionCallback iQuestionCallback) {
        this.iQuestionCallback = iQuestionCallback;
    }

}
