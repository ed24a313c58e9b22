/*
 * Fills one shared info popup layout from the module settings of a template and module id: field 1
 * is the title, fields 2 and 152 are optional text lines, and image 1 is loaded by Picasso from
 * the image base URL. An empty text or image name hides its view rather than leaving a blank gap.
 * Only template 86 keeps the primary button, which dismisses the popup and opens the module's
 * content through ActionDispatcher; any other template hides it. Close always dismisses.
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
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;

import com.squareup.picasso.Picasso;

/**
 * Details of an exhibitor (template 86): picture, name, subtitle and booth; "More info" opens the
 * exhibitor's page.
 */
public class ExhibitorPopup extends Dialog {

    public ExhibitorPopup(Context context, BaseActivity activity, int exhibitorId) {
        this(context, activity, 86, exhibitorId);
    }

    /**
     * Package-private so a popup for another template, such as RoomPopup with 97, reuses the same
     * layout and field numbers with its own template id.
     */
    ExhibitorPopup(Context context, final BaseActivity activity, final int templateId, final int moduleId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_popup);

        AppSettings settings = AppSettings.getInstance(context);
        ((TextView) findViewById(R.id.info_popup_title)).setText(settings.getModuleSetting(templateId, moduleId, 1));
        showText((TextView) findViewById(R.id.info_popup_text), settings.getModuleSetting(templateId, moduleId, 2));
        showText((TextView) findViewById(R.id.info_popup_detail), settings.getModuleSetting(templateId, moduleId, 152));

        ImageView image = (ImageView) findViewById(R.id.info_popup_image);
        String imageName = settings.getModuleImageName(templateId, moduleId, 1);
        if (TextUtils.isEmpty(imageName)) {
            image.setVisibility(View.GONE);
        } else {
            Picasso.with(context).load(ApiEndpoints.imageBaseUrl + imageName).into(image);
        }

        Button close = (Button) findViewById(R.id.info_popup_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> dismiss());

        Button more = (Button) findViewById(R.id.info_popup_primary);
        if (templateId == 86) {
            more.setText("More info");
            more.setOnClickListener(v -> {
                dismiss();
                // The popup is dismissed before the content opens, so it does not stay over the
                // new page.
                ActionDispatcher.openContent(activity, activity, templateId, moduleId, null, 0, 0);
            });
        } else {
            more.setVisibility(View.GONE);
        }
    }

    private static void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
