package au.com.welvavan.evie.Views;

import android.content.Context;

import au.com.welvavan.evie.Models.AppSettings;

/**
 * Asks the user to agree to the social features (comments, public profile) and shows itself.
 * Agreeing is remembered for the session in AppSettings.commentsConfirmed.
 */
public abstract class BaseDialog extends ConfirmDialog {

    /**
     * Making one displays it, because show() is the last step here.
     */
    public BaseDialog(final Context context) {
        super(context);
        setTitle("Confirm");
        setMessage(AppSettings.getInstance(context).getLocalizedString(101));
        setNegativeButton("No", v -> onResult(false));
        setPositiveButton("Yes", v -> {
            // The flag is set before onResult(true), so the handler already sees the agreement.
            AppSettings.getInstance(context).commentsConfirmed = true;
            onResult(true);
        });
        show();
    }

    protected abstract void onResult(boolean confirmed);
}
