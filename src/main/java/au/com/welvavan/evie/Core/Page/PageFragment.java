package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Core.TemplateProperty;
import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Profile;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A module's page: below its header and subheader, the action bar (notes, bookmark, tracking,
 * comments) and the rows its template's properties name (see TemplateProperty), or the empty
 * state when there are none. Opened by action 102 (module id 0) with a module (setLayoutArguments)
 * it is that module's detail page: its title and its details text (field 106); a module's own page
 * takes no module from the action that opens it. It is also the profile / check-in page (template
 * 125) for a scanned code or a public profile: opened for a profile (its id given, or the
 * "publicProfileId" of its arguments) it loads the event's profiles and shows that one's lines and
 * picture, or "Profile not found". It is pushed like any screen: setTemplate, then setPageIndex
 * with the caller's index + 1.
 */
public class PageFragment extends ScrollListFragment {

    /** The check-in code scanned, when opened for one. */
    public String code;
    /** The public profile shown, when opened for one. */
    public String profileId;
    /** The module whose details the page shows, null on a module's own page. */
    public ModuleRef detailsOf;

    /**
     * Set this before the page is built. With a code, template 125 does not look up profiles.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Set this before the page is built. Without it, the arguments' "publicProfileId" is used.
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    @Override
    public void setLayoutArguments(Object args) {
        // A module becomes the details target only when the page has no module of its own (id 0).
        // Anything else goes to the base class.
        if (args instanceof ModuleRef && moduleId == 0) detailsOf = (ModuleRef) args;
        else super.setLayoutArguments(args);
    }

    @Override
    protected void addSubheaderLayout() {
        // On a details page, the subheader is the shown module's title (field 1).
        if (detailsOf == null) super.addSubheaderLayout();
        else addSubheader(AppSettings.getInstance(getActivity()).getModuleString(detailsOf, 1));
    }

    @Override
    protected void buildLayout(RelativeLayout layout) {
        super.buildLayout(layout);
        AppSettings settings = AppSettings.getInstance(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ListBuilder builder = new ListBuilder(getActivity(), contentLayout);
        // This refers to the page's own module and is passed to every row builder. On a details
        // page its module id is 0.
        ModuleRef ref = new ModuleRef(moduleId, template.id);

        // Views are added in order: the action bar, then the details text, then the property rows.
        View actionBar = createActionBar();
        if (actionBar != null) contentLayout.addView(actionBar);

        // The details text appears only when the shown module has one; an empty field adds no
        // view.
        if (detailsOf != null && !TextUtils.isEmpty(settings.getModuleString(detailsOf, 106))) {
            int padding = AppUtils.dpToPx(16, getActivity());
            TextView details = new TextView(getActivity());
            details.setPadding(padding, padding, padding, padding);
            details.setTextSize(15);
            details.setText(settings.getModuleString(detailsOf, 106));
            contentLayout.addView(details);
        }

        for (TemplateProperty property : template.properties) {
            // Property types not listed here add nothing.
            switch (property.type) {
                case 101:
                case 103:
                    buildItemList(builder, property, settings, inflater, ref);
                    break;
                case 104:
                    addActionItems(builder, inflater, property, settings, ref);
                    break;
                case 105:
                    addStandardActions(builder, inflater, settings, ref);
                    break;
                case 106:
                    addDetailItems(builder, property, settings, inflater, ref);
                    break;
                case 107:
                    addTaggedItems(builder, property, settings, inflater, ref);
                    break;
                case 108:
                    addCommonItems(builder, settings, inflater, ref);
                    break;
                case 110:
                    // The session button appears only when this module has a value for the
                    // property's key. It is cached as view 550.
                    if (settings.hasValue(template.id, moduleId, property.key)) {
                        View button = inflater.inflate(R.layout.interactive_session_button, contentLayout, false);
                        contentLayout.addView(button);
                        cacheView(550, button);
                    }
                    break;
            }
        }

        // A profile page without a scanned code loads profiles, and its row is added when they
        // arrive, so the empty state is not shown for it here.
        if (template.id == 125 && code == null) {
            // An id that was set directly wins over the one in the arguments.
            if (profileId == null && arguments != null) profileId = arguments.params.get("publicProfileId");
            new ProfilePageTask(this, ApiEndpoints.getProfilesUrl(), AppSettings.createRequestJson(getActivity())).execute();
        }
        else if (contentLayout.getChildCount() == 0) showNoData(layout);
    }

    /** Shows the profile the page is opened for, "Profile not found" when profiles (null: not loaded) lack it. */
    void showProfile(ArrayList<Profile> profiles) {
        ListBuilder builder = new ListBuilder(getActivity(), contentLayout);
        // A null list is treated as empty and ends in "Profile not found".
        for (Profile profile : profiles == null ? new ArrayList<Profile>() : profiles) {
            // A null profileId matches no profile.
            if (!profile.publicProfileId.equals(profileId)) continue;
            // Lines two and three share the subtitle. The trim drops the line break when either
            // one is empty, so "\nthree" becomes "three".
            View row = builder.addItem(getActivity().getLayoutInflater(), profile.lineOne, (profile.lineTwo + "\n" + profile.lineThree).trim(), null, null);
            // Only the first matching profile is shown. Its thumbnail URL is the project's image
            // base followed by "t_" and the image name.
            Picasso.with(getActivity())
                    .load(String.format(Locale.ENGLISH, ApiEndpoints.profileImageFormat, AppSettings.getInstance(getActivity()).projectCode) + "t_" + profile.image)
                    .placeholder(R.drawable.blank_thumbnail).into((ImageView) row.findViewById(R.id.list_image));
            return;
        }
        builder.addText("Profile not found");
    }
}
