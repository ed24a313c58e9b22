/*
 * An AlertDialog with one EditText; title and message come from setContent, and the message
 * doubles as the field's error text. OK runs submit, which rejects empty input and, for type 6,
 * anything not shaped like an email address; a valid value closes the dialog and opens the system
 * chooser with an email addressed to it. The caller must set report before OK is pressed.
 */
package au.com.welvavan.evie.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import au.com.welvavan.evie.Models.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a value of the given type (6 = email address) and checks it; a valid address gets the
 * report sent to it by email (its file attached when it has one, else as text).
 */
public class ValidatedInputDialog extends AlertDialog {

    public JSONObject report;

    private final int type;
    private final EditText input;
    private String title;
    private String message;

    public ValidatedInputDialog(Context context, int type) {
        super(context);
        this.type = type;

        input = new EditText(context);
        if (type == 6) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        setView(input);
        // Null listeners still create both buttons; the positive one is rewired in onCreate, while
        // the negative keeps AlertDialog's default of dismissing.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setContent(String title, String message, boolean cancelable) {
        this.title = title;
        this.message = message;
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the button's own click listener keeps the dialog open on bad input, which a
        // DialogInterface listener could not do because AlertDialog dismisses after calling it.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> submit());
    }

    private void submit() {
        String value = input.getText().toString().trim();
        if (value.isEmpty() || (type == 6 && !Patterns.EMAIL_ADDRESS.matcher(value).matches())) {
            input.setError(message);
            return;
        }
        dismiss();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { value });
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (report.has("file")) {
            // The file path becomes a content URI under an authority equal to the package name,
            // and the flag lets the mail app read that file.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName(), new File(report.optString("file"))));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            try {
                intent.putExtra(Intent.EXTRA_TEXT, report.toString(2));
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
        getContext().startActivity(Intent.createChooser(intent, title));
    }
}
