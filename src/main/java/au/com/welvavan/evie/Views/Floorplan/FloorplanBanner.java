/*
 * Shows an info banner for one selected floorplan point. setupView inflates the layout, keeps the
 * icon and button views, tints the directions button with settings colour 8, and gives both
 * buttons listeners that hold this banner. bind fills the title, subtitle, booth text, bookmark
 * and tick colours, pin image and more-info button from the settings stored for one template and
 * module pair. getCloseJs supplies the script string used to clear the selection.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.callbacks.FloorplanBannerInterface;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Models.sync.BookmarkSync;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FloorplanBanner extends FloorplanBase {

    /**
     * Primary button. Its background drawable is tinted in setupView, and a tap goes to
     * BannerPrimaryClickListener.
     */
    private RelativeLayout directionsView;

    private RelativeLayout moreInfoView;
    /**
     * Coloured by bind: settings colour 8 when the module is bookmarked, the default floorplan
     * icon colour otherwise.
     */
    private ImageView bookmarkIcon;
    /**
     * Coloured by the visited flag of the module status. It is shown only when bind gets showCheck
     * set and the template is not 97.
     */
    private ImageView tickIcon;

    private ImageView pinIcon;

    /**
     * Stays null until setFloorplanBannerInterface is called.
     */
    FloorplanBannerInterface callback;
    /**
     * These public fields are separate from bind's parameters of the same names; bind reads only
     * its parameters and never writes these fields.
     */
    public int templateId;
    public int moduleId;

    public FloorplanBanner(Context context) {
        super(context);
    }

    public FloorplanBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorplanBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupView() {
        // Passing this as the root attaches the inflated layout to the banner, so the returned
        // view is the banner itself and the findViewById calls below search it.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.floorplan_banner, this);

        directionsView = (RelativeLayout) view.findViewById(R.id.directions);
        moreInfoView = (RelativeLayout) view.findViewById(R.id.more_info);
        bookmarkIcon = (ImageView) view.findViewById(R.id.bookmark);
        tickIcon = (ImageView) view.findViewById(R.id.tick);
        pinIcon = (ImageView) view.findViewById(R.id.icon);

        // mutate() gives this view its own drawable state, so the colour filter does not spread to
        // other views that share the same drawable resource.
        Drawable background = directionsView.getBackground().mutate();
        background.setColorFilter(AppSettings.getInstance(getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
        directionsView.setBackground(background);

        // Each listener gets a reference to this banner so it can reach callback and the banner's
        // fields.
        directionsView.setOnClickListener(new BannerPrimaryClickListener(this));
        moreInfoView.setOnClickListener(new BannerSecondaryClickListener(this));
    }

    /**
     * Fills the banner from the settings values stored for templateId and moduleId; icons and actions
     * are hidden for templateId 97.
     */
    public void bind(int templateId, int moduleId, boolean showCheck) {
        // Settings 1, 2 and 152 of the pair go to the title, subtitle and booth views
        // respectively.
        String title = AppSettings.getInstance(this.getContext()).getModuleSetting(templateId, moduleId, 1);
        String subtitle = AppSettings.getInstance(this.getContext()).getModuleSetting(templateId, moduleId, 2);
        String booth = AppSettings.getInstance(this.getContext()).getModuleSetting(templateId, moduleId, 152);

        TextView titleView = ((TextView) this.findViewById(R.id.title));
        titleView.setText(title);
        // A null or empty subtitle uses GONE so the row takes no space. Otherwise the view is made
        // VISIBLE again, because a previous bind may have hidden it.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleView = ((TextView) this.findViewById(R.id.subtitle));
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            this.findViewById(R.id.subtitle).setVisibility(View.GONE);
        }

        LinearLayout boothContainer = ((LinearLayout) this.findViewById(R.id.booth_container));
        // Follows the same rule as the subtitle: with no booth text the whole container collapses,
        // and otherwise its text view gets the value.
        if (TextUtils.isEmpty(booth)) {
            boothContainer.setVisibility(View.GONE);
        } else {
            boothContainer.setVisibility(View.VISIBLE);
            ((TextView) boothContainer.findViewById(R.id.booth_container_text)).setText(booth);
        }

        // Only the visited flag of this status is read below.
        ModuleStatus status = ModuleStatusManager.getStatus(this.getContext(), templateId, moduleId);
        bookmarkIcon.setColorFilter(BookmarkSync.isBookmarked(getContext(), templateId, moduleId) ? AppSettings.getInstance(getContext()).getColor(8) : getResources().getColor(R.color.floorplan_default_icon));
        if (status.visited) {
            tickIcon.setColorFilter(AppSettings.getInstance(getContext()).getColor(8));
        } else {
            tickIcon.setColorFilter(getResources().getColor(R.color.floorplan_default_icon));
        }
        // Template 97 gets no tick or bookmark, whatever showCheck says.
        if (templateId == 97) {
            // GONE on both icons overrides the showCheck branch below for this template.
            tickIcon.setVisibility(View.GONE);
            bookmarkIcon.setVisibility(View.GONE);
        } else {
            // showCheck affects only the tick; the bookmark stays visible for every template
            // except 97.
            tickIcon.setVisibility(showCheck ? View.VISIBLE : View.GONE);
            bookmarkIcon.setVisibility(View.VISIBLE);
        }

        // Pin images are read from the app storage directory with a "t_" prefix; a pin name of
        // "a.png" loads base/t_a.png.
        File base = AppUtils.getStorageDir(this.getContext());

        String pin = AppSettings.getInstance(this.getContext()).getModuleImageName(templateId, moduleId, 1);

        if (!TextUtils.isEmpty(pin)) {
            // Made visible again on each bind that has a pin, because an earlier bind without one
            // may have set it to GONE.
            pinIcon.setVisibility(View.VISIBLE);
            Picasso.with(this.getContext()).load(new File(base, "t_" + pin)).into(pinIcon);
        } else {
            pinIcon.setVisibility(View.GONE);
        }

        // The more-info button follows the same template 97 rule as the tick and bookmark icons.
        if (templateId == 97) {
            moreInfoView.setVisibility(View.GONE);
        } else {
            moreInfoView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public String getCloseJs() {
        // Fixed script text, independent of which point is bound.
        return "cancelSelect()";
    }

    public void setFloorplanBannerInterface(FloorplanBannerInterface floorplanBannerInterface) {
        this.callback = floorplanBannerInterface;
    }
}
