/*
 * Builds an AlertDialog around a single EditText, optionally prefilled; subclasses implement
 * onConfirm to check or use the entered text, and decide by its return value whether the dialog
 * closes.
 */
package au.com.welvavan.evie.Models;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Asks for a line of text; OK hands it to onConfirm, which closes the dialog by returning true.
 */
public abstract class PromptDialog extends AlertDialog {

    private final EditText input;

    public PromptDialog(Context context, int titleResId, int messageResId) {
        this(context, titleResId, messageResId, "");
    }

    public PromptDialog(Context context, int titleResId, int messageResId, String text) {
        super(context);
        input = new EditText(context);
        input.setText(text);
        setTitle(titleResId);
        setMessage(context.getString(messageResId));
        setView(input);
        // Passing null listeners still creates both buttons; Cancel keeps the default behaviour of
        // closing the dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getButton only returns the button once onCreate has run, so the listener is replaced
        // here; this stops the default close on click, leaving the dialog open whenever onConfirm
        // returns false.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            if (onConfirm(input.getText().toString())) {
                dismiss();
            }
        });
    }

    public abstract boolean onConfirm(String input);
}
