/*
 * Builds a badge screen for one module: a title, four styled lines of user text and a QR code made
 * from the user's badge reference. onCreateView reads all of these from AppSettings through a
 * ModuleRef built from the module id and the fixed template id, fixing up colours and size indexes
 * as it goes. toTextSize and applyText then turn each index and colour into view styling. The QR
 * image comes from a cache file when one exists and is otherwise generated once the layout has a
 * width. In both paths the progress overlay shown at the start is hidden when the image is ready.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoadCallback;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.QrCodeTask;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class BadgeFragment extends Fragment implements ModuleKey {

    View rootView;
    int moduleId;
    ModuleRef moduleRef;
    /**
     * When true, the QR code is generated again even if its cache file exists.
     */
    boolean forceRefresh = false;
    private int index;

    /**
     * Sets the text and colour, then a size in sp taken from Logger.textSizes at the enum's own
     * index, so MEDIUM reads Logger.textSizes[1]; the default branch falls back to the first
     * entry.
     */
    private void applyText(TextView textView, String text, TextSize size, int textColor) {
        textView.setText(text);
        textView.setTextColor(textColor);
        int textSize;
        switch (size) {
            case SMALL:
            case MEDIUM:
            case LARGE:
                textSize = Logger.textSizes[size.getSizeIndex()];
                break;
            default:
                textSize = Logger.textSizes[0];
                break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Maps a stored size index to a TextSize by position, and any index past the last constant
     * falls back to SMALL, so 1 gives MEDIUM and 5 gives SMALL.
     */
    private TextSize toTextSize(int index) {
        if (index<TextSize.values().length) {
            return TextSize.values()[index];
        } else {
            return TextSize.SMALL;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.badge_fragment, null, false);

        // rootView must already be inflated because the overlay is attached to it; the call does
        // nothing while the fragment has no activity.
        showProgress();

        if (getArguments() != null) {
            setModuleId(getArguments().getInt("moduleId"));
        }
        //Grab the module settings for the current badge
        moduleRef = new ModuleRef(getModuleId(), getTemplateId());
        AppSettings settings = AppSettings.getInstance(getContext());

        String pageName = settings.getModuleString(moduleRef, 1);

        int pageTitleColor = settings.getColor(9);

        TextView pageNameTextView = (TextView) rootView.findViewById(R.id.badge_page_name);
        pageNameTextView.setText(pageName);
        pageNameTextView.setTextColor(pageTitleColor);

        View badgePageDetails = rootView.findViewById(R.id.badge_page_details);
        badgePageDetails.setBackgroundColor(settings.getColor(8));
        if (AppUtils.isTablet(getActivity())) {
            int padding = AppUtils.dpToPx(10, getActivity());
            int statusBarPadding = AppUtils.getStatusBarHeight(getActivity());
            badgePageDetails.setPadding(padding, padding+statusBarPadding, padding, padding);
        }

        // Module strings sit in blocks for each line: keys 10–13 name the user fields, 20–23 hold
        // their colours and 30–33 their size indexes, so line i reads keys i+10, i+20 and i+30.
        String[] textKeys = new String[4];
        String[] colors = new String[4];
        int[] sizeIndexes = new int[4];
        for (int i=0; i<textKeys.length; i++) {
            textKeys[i] = settings.getModuleString(moduleRef, i + 10);
            colors[i] = settings.getModuleString(moduleRef, i + 20);
            // A "#" is added if missing and the colour is checked, falling back to black if it
            // fails to parse.
            if (!colors[i].startsWith("#")) {
                colors[i] = "#"+colors[i];
            }
            // For example "ff0000" becomes "#ff0000" and parses, while "zz" becomes "#zz", fails
            // and is replaced.
            try {
                Color.parseColor(colors[i]);
            } catch (IllegalArgumentException e) {
                colors[i] = "#000000";
            }
            // A size that is not an integer, such as "large", becomes 0 and so SMALL.
            try {
                sizeIndexes[i] = Integer.parseInt(settings.getModuleString(moduleRef, i + 30));
            } catch (NumberFormatException ex) {
                sizeIndexes[i] = 0;
            }
        }
        TextView textView1 = (TextView) rootView.findViewById(R.id.badge_text_view_1);
        TextView textView2 = (TextView) rootView.findViewById(R.id.badge_text_view_2);
        TextView textView3 = (TextView) rootView.findViewById(R.id.badge_text_view_3);
        TextView textView4 = (TextView) rootView.findViewById(R.id.badge_text_view_4);
        View badgeTopLayout = rootView.findViewById(R.id.badge_relative_layout);
        badgeTopLayout.setBackgroundColor(settings.getColor(30));

        textView1.setBackgroundColor(settings.getColor(8));

        try {
            applyText(textView1, settings.getUserString(textKeys[0]), toTextSize(sizeIndexes[0]), Color.parseColor(colors[0]));
            applyText(textView2, settings.getUserString(textKeys[1]), toTextSize(sizeIndexes[1]), Color.parseColor(colors[1]));
            applyText(textView3, settings.getUserString(textKeys[2]), toTextSize(sizeIndexes[2]), Color.parseColor(colors[2]));
            applyText(textView4, settings.getUserString(textKeys[3]), toTextSize(sizeIndexes[3]), Color.parseColor(colors[3]));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // The badge reference is used when it is set; otherwise the internal reference is used
        // with an "sb~" prefix, so internal reference 42 gives "sb~42".
        String qrContent;
        if (!TextUtils.isEmpty(settings.getUserString("badgeReference"))) {
            qrContent = settings.getUserString("badgeReference");
        } else {
            qrContent = "sb~" + settings.getUserString("internalReference");
        }
        File qrFile = new File(AppUtils.getCacheDir(getContext()).getPath() + qrContent.hashCode());

        Logger.deleteFile(AppUtils.getCacheDir(getContext()).getPath() + qrContent.hashCode());

        if (!qrFile.exists() || forceRefresh) {
            //QR code isn't cached - build it once the layout has a width
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = rootView.findViewById(R.id.badge_relative_layout).getWidth();
                    new QrCodeTask(rootView.getContext(), (ImageView)rootView.findViewById(R.id.badge_qr_code), width, new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(boolean hasChanged) {
                            // The overlay stays up until QrCodeTask reports through this callback
                            // that the image is loaded.
                            hideProgress();
                        }
                    }).execute(rootView);
                    // Removing the listener after its first call keeps later layouts from starting
                    // another QrCodeTask.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            ImageView badgeQRCodeImageView = (ImageView) rootView.findViewById(R.id.badge_qr_code);
            // The cached image is handed to Picasso and the overlay is hidden at once, without
            // waiting for Picasso to finish.
            Picasso.with(getContext()).load(qrFile).into(badgeQRCodeImageView);
            hideProgress();
        }

        return rootView;

    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Does nothing when the fragment is detached or hosted by an activity other than BaseActivity;
     * otherwise removes the overlay from rootView.
     */
    public void hideProgress() {

        if (getActivity() == null) return;

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).hideProgressBar((ViewGroup)rootView);
        }

    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int getTemplateId() {
        // Fixed template id that, together with moduleId, forms the ModuleRef whose settings drive
        // this screen.
        return 261;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void showProgress() {

        if (getActivity() == null) return;

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressBar((ViewGroup) rootView);
        }

    }


}
