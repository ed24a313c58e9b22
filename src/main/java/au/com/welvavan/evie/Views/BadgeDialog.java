/*
 * Fills the info_popup layout from a NativePopupData, or from a module's settings through
 * fromModule. Title, message and button label are set directly. A picture is loaded from
 * imageBaseUrl only when there is an image name. The button always closes the dialog. If
 * setContentArguments was called, it also opens content through ActionDispatcher.openContent,
 * using the popup's templateId and moduleId.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Core.ContentArguments;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.ActivityCallbacks;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.NativePopupData;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import com.squareup.picasso.Picasso;

/**
 * Shows a native popup (title, message, picture, one button). With content arguments set, the
 * button opens the popup's module through the template registry; otherwise it only closes.
 */
public class BadgeDialog extends Dialog {

    private final ActivityCallbacks callbacks;
    private final NativePopupData data;
    /**
     * Null unless setContentArguments is called; it decides whether the button opens anything.
     */
    private ContentArguments arguments;

    public BadgeDialog(Context context, ActivityCallbacks callbacks, NativePopupData data) {
        super(context);
        this.callbacks = callbacks;
        this.data = data;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_popup);
        ((TextView) findViewById(R.id.info_popup_title)).setText(data.title);
        ((TextView) findViewById(R.id.info_popup_text)).setText(data.message);

        ImageView image = (ImageView) findViewById(R.id.info_popup_image);
        // An empty or null image name removes the picture from the layout, not just leaving it
        // blank.
        if (TextUtils.isEmpty(data.image)) {
            image.setVisibility(View.GONE);
        } else {
            // The picture URL is imageBaseUrl followed directly by the image name.
            Picasso.with(context).load(ApiEndpoints.imageBaseUrl + data.image).into(image);
        }

        Button button = (Button) findViewById(R.id.info_popup_primary);
        button.setText(data.button);
        button.setOnClickListener(v -> onButton());
    }

    /** A reminder module (title 1, text 2, picture 1) shown as a popup. */
    public BadgeDialog(Context context, ActivityCallbacks callbacks, ModuleRef module) {
        this(context, callbacks, fromModule(context, module));
    }

    /**
     * Uses the module's text fields 1 and 2 and its image field 1 from AppSettings. The button
     * label is always "OK".
     */
    private static NativePopupData fromModule(Context context, ModuleRef module) {
        AppSettings settings = AppSettings.getInstance(context);
        NativePopupData data = new NativePopupData();
        data.title = settings.getModuleString(module, 1);
        data.message = settings.getModuleString(module, 2);
        data.image = settings.getModuleImage(module, 1);
        data.button = "OK";
        return data;
    }

    /**
     * Must be called before the button is pressed to have any effect; it can be replaced or set to
     * null to make the button only close.
     */
    public void setContentArguments(ContentArguments arguments) {
        this.arguments = arguments;
    }

    private void onButton() {
        // The dialog closes first, whether or not content is opened.
        dismiss();
        if (arguments != null) {
            // callbacks must be a BaseActivity whenever arguments are set, or this cast fails.
            BaseActivity activity = (BaseActivity) callbacks;
            ActionDispatcher.openContent(activity, activity, data.templateId, data.moduleId, arguments, 0, 0);
        }
    }
}
