package au.com.welvavan.evie.Views;

import android.content.Context;

import au.com.welvavan.evie.Models.AppSettings;

/**
 * The end-user licence agreement (text 100), shown at once; it closes only by Accept or Decline.
 */
public abstract class ConfirmView extends ConfirmDialog {

    /**
     * It shows itself as soon as it is made.
     */
    public ConfirmView(Context context) {
        super(context);
        setTitle("End User Licence Agreement");
        setMessage(AppSettings.getInstance(context).getLocalizedString(100));
        setNegativeButton("Decline", v -> onResult(false));
        setPositiveButton("Accept", v -> onResult(true));
        // Back and outside taps do nothing, so a result always comes from one of the two buttons.
        setCancelable(false);
        show();
    }

    protected abstract void onResult(boolean accepted);
}
