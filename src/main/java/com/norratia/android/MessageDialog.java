/*
 * A DialogFragment that shows one message with an OK button. The text and the finish flag live in
 * the arguments Bundle, so they survive when the fragment is recreated through the empty
 * constructor.
 */
package com.norratia.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** Shows a text with an OK button. */
public class MessageDialog extends DialogFragment {

    public MessageDialog() {
    }

    public MessageDialog(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        setArguments(args);
    }

    /** With finishActivity, the activity finishes once the user dismisses the text. */
    public MessageDialog(String text, boolean finishActivity) {
        this(text);
        // Relies on this(text) having set the arguments first; a missing flag reads false.
        getArguments().putBoolean("finishActivity", finishActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a dismissal while the fragment is resumed finishes the activity; one during
        // teardown does not.
        if (isResumed() && getArguments().getBoolean("finishActivity")) {
            getActivity().finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("text"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
