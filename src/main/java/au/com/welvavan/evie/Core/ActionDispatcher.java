package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.welvavan.evie.Core.Page.AlertsFragment;
import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Core.Page.PageFragment;
import au.com.welvavan.evie.Core.Page.WebPageFragment;
import au.com.welvavan.evie.Core.base.ContentFragment;
import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Core.base.SearchableListFragment;
import au.com.welvavan.evie.Core.crisis.CrisisScreen;
import au.com.welvavan.evie.Core.crisis.EmergencyContactsFragment;
import au.com.welvavan.evie.Core.crisis.GoPackFragment;
import au.com.welvavan.evie.Core.crisis.TeamRiskScreen;
import au.com.welvavan.evie.Models.ActivityCallbacks;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.feed.MapFragment;
import au.com.welvavan.evie.feed.PointsFragment;
import au.com.welvavan.evie.feed.SocialMediaFragment;
import au.com.welvavan.evie.feed.VoteFragment;
import au.com.welvavan.evie.feed.ActivityFeedFragment;
import au.com.welvavan.evie.feed.BadgeFragment;
import au.com.welvavan.evie.feed.BeaconMapFragment;
import au.com.welvavan.evie.feed.GalleryFragment;
import au.com.welvavan.evie.feed.ImageLogFragment;
import au.com.welvavan.evie.feed.LeaderboardFragment;
import au.com.welvavan.evie.feed.LicenceFragment;
import au.com.welvavan.evie.feed.WayfindingSelectorFragment;

import com.google.gson.Gson;

/**
 * The template registry (which screen shows the modules of each template id, and how) and the
 * navigation that opens a module's screen.
 */
public class ActionDispatcher {

    /** Template of the detail page that action 102 opens. */
    private static final int DETAIL_TEMPLATE = 102;

    /**
     * Template ids must be unique: resolveTemplate returns the first match in this order, so a
     * later row with the same id is never reached. A screen class must be an Activity or a
     * Fragment with a no-argument constructor.
     */
    private static final TemplateInfo[] TEMPLATES = {
        //               id   screen                             child header layout calc  collection sponsor notes favourites  subheader texts (key, type, format)
        new TemplateInfo(10,  BeaconMapFragment.class,           0,    0,     0,     0,    0,         false,  0,    0),         // map or link page: its URL (field 2), else its own text (42-44)
        new TemplateInfo(20,  SearchableListFragment.class,      21,   1,     0,     0,    0,         false,  0,    0),         // program: its days
        new TemplateInfo(21,  SearchableListFragment.class,      22,   1,     0,     0,    0,         false,  0,    0,          // session day: its sessions
                new TemplateProperty(1, 100, 100), new TemplateProperty(2, 100, 201)),
        new TemplateInfo(22,  PageFragment.class,                0,    1,     0,     0,    0,         true,   1,    1,          // session
                new TemplateProperty(1, 100, 100), new TemplateProperty(0, 102, 101), new TemplateProperty(1, 109, 101),
                new TemplateProperty(140, 110, 0), new TemplateProperty(31, 103, 101), new TemplateProperty(0, 104, 102),
                new TemplateProperty(0, 104, 107), new TemplateProperty(0, 104, 105)),
        new TemplateInfo(30,  SearchableListFragment.class,      31,   1,     300,   0,    0,         false,  0,    0),         // speakers
        new TemplateInfo(31,  PageFragment.class,                0,    3,     0,     0,    0,         false,  1,    0,          // speaker
                new TemplateProperty(1, 100, 100), new TemplateProperty(2, 100, 101),
                new TemplateProperty(22, 101, 102), new TemplateProperty(41, 106, 101)),
        new TemplateInfo(40,  SearchableListFragment.class,      41,   1,     300,   1,    0,         false,  0,    0),         // exhibitors, by category (5)
        new TemplateInfo(41,  PageFragment.class,                0,    2,     0,     0,    0,         false,  1,    1,          // exhibitor
                new TemplateProperty(1, 100, 100), new TemplateProperty(2, 100, 101),
                new TemplateProperty(43, 107, 0), new TemplateProperty(0, 104, 108), new TemplateProperty(0, 105, 0), new TemplateProperty(0, 108, 0)),
        new TemplateInfo(43,  PageFragment.class,                0,    1,     0,     0,    0,         false,  0,    0,          // exhibitor's product
                new TemplateProperty(1, 100, 100), new TemplateProperty(2, 100, 101), new TemplateProperty(0, 104, 102)),
        new TemplateInfo(45,  AlertsFragment.class,              0,    0,     0,     0,    0,         false,  0,    0),         // alerts
        new TemplateInfo(102, PageFragment.class,                0,    0,     0,     0,    0,         false,  0,    0),         // detail page
        new TemplateInfo(125, PageFragment.class,                0,    0,     0,     0,    0,         false,  0,    0),         // profile / check-in page
        new TemplateInfo(201, WebPageFragment.class,             0,    1,     0,     0,    0,         false,  0,    0),         // web page (field 150)
        new TemplateInfo(160, WayfindingSelectorFragment.class,  0,    0,     0,     0,    0,         false,  0,    0),         // wayfinding
        new TemplateInfo(96,  MapFragment.class,                 0,    0,     0,     0,    0,         false,  0,    0),         // map, with the pins of the module the action comes from
        new TemplateInfo(135, SocialMediaFragment.class,         0,    0,     0,     0,    0,         false,  0,    0),         // social media networks
        new TemplateInfo(236, PointsFragment.class,              0,    0,     0,     0,    0,         false,  0,    0),         // points: leaderboard and achievements pages
        new TemplateInfo(250, VoteFragment.class,                0,    0,     0,     0,    0,         false,  0,    0),         // live voting: the module is the session
        new TemplateInfo(550, au.com.welvavan.evie.SharedUI.InteractiveSessionFragment.class, 0,    0,     0,     0,    0,         false,  0,    0),         // live interactive session of a session (module id)
        new TemplateInfo(216, PageFragment.class,                0,    0,     0,     0,    0,         false,  0,    0),         // pending prompt: opened once at the start
        new TemplateInfo(601, CrisisScreen.class,                0,    0,     0,     0,    0,         false,  0,    0),         // crisis response: checklist items (602) by group
        new TemplateInfo(604, ScrollListFragment.class,          602,  0,     0,     0,    0,         false,  0,    0),         // checklist category: its items
        new TemplateInfo(605, GoPackFragment.class,              604,  0,     0,     0,    0,         false,  0,    0),         // go pack: its categories
        new TemplateInfo(610, TeamRiskScreen.class,              611,  0,     0,     0,    0,         false,  0,    0),         // crisis team: its roles
        new TemplateInfo(611, ScrollListFragment.class,          612,  0,     0,     0,    0,         false,  0,    0),         // team role: its options
        new TemplateInfo(615, EmergencyContactsFragment.class,   0,    0,     0,     0,    0,         false,  0,    0),         // emergency contacts
        new TemplateInfo(710, CorePageFloorplan.class,           0,    0,     0,     0,    0,         false,  0,    0),         // floor plan (an activity)
        new TemplateInfo(220, ActivityFeedFragment.class,        0,    0,     0,     0,    0,         false,  0,    0),         // activity feed
        new TemplateInfo(221, GalleryFragment.class,             0,    0,     0,     0,    0,         false,  0,    0),         // gallery
        new TemplateInfo(222, ImageLogFragment.class,            0,    0,     0,     0,    0,         false,  0,    0),         // image log
        new TemplateInfo(223, LeaderboardFragment.class,         0,    0,     0,     0,    0,         false,  0,    0),         // leaderboard
        new TemplateInfo(224, LicenceFragment.class,             0,    0,     0,     0,    0,         false,  0,    0),         // licences
        new TemplateInfo(261, BadgeFragment.class,               0,    0,     0,     0,    0,         false,  0,    0),         // attendee badge
    };

    /**
     * @return the template, null for a template id the app has no screen for
     */
    public static TemplateInfo resolveTemplate(Context context, int templateId) {
        // A linear scan in table order.
        for (TemplateInfo template : TEMPLATES) {
            if (template.id == templateId) return template;
        }
        return null;
    }

    public static TemplateInfo getDetailTemplate() {
        // resolveTemplate looks only at the id, so no context is needed here.
        return resolveTemplate(null, DETAIL_TEMPLATE);
    }

    /**
     * Opens the screen of the module one level above the caller's stack id (pageIndex); args (a
     * ContentArguments, or a ModuleRef the action comes from) go to a content screen, a ModuleRef
     * as fromTemplateId/fromModuleId to another screen, or as JSON ("pluginData") to an activity.
     * A template without a screen opens nothing.
     */
    public static void openContent(Context context, ActivityCallbacks callbacks, int templateId, int moduleId, Object args, int pageIndex, int flags) {
        TemplateInfo template = resolveTemplate(context, templateId);
        // An unknown template id is logged and opens nothing, so callers never see a failure.
        if (template == null) {
            Logger.log("No screen for template %d (module %d)", templateId, moduleId);
            return;
        }

        // Activity screens, such as the floor plan (710), are started with an intent. pageIndex
        // does not apply to them, and a ContentArguments or ModuleRef reaches them only as its
        // JSON form.
        if (Activity.class.isAssignableFrom(template.screen)) {
            Intent intent = new Intent(context, template.screen);
            // With no args the extra is "" rather than absent, so the activity always finds the
            // key.
            intent.putExtra("pluginData", args == null ? "" : new Gson().toJson(args));
            context.startActivity(intent);
            return;
        }

        Fragment screen;
        try {
            // A class that has no no-argument constructor, or is not a Fragment, throws here. The
            // catch logs it, and nothing opens.
            screen = (Fragment) template.screen.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.error("Cannot open " + template.screen.getName() + ": " + e);
            return;
        }

        if (screen instanceof ContentFragment) {
            ContentFragment page = (ContentFragment) screen;
            page.setTemplate(template, moduleId);
            // The new content page sits one level above the caller's stack id, e.g. a caller at 1
            // opens a page at 2.
            page.setPageIndex(pageIndex + 1);
            // With no args the page keeps whatever layout arguments it starts with.
            if (args != null) page.setLayoutArguments(args);
        } else {
            // Non-content screens learn their module only from these Bundle keys.
            Bundle arguments = new Bundle();
            arguments.putInt("templateId", templateId);
            arguments.putInt("moduleId", moduleId);
            // Only a ModuleRef is passed on here; a ContentArguments given to a non-content screen
            // is dropped.
            if (args instanceof ModuleRef) {
                arguments.putInt("fromTemplateId", ((ModuleRef) args).getTemplateId());
                arguments.putInt("fromModuleId", ((ModuleRef) args).getModuleId());
            }
            screen.setArguments(arguments);
        }
        // showFragment gets the caller's pageIndex, while a content page itself holds pageIndex +
        // 1.
        callbacks.showFragment(screen, pageIndex, true);
    }
}
