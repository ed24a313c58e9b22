/*
 * An app-styled alert with its own title, message and two buttons from confirm_dialog. Both
 * buttons use AppSettings colour 8. Each setter writes straight into its view. A bound button runs
 * its listener, if there is one, and then always dismisses the dialog. setSingleButton removes the
 * negative button from the layout.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.AppSettings;

/**
 * App-styled alert with a title, a message and up to two buttons. A button runs its listener, if
 * any, and closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);

        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) findViewById(R.id.confirm_dialog_message);
        positiveButton = (Button) findViewById(R.id.confirm_dialog_positive);
        negativeButton = (Button) findViewById(R.id.confirm_dialog_negative);

        int colour = AppSettings.getInstance(context).getColor(8);
        positiveButton.setTextColor(colour);
        negativeButton.setTextColor(colour);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
    }

    /** Leaves the positive button alone on the dialog. */
    public void setSingleButton() {
        // bindButton makes its button visible again, so setNegativeButton after this brings the
        // second button back.
        negativeButton.setVisibility(View.GONE);
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Makes binding also reveal the button, whatever its earlier visibility was.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // A null listener makes the button just close the dialog.
            if (listener != null) {
                listener.onClick(v);
            }
            // Runs after the listener, so the listener is called while the dialog is still
            // showing.
            dismiss();
        });
    }
}
