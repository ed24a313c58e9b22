/*
 * Base activity for the app's screens that routes push-notification intents, scanned QR codes and
 * back presses to dialogs, fragments, activities and server requests. Intents reach handleIntent
 * from onCreate and onNewIntent, and the "Type" extra picks a dialog, overlay or request.
 * handleQrCode splits a code on "~" and dispatches by its first field, often through sendToMenu to
 * the fragment tagged "MenuFragment". The fields alertDialog, popupDialog and progressDialog each
 * hold the current dialog of their kind, and a non-null alertDialog stops new alert, message and
 * confirm dialogs from opening. Subclasses supply popFragment and isInputOnly, and onBackPressed
 * relies on popFragment setting lastFragmentPopTime.
 */
package au.com.welvavan.evie.Core.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Core.ContentArguments;
import au.com.welvavan.evie.Core.CoreAchievementOverlay;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Core.Page.PageFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ActivityCallbacks;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BackInterceptor;
import au.com.welvavan.evie.Models.Checksums;
import au.com.welvavan.evie.Models.DeviceInfo;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.NativePopupData;
import au.com.welvavan.evie.Models.PushManager;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerListener;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.BadgeDialog;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.PopupDialog;
import au.com.welvavan.evie.feed.MessagingFragment;
import au.com.welvavan.evie.feed.WayfindingSelectorFragment;
import au.com.welberia.iag18.R;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements ActivityCallbacks
{
    /**
     * Spinner created by showProgressBar and removed by hideProgressBar; only the most recently
     * created one is referenced.
     */
    protected ProgressBar progressBar;
    protected TextView titleView;
    /**
     * While true, onBackPressed returns at once and ignores every back press.
     */
    protected boolean backBlocked = false;
    /**
     * Time in milliseconds of the back press that showed the exit toast; a second press within
     * 2000 ms of it exits.
     */
    protected long lastBackPressTime = 0;
    /**
     * When false, onBackPressed never pops screens and goes straight to the press-twice-to-exit
     * check.
     */
    protected boolean backToMenuEnabled = true;

    /**
     * Scanner or input popup currently shown; onPause and handleQrCode dismiss it and reset it to
     * null.
     */
    protected PopupDialog popupDialog;
    /**
     * Set by showProgressDialog and cleared by hideProgressDialog, so only the latest progress
     * dialog can be hidden.
     */
    protected ProgressDialog progressDialog;
    /**
     * Shared by the confirm, new-message and new-alert dialogs; while it is non-null, each of
     * those three returns without opening a second dialog.
     */
    protected ConfirmDialog alertDialog;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives alerts while the
     * activity is in the foreground.
     */
    protected BroadcastReceiver alertReceiver;

    /**
     * Set by showNewMessageDialog and read by openMessageFragment to open the conversation the
     * notification pointed at.
     */
    protected String messageId;

    /**
     * Created on first use by getResultHandler; it also receives activity results and permission
     * results forwarded by this class.
     */
    public ImagePicker resultHandler = null;

    /**
     * Time of the last screen pop; onBackPressed ignores back presses within 500 ms of it.
     */
    protected long lastFragmentPopTime = 0;

    /** Closes the screen on top (the back stack's top); sets lastFragmentPopTime. */
    public abstract void popFragment(Fragment current);

    /** Whether popups take typed input only (no camera). */
    public abstract boolean isInputOnly();

    /**
     * Back to the menu, the root of every screen.
     */
    public void navigateToRoot()
    {
        // The cast below assumes whatever fragment carries this tag is a SyncFragment; with no
        // such fragment nothing happens.
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");

        if (menuFragment != null)
        {
            ((SyncFragment) menuFragment).toggleMenu(true, true);
        }
    }

    /**
     * Used for "sm" QR codes: the selector gets the show id and the anchor space from the code and
     * is pushed with refresh key 1000.
     */
    private void openWayfinding(int showId, String anchorSpace)
    {
        WayfindingSelectorFragment selector = new WayfindingSelectorFragment();
        selector.setModuleId(showId);
        selector.setEvent(anchorSpace);
        showFragment(selector, 1000, true); //triggers load of show via qr code
    }

    /**
     * Both callers pass true, so the menu is only hidden when another caller passes false. Any
     * failure, such as a missing menu fragment, missing extras or a non-numeric type, ends in the
     * catch at the bottom and is only logged.
     */
    void handleIntent(Intent intent, boolean doRefreshMenu)
    {
        try
        {
            SyncFragment menuFragment = (SyncFragment) getSupportFragmentManager().findFragmentByTag("MenuFragment");

            if(!doRefreshMenu)
            {
                if(menuFragment.isVisible())
                    menuFragment.toggleMenu(false, true);
            }

            Bundle bundle = intent.getExtras();
            String intentType = bundle.getString("Type");

            if (TextUtils.isEmpty(intentType)) {
                Logger.debug("No Intent");
            } else {
                Logger.debug("Intent Type " + intentType);
                // "default" is handled before parsing because it is not a number; any other
                // non-numeric type makes parseInt throw and is logged below.
                if (intentType.equals("default")) {
                    showNewAlertDialog(bundle.getString("Message"));
                    return;
                }
                int type = Integer.parseInt(intentType);

                // Types not listed here are ignored. Types 6 and 7 share one path: 6 gives a
                // single OK button, 7 gives Yes and No.
                switch (type) {
                    case 5:
                        showNewMessageDialog(bundle.getString("Data"), bundle.getString("Message"));
                        break;
                    case 8:
                        openAchievementOverlay(bundle.getString("Data"));
                        break;
                    case 50:
                        int templateId = bundle.getInt("TemplateId");
                        int moduleId = bundle.getInt("ModuleId");

                        showReminderDialog(bundle.getString("Message"),templateId, moduleId);
                        break;
                    case 100:
                        markNotificationRead(bundle.getString("Data"));
                        break;
                    case 6:
                    case 7:
                        showConfirmDialog(bundle.getString("Message"), type);
                        break;
                    case 0:
                        showNewAlertDialog(bundle.getString("Message"));
                        break;
                    case 102:
                        NativePopupData popupData = new NativePopupData();
                        // The Data extra must be a JSON object with a "payload" object;
                        // "arguments" is optional.
                        JSONObject parent = new JSONObject(bundle.getString("Data"));
                        JSONObject data = parent.getJSONObject("payload");
                        JSONObject arguments = parent.optJSONObject("arguments");

                        ContentArguments contentArgs = null;
                        // When "arguments" is absent, optJSONObject returns null and toString
                        // throws; the catch keeps contentArgs null so the badge dialog is still
                        // shown without arguments.
                        try {
                            contentArgs = (new Gson()).fromJson(arguments.toString(), ContentArguments.class);
                        } catch(Exception je) {
                            //continue
                        }

                        // The badge dialog is only shown when the payload parses; otherwise the
                        // notification is dropped silently.
                        if(popupData.parse(data))
                        {
                            BadgeDialog badgeDialog = new BadgeDialog(this, this, popupData);
                            badgeDialog.setContentArguments(contentArgs);
                            badgeDialog.show();
                        }
                        break;
                }
            }
        }
        catch(Exception e)
        {
            Logger.debug("Notification Error " + e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    void fadeOutView(View view)
    {
        // Before Honeycomb there is no property animation, so the view is removed at once instead
        // of fading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            removeViewFromParent(view);
        }
        else
        {
            // Clearing the click listener stops a tap during the 300 ms fade from starting the
            // fade again.
            view.setOnClickListener(null);
            view.animate()
                    .alpha(0f)
                    .scaleX(.75f)
                    .scaleY(.75f)
                    .setDuration(300)
                    .setListener(new AnimationEndListener(this, view))
                    .start();
        }
    }

    void removeViewFromParent(View view)
    {
        // Remove view from it's parent (if it has one)
        ViewGroup vg = (ViewGroup)(view.getParent());

        if (vg != null)
        {
            vg.removeView(view);
        }
    }

    /**
     * Returns without showing anything while another alert-type dialog is open, so a second
     * notification of type 6 or 7 is dropped, not queued.
     */
    private void showConfirmDialog(String message, int type)
    {

        if(alertDialog != null)
        {
            return;
        }

        alertDialog = new ConfirmDialog(this);
        alertDialog.setTitle(AppSettings.getInstance(this).getModuleSetting(2, 1, 1));
        alertDialog.setMessage(message);

        if(type == 6)
        {
            alertDialog.setPositiveButton("Ok", new OkListener(this));
            alertDialog.setSingleButton();
        }
        else
        {
            alertDialog.setPositiveButton("Yes", new YesListener(this));
            alertDialog.setNegativeButton("No", new NoListener(this));
        }

        alertDialog.show();

        // The dismiss listener is attached only after show, so it is in place from the moment the
        // dialog is visible onward.
        alertDialog.setOnDismissListener(new ConfirmDismissListener(this));
    }

    /**
     * Skips the dialog when the visible messaging screen already shows this conversation;
     * otherwise it stores the id and offers to open it.
     */
    private void showNewMessageDialog(String id, String message)
    {
        Logger.debug("id " + id + " message " + message);

        //If not on messaging page already
        try
        {
            // The loop stops at the first visible messaging fragment with a non-empty page URL: a
            // matching id returns, a different one breaks out and the dialog is shown.
            for(Fragment fragment: getSupportFragmentManager().getFragments())
            {
                if(fragment != null && fragment.isVisible() && fragment instanceof MessagingFragment)
                {
                    String messageId = ((MessagingFragment)fragment).getPageUrl();

                    if(!TextUtils.isEmpty(messageId))
                    {
                        if(messageId.equals(id))
                        {
                            return;
                        }
                        else break;
                    }
                }
            }
        }
        catch(Exception e) { /* continue */ }

        if(alertDialog != null)
        {
            return;
        }

        messageId = id;

        alertDialog = new ConfirmDialog(this);
        alertDialog.setTitle("New Message");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("View", new DismissClickListener(this));
        alertDialog.setNegativeButton("Close", new CloseMessageListener(this));

        alertDialog.show();

        alertDialog.setOnDismissListener(new MessageDismissListener(this));
    }

    /**
     * Posts the badge reference code to the badge lookup endpoint and passes the code, template id
     * and module id on to the callback that handles the reply.
     */
    private void submitBadgeCode(String badgeCode, int templateId, int moduleId)
    {
        AppSettings settings = AppSettings.getInstance(this);
        JSONObject jsonObject = AppSettings.createRequestJson(this);

        try
        {
            jsonObject.put("badgeRefCode", badgeCode);
        }
        catch(Exception e) {}

        // Passing false makes the progress dialog non-cancelable, because showProgressDialog hands
        // this flag straight to setCancelable.
        showProgressDialog(settings.getLocalizedString(8), false);

        new PublicProfileCallback(this, ApiEndpoints.badgeLookup(),
                badgeCode, templateId, moduleId)
                .execute(jsonObject);
    }

    /**
     * Unlike the other requests here, the body is built from scratch with exactly four fields
     * instead of createRequestJson.
     */
    private void submitKioskCode(String kioskId)
    {
        AppSettings settings = AppSettings.getInstance(this);

        showProgressDialog(AppSettings.getInstance(this).getLocalizedString(8), true);

        try
        {
            JSONObject params = new JSONObject();
            params.put("publicKioskId", kioskId);
            params.put("projectId", settings.projectId);
            params.put("deviceId", AppUtils.getDeviceId(this));
            params.put("profileId", settings.profileId);

            new ResultCallback(this, ApiEndpoints.kioskLogin()).execute(params);
        }
        catch(JSONException jex)
        {
            Toast.makeText(this, "An Error has occurred.", Toast.LENGTH_SHORT);
        }
    }


    private void openAchievementOverlay(String moduleId)
    {
        Intent intent = new Intent(this, CoreAchievementOverlay.class);
        // NEW_TASK lets the overlay start even though it is launched outside the usual activity
        // flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A non-numeric module id is logged and the overlay still starts, just without the
        // moduleId extra.
        try {
            intent.putExtra("moduleId", Integer.parseInt(moduleId));
        } catch (NumberFormatException e) {
            Logger.debug(e.getMessage());
        }

        startActivity(intent);
    }

    /**
     * Same guard as the confirm dialog: an open alert-type dialog causes this alert to be dropped.
     */
    private void showNewAlertDialog(String message)
    {
        if(alertDialog != null)
        {
            return;
        }

        alertDialog = new ConfirmDialog(this);
        alertDialog.setTitle("New Alert");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("View", new ViewAlertListener(this));
        alertDialog.setNegativeButton("Close", new CloseAlertListener(this));

        alertDialog.show();

        alertDialog.setOnDismissListener(new AlertDismissListener(this));
    }

    /**
     * Chooses between two check-in paths using the ids stored in module settings 9000 and 9001.
     * Missing or non-numeric values stay 0; for example "12" and "" give templateId 12 and
     * moduleId 0, which takes the page path.
     */
    private void startCheckIn(String code)
    {
        AppSettings settings = AppSettings.getInstance(this);
        int templateId = 0;
        int moduleId = 0;

        try
        {
            templateId = Integer.parseInt(settings.getModuleSetting(2, 1, 9000));
        }
        catch(Exception e) { }

        try
        {
            moduleId = Integer.parseInt(settings.getModuleSetting(2, 1, 9001));
        }
        catch(Exception e) { }

        // If either id is unset, a logged-in user gets a page built on template 125 at page index
        // 1001 that carries the scanned code; a user who is not logged in only sees a toast.
        if(templateId == 0 || moduleId == 0)
        {
            LanguageSettings languageSettings = new LanguageSettings();
            languageSettings.load(this, AppSettings.getInstance(this).projectId);

            if(!languageSettings.isLoggedIn())
            {
                Toast.makeText(this, "You must be logged in to use this function", Toast.LENGTH_LONG).show();
                return;
            }

            PageFragment pageArgs = new PageFragment();
            pageArgs.setTemplate(ActionDispatcher.resolveTemplate(this, 125), 0);
            pageArgs.setCode(code);
            pageArgs.setPageIndex(1001);

            showFragment(pageArgs, 1000, true);

            return;
        }

        // Both ids are set, so the code goes to the badge lookup endpoint.
        submitBadgeCode(code, templateId, moduleId);
    }

    void openMessageFragment()
    {
        // The conversation id comes from messageId, which showNewMessageDialog stored; it is
        // pushed with refresh key 0.
        MessagingFragment fragment = new MessagingFragment();
        fragment.setPageUrl(messageId);
        showFragment(fragment, 0, true);
    }

    /**
     * One picker serves the whole activity; later calls only swap the listener, so only the most
     * recent caller receives picked images.
     */
    public ImagePicker getResultHandler(ImagePickerListener listener)
    {
        if (resultHandler == null)
        {
            resultHandler = new ImagePicker(this, listener);
        }
        else
        {
            resultHandler.setCallback(listener);
        }

        return resultHandler;
    }

    /**
     * Requires a stored profile id; otherwise an error message is shown and no request is sent.
     */
    public void submitTemplateModule(int templateId, int moduleId) throws JSONException
    {
        String loginId = LanguageSettings.getProfileId(this);

        if(AppUtils.hasValue(loginId))
        {
            // true here makes the progress dialog cancelable by the user.
            showProgressDialog(AppSettings.getInstance(this).getLocalizedString(8), true);

            JSONObject postArgs = AppSettings.createRequestJson(this);
            postArgs.put("templateId", templateId);
            postArgs.put("moduleId", moduleId);

            new ModuleAccessCallback(this, ApiEndpoints.moduleAccess()).execute(postArgs);
        }
        else
        {
            showMessage("Error", "You must be logged in to use this feature");
        }
    }

    @Override
    public void openComment(int templateId, int moduleId, int refreshKey)
    {
        // When module setting (220, 1, 15) is on and comments have not yet been confirmed, a
        // consent dialog comes first and receives the same arguments.
        if(AppSettings.getInstance(this).getBoolean(220, 1, 15)
                && !AppSettings.getInstance(this).commentsConfirmed)
        {
            new CommentConsentDialog(this, this, templateId, moduleId, refreshKey);
        }
        else
        {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("templateId", templateId);
            intent.putExtra("moduleId", moduleId);
            intent.putExtra("stackId", refreshKey);
            // Started for result with request code 8; onActivityResult turns an OK result into
            // openProfile.
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Forwards a module open to the menu fragment; if no menu fragment exists, the request is
     * dropped silently.
     */
    public void sendToMenu(int moduleId, int linkedModuleId, int action, @SuppressWarnings("rawtypes") Object data)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");

        if(fragment != null)
        {
            ((SyncFragment) fragment).openModule(moduleId, linkedModuleId, action, data);
        }
    }

    public void openProfile(Activity caller, String profileId, int refreshKey)
    {
        openProfileChecked(caller, profileId, refreshKey, false);
    }

    /**
     * If public profiles are enabled the profile opens directly; otherwise a consent dialog gets
     * the same arguments, including force.
     */
    public void openProfileChecked(Activity caller, String profileId, int refreshKey, boolean force)
    {
        //Is public profile visibility switched on?
        if(AppSettings.getInstance(caller).isPublicProfileEnabled())
        {
            openPublicProfile(caller, profileId, refreshKey, force);
        }
        else
        {
            new PublicProfileConsentDialog(this, this, caller, profileId, refreshKey, force);
        }
    }

    /**
     * Opens a profile either as a configured module through the menu or as a plain page on the
     * caller. The module ids come from settings 9002 and 9003, and any missing or non-numeric
     * value stays 0.
     */
    final void openPublicProfile(Activity caller, String profileId, int refreshKey, boolean force)
    {
        AppSettings settings = AppSettings.getInstance(this);
        int templateId = 0;

        try
        {
            templateId = Integer.parseInt(settings.getModuleSetting(2, 1, 9002));
        }
        catch(Exception e) { }

        int moduleId = 0;

        try
        {
            moduleId = Integer.parseInt(settings.getModuleSetting(2, 1, 9003));
        }
        catch(Exception e) { }

        // A configured profile module takes precedence unless a plain page is forced
        if(templateId != 0 && moduleId != 0 && !force)
        {
            ContentArguments arguments = new ContentArguments();
            arguments.params.put("publicProfileId", profileId);
            // The refresh key travels as the action argument of sendToMenu.
            sendToMenu(templateId, moduleId, refreshKey, arguments);
            return;
        }

        // Fallback page on template 125 at page index refreshKey + 1. It is shown on caller, which
        // must be a BaseActivity because of the cast below.
        PageFragment pageArgs = new PageFragment();
        pageArgs.setTemplate(ActionDispatcher.resolveTemplate(caller, 125), 0);
        pageArgs.setProfileId(profileId);
        pageArgs.setPageIndex(refreshKey + 1);
        ((BaseActivity) caller).showFragment(pageArgs, refreshKey, true);
    }

    /**
     * Every path that does not return early reaches the throw at the end and shows "Unsupported QR
     * Code", as do missing fields and bad numbers, which throw index or parse exceptions.
     */
    public void handleQrCode(Context context, String code)
    {
        // Closes the scanner popup before the code is acted on.
        if(popupDialog != null)
        {
            popupDialog.dismiss();
            popupDialog = null;
        }

        String[] args = code.split("~");

        try
        {
            if(args[0].equals("sa"))
            {
                // The project id is compared case-insensitively here. A code from another project
                // falls through to the unsupported toast.
                if(args[1].toLowerCase().equals(AppSettings.getInstance(this).projectId.toLowerCase()))
                {
                    int opcode = Integer.parseInt(args[2]);

                    // Only opcode 3 does anything: field 3 is "moduleId,refreshKey", so
                    // "sa~P1~3~40,2" refreshes module 40 with key 2. Other opcodes return without
                    // feedback.
                    switch(opcode)
                    {
                        case 3:
                            String[] values = args[3].split(",");
                            int refreshModuleId = Integer.parseInt(values[0]);
                            int refreshKeyId = Integer.parseInt(values[1]);
                            refreshMenu(refreshModuleId, refreshKeyId);
                            break;
                    }

                    return;
                }
            }
            else if(args[0].toLowerCase().equals("sm"))
            {
                int showId = ModuleQueries.findShowId(this, args[1]);

                if(showId > 0)
                {
                    openWayfinding(showId, args[2]);
                    return;
                }
            }
            else if(args[0].equals("sc"))
            {
                submitScan(args[1], true);
                return;
            }
            else if(args[0].equals("sk"))
            {
                // Needs exactly two fields. An empty kiosk id returns without any message, while a
                // missing login shows an error.
                if(args.length == 2)
                {
                    String kioskId = args[1];

                    if(AppUtils.hasValue(kioskId))
                    {

                        String loginId = LanguageSettings.getProfileId(this);

                        if(AppUtils.hasValue(loginId))
                        {
                            submitKioskCode(kioskId);
                        }
                        else
                        {
                            showMessage("Error", "You must be logged in to use this feature");
                        }
                    }
                    return;
                }
            }
            else if(args[0].equals("sp"))
            {
                //String signing enabled?
                boolean doMessageCheck = AppSettings.getInstance(context).getModuleSetting(2, 1, 9004).equals("1");

                if((!doMessageCheck && args.length == 3) || (doMessageCheck && args.length == 4))
                {
                    if(doMessageCheck)
                    {
                        String checksum = args[3];
                        // The checksum source is the first three fields plus the user's lowercased
                        // key, joined with "~". The first 8 characters of its checksum must equal
                        // the fourth field, ignoring case; a mismatch throws and gives the
                        // unsupported toast.
                        String source = args[0] + "~" + args[1] + "~" + args[2] + "~" + AppUtils.getUserKey(context).toLowerCase().toString();
                        if(!Checksums.ofString(source).toLowerCase().toString().substring(0,8).equals(checksum.toLowerCase().toString()))
                        {
                            throw new Exception();
                        }
                    }

                    ContentArguments arguments = new ContentArguments();

                    // The third field is JSON for ContentArguments. When it is empty the defaults
                    // are kept, and malformed JSON is logged while the defaults are still kept.
                    try
                    {
                        if(!TextUtils.isEmpty(args[2]))
                        {
                            arguments = (new Gson()).fromJson(args[2], ContentArguments.class);
                        }
                    }
                    catch(JsonSyntaxException je)
                    {
                        Logger.debug(je.getMessage());
                    }

                    // The second field is "templateId,moduleId"; for example "sp~12,3~{}" calls
                    // sendToMenu(12, 3, 1, arguments).
                    String[] values = args[1].split(",");
                    if(values.length == 2)
                    {
                        int templateId = Integer.parseInt(values[0]);
                        int moduleId = Integer.parseInt(values[1]);

                        sendToMenu(templateId, moduleId, 1, arguments);
                        return;
                    }
                }
            }
            else if(args[0].equals("sw"))
            {
                if(args.length == 3)
                {
                    // Unlike "sa", the project id here must match exactly, case included.
                    if(args[1].equals(AppSettings.getInstance(this).projectId))
                    {
                        String[] values = args[2].split(",");

                        int sectionId = Integer.parseInt(values[0]);
                        int pageId = Integer.parseInt(values[1]);

                        // A zero in either id falls through to the unsupported toast. Section 713
                        // fills the primary link and any other section fills the secondary link,
                        // and both are sent to module 710.
                        if(sectionId != 0 && pageId != 0)
                        {
                            ContentArguments floorplanArgs = new ContentArguments();

                            if(sectionId == 713)
                            {
                                floorplanArgs.links.primaryLink = new ModuleRef(pageId, sectionId);
                            }
                            else
                            {
                                floorplanArgs.links.secondaryLink = new ModuleRef(pageId, sectionId);
                            }

                            sendToMenu(710, 1, 1, floorplanArgs);
                            return;
                        }
                    }
                }
            }
            else
            {
                // Codes with no known prefix are matched against a JSON array of regular
                // expressions kept in preferences, with carriage returns stripped first.
                String regexSet = AppUtils.getPreference(this, "KEY_BADGE_REGEX_RULES", "").replace("\r", "");
                try
                {
                    JSONArray regexArray = new JSONArray(regexSet);
                    for(int i = 0; i < regexArray.length(); i++)
                    {
                        // String.matches needs the whole code to match. The first matching pattern
                        // starts check-in; with no match or bad JSON the code is reported as
                        // unsupported.
                        if(code.matches(regexArray.get(i).toString()))
                        {
                            startCheckIn(code);
                            return;
                        }
                    }
                }
                catch(Exception e)
                {
                    Logger.debug(e.getMessage());
                }
            }

            throw new Exception();
        }
        catch (Exception e)
        {
            Toast.makeText(this, "Unsupported QR Code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null group is ignored. The spinner is centred with RelativeLayout parameters, so the group
     * should be a RelativeLayout for the centring to apply.
     */
    public void showProgressBar(ViewGroup viewGroup)
    {
        if(viewGroup == null)
        {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 0, 0);

        viewGroup.addView(progressBar, params);
    }

    public void showDialog(DialogCallback dialogCallback)
    {
        // Stored in popupDialog, so onPause and handleQrCode close it; a touch outside or the back
        // key cancels it.
        popupDialog = new DialogResultCallback(this, this, isInputOnly(), dialogCallback);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.setCancelable(true);
        popupDialog.show();
    }

    public void showFullImage(String imageUrl)
    {
        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);
    }

    @Override
    public void openCommentById(String id, int stackId)
    {
        // Same consent gate as openComment, but the comment screen is started without asking for a
        // result.
        if(AppSettings.getInstance(this).getBoolean(220, 1, 15)
                && !AppSettings.getInstance(this).commentsConfirmed)
        {
            new CommentByIdConsentDialog(this, this, id, stackId);
        }
        else
        {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("commentId", id);
            intent.putExtra("stackId", stackId);
            startActivity(intent);
        }
    }

    /**
     * Requires a login. The device id is sent as scannerId, and submitScan passes 0 for both
     * template and module.
     */
    public void submitAccessCode(String accessCode, int templateId, int moduleId, boolean doPopup) throws JSONException
    {
        String loginId = LanguageSettings.getProfileId(this);

        if(AppUtils.hasValue(loginId))
        {
            showProgressDialog(AppSettings.getInstance(this).getLocalizedString(8), true);

            JSONObject postArgs = AppSettings.createRequestJson(this);
            postArgs.put("accessCode", accessCode);
            postArgs.put("scannerId", AppUtils.getDeviceId(this));
            postArgs.put("templateId", templateId);
            postArgs.put("moduleId", moduleId);

            new ScanCallback(this, ApiEndpoints.accessCodeScan(), doPopup).execute(postArgs);
        }
        else
        {
            showMessage("Error", "You must be logged in to use this feature");
        }
    }

    @Override
    public void showMessage(String title, String text)
    {

        // Not stored in alertDialog, so it neither blocks nor is blocked by notification dialogs;
        // its OK button has no listener.
        ConfirmDialog dialog = new ConfirmDialog(this);

        dialog.setPositiveButton("Ok", null);
        dialog.setSingleButton();

        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.show();
    }

    public void showLargeMessage(String title, String text, int iconId, boolean autohide)
    {
        // Full-screen overlay on a black background at alpha 0xcc. The fixed id 136684 is how
        // dismissLargeMessage finds it again.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.setLayoutParams(params);
        viewGroup.setBackgroundColor(0xcc000000);

        viewGroup.setId(136684);

        viewGroup.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));

        TextView tv = (TextView) viewGroup.findViewById(R.id.portal_large_msg_title);
        tv.setText(title);

        tv = (TextView) viewGroup.findViewById(R.id.portal_large_msg_message);
        tv.setText(text);

        ImageView checkImageView = (ImageView) viewGroup.findViewById(R.id.portal_large_msg_image);
        checkImageView.setImageResource(iconId);

        // With autohide, ViewCleanupTask runs after 3000 ms; otherwise the overlay stays until it
        // is tapped.
        if (autohide)
        {
            new Handler().postDelayed(new ViewCleanupTask(this, viewGroup), 3000);
        }
        else
        {
            viewGroup.setOnClickListener(new FadeOutClickListener(this));
        }

        // Added on top of the window's content, so it covers every fragment without touching the
        // back stack.
        getWindow().addContentView(viewGroup, params);
    }

    public void submitScan(String scanCode, boolean doPopup) throws JSONException
    {
        submitAccessCode(scanCode, 0, 0, doPopup);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows a rationale or
     * requests the permission, and the outcome arrives later in onRequestPermissionsResult.
     */
    public boolean requestPermissionIfNeeded(String permission, int requestCode, int message)
    {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
            {
                // message is a string resource id; the Yes button goes through
                // PermissionRequestListener with the same permission and request code.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_denied)
                        .setMessage(message)
                        .setPositiveButton(R.string.permission_yes, new PermissionRequestListener(this,permission,requestCode))
                        .setNegativeButton(R.string.permission_no, null)
                        .create()
                        .show();

            }
            else
            {
                // Request permission for Android >= 6.0
                ActivityCompat.requestPermissions(this,new String[]{ permission },requestCode);
            }
            return false;
        }

        return true;
    }

    public void refreshMenu(int moduleId, int refreshKeyId)
    {
        // Nothing is refreshed when no menu fragment exists.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");

        if(fragment != null)
        {
            ((SyncFragment)fragment).refreshModule(moduleId, refreshKeyId);
        }
    }

    /**
     * progressBar is not reset, so calling this again tries to remove the same view.
     */
    public void hideProgressBar(ViewGroup viewGroup)
    {
        if(progressBar != null)
        {
            viewGroup.removeView(progressBar);
        }
    }

    // Optional extra flag for the restarted loader
    public void logout(String loginKey)
    {
        // The server is told the device is unregistering before AppSettings.clear, while the
        // settings still hold the project id. The push registration flag is keyed by that same
        // project id.
        unregisterDevice();
        AppUtils.putBoolean(this, "KEY_GCM_REG_" + AppSettings.getInstance(this).projectId, false);
        PushManager.unregister(this);

        AppUtils.savePreference(this, "KEY_LANGUAGE", "");

        Intent restartIntent = new Intent(this, Loader.class);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // Loader is singleTop: start it afresh

        if(!TextUtils.isEmpty(loginKey))
        {
            // loginKey is used as the extra's name with the value true; an empty key adds nothing.
            restartIntent.putExtra(loginKey, true);
        }

        // Settings are cleared before Loader starts and this activity finishes.
        AppSettings.getInstance(this).clear();
        startActivity(restartIntent);

        finish();
    }

    /**
     * Not stored in alertDialog, so reminders can open even while another notification dialog is
     * showing.
     */
    protected void showReminderDialog(String message, int templateId, int moduleId)
    {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("Reminder");
        dialog.setMessage(message);
        dialog.setNegativeButton("Close", null);
        dialog.setPositiveButton("View", new ReminderViewListener(this,dialog,templateId, moduleId));

        dialog.show();
    }

    @Override
    public void showProgressDialog(String title, boolean modal)
    {
        // Replaces the reference to any earlier dialog, so hideProgressDialog can only dismiss the
        // newest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // An empty title falls back to localized string 8, the same text the other requests here
        // pass in.
        if(!TextUtils.isEmpty(title))
        {
            progressDialog.setMessage(title);
        }
        else
        {
            progressDialog.setMessage(AppSettings.getInstance(this).getLocalizedString(8));
        }

        // The modal argument goes straight to setCancelable, so true means the user can cancel the
        // dialog.
        progressDialog.setCancelable(modal);
        progressDialog.show();
    }

    public void setTitleText(String text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    /**
     * Failures to build or send the request are ignored; the notification just stays unread.
     */
    protected void markNotificationRead(String id)
    {
        JSONObject parameters = AppSettings.createRequestJson(this);

        try
        {
            parameters.put("notificationId", id);
            new NotificationCallback(this, ApiEndpoints.notificationRead()).execute(parameters);
        }
        catch(Exception e)
        {
            //continue
        }
    }

    /**
     * Runs the same teardown as logout but leaves AppSettings uncleared and passes the target
     * project id to Loader. An empty id does nothing.
     */
    @Override
    public void goToProject(String projectId)
    {
        Logger.info("GO TO!");
        if(AppUtils.hasValue(projectId))
        {
            unregisterDevice();
            AppUtils.putBoolean(this, "KEY_GCM_REG_" + AppSettings.getInstance(this).projectId, false);
            PushManager.unregister(this);

            AppUtils.savePreference(this, "KEY_LANGUAGE", "");

            Intent restartIntent = new Intent(this, Loader.class);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            restartIntent.putExtra("KEY_GO_TO_PROJECT", projectId);

            startActivity(restartIntent);

            finish();
        }
    }

    /**
     * Returns the first visible fragment in fragment manager order; when several are visible, that
     * order decides which one is returned.
     */
    public Fragment getCurrentFragment()
    {
        List<Fragment> items = getSupportFragmentManager().getFragments();

        if(items != null)
        {
            for(Fragment fragment: items)
            {
                if(fragment != null && fragment.isVisible())
                {
                    return fragment;
                }
            }
        }

        return null;
    }

    public void startScanner()
    {
        // Request code 5 matches onRequestPermissionsResult, which calls this method again once
        // the camera is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_scanner)
                        .setPositiveButton(R.string.permission_yes, new CameraPermissionListener(this))
                        .setNegativeButton(R.string.permission_no, null)
                        .create()
                        .show();

            }
            else
            {
                // Request permission for Android >= 6.0
                ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.CAMERA }, 5);
            }
        }
        else
        {
            // Stored in popupDialog, so handleQrCode and onPause dismiss it.
            popupDialog = new ScannerDialog(this, this, isInputOnly());
            popupDialog.setCanceledOnTouchOutside(true);
            popupDialog.setCancelable(true);
            popupDialog.show();
        }
    }

    /**
     * Returns true when the large-message overlay was found and a fade was started, false when
     * none is showing.
     */
    protected boolean dismissLargeMessage()
    {
        View view = getWindow().findViewById(136684);

        if (view != null)
        {
            fadeOutView(view);
            return true;
        }

        return false;
    }

    /**
     * Any JSON failure is ignored and no request is sent.
     */
    protected void unregisterDevice()
    {
        JSONObject parameters = AppSettings.createRequestJson(this);

        try
        {
            parameters.put("deviceType", DeviceInfo.deviceType);
            new DeviceUnregisterTask(this, ApiEndpoints.deviceUnregister()).execute(parameters);
        }
        catch(JSONException jex)
        {
            //continue
        }
    }

    @Override
    public void hideProgressDialog()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void refreshMenuFragment()
    {
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");

        // This is the only menu lookup here that checks the fragment's type before casting.
        if (menuFragment != null && menuFragment instanceof SyncFragment)
        {
            ((SyncFragment)menuFragment).reload();
        }
    }

    public void notifyMenuChanged()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");

        if (fragment != null)
        {
            ((SyncFragment)fragment).restartLoader();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for every request code.
        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        // Request code 8 comes from openComment. The returned profile opens one level above the
        // returned stack id, for example stackId 2 gives refresh key 3.
        if(requestCode == 8)
        {
            openProfile(this, data.getStringExtra("profileId"), data.getIntExtra("stackId", 0) + 1);
        }
        else if (resultHandler != null)
        {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCode == 9)
        {
            final int templateId = data.getIntExtra("templateId", 0);
            final int moduleId = data.getIntExtra("moduleId", 0);

            if(templateId != 0 && moduleId != 0)
            {
                // The comment opens after a 400 ms delay and only when both ids are non-zero.
                new Handler().postDelayed(new DelayedOpenComment(this, templateId, moduleId), 400);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if(this.backBlocked)
        {
            return;
        }

        //Is the active fragment consuming all back presses?
        boolean isBackConsumer = false;

        // Every visible fragment is asked, and one that intercepts back is enough to stop further
        // handling.
        for(Fragment fragment: getSupportFragmentManager().getFragments())
        {
            if(fragment != null && fragment.isVisible() &&
                    fragment instanceof BackInterceptor)
            {
                if(((BackInterceptor)fragment).interceptsBack())
                {
                    isBackConsumer = true;
                }
            }
        }

        if(isBackConsumer)
        {
            return;
        }

        if(backToMenuEnabled)
        {
            Fragment menuFragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");

            // Screens are popped only while the menu exists and is hidden; when the menu is
            // visible or missing, the exit check below runs instead.
            if(menuFragment != null && !menuFragment.isVisible())
            {
                //Check for fragment and run onResumeHook
                Fragment currentFragment = getCurrentFragment();

                // The hook named onResumeHook runs on the leaving screen before the pop and also
                // when the 500 ms guard then returns.
                if(currentFragment != null && currentFragment instanceof ContentFragment)
                {
                    ((ContentFragment)currentFragment).onResumeHook();
                }

                // Ignores presses within 500 ms of the last pop, so a double tap closes only one
                // screen.
                if(System.currentTimeMillis() - lastFragmentPopTime < 500)
                {
                    return;
                }

                try
                {
                    popFragment(currentFragment);
                }
                catch (Exception e)
                {
                    Logger.info("BackStack Exception:" + e.getMessage());
                }

                //Check for fragment and run onPauseHook
                Fragment nextFragment = getCurrentFragment();

                // After the pop, onPauseHook runs on whichever fragment is now first visible.
                if(nextFragment != null && nextFragment instanceof ContentFragment)
                {
                    ((ContentFragment)nextFragment).onPauseHook();
                }

                return;
            }
        }

        // Exit needs two presses within 2000 ms: a press at 0 ms shows the toast, a press at 1500
        // ms exits, and a press at 2500 ms would only show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000)
        {
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Notifications that launched the activity are handled as soon as it is created.
        handleIntent(getIntent(), true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Notifications that arrive while the activity already exists are handled here.
        handleIntent(intent, true);
    }

    @Override
    protected void onPause()
    {
        // Pairs with the registration in onResume; the receiver only runs while the activity is
        // resumed.
        if (this.alertReceiver != null)
        {
            unregisterReceiver(this.alertReceiver);
        }

        if(popupDialog != null)
        {
            popupDialog.dismiss();
            popupDialog = null;
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The image picker sees every permission result first, then the scanner code, then every
        // visible fragment.
        if(this.resultHandler != null)
        {
            resultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if(requestCode == 5)
        {
            // An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {

                Log.i("PERMISSIONS", "Camera permission granted");
                startScanner();
            }
            else
            {
                Log.i("PERMISSIONS", "Camera permission denied");
                Toast.makeText(this, R.string.permission_unable_camera_scanner, Toast.LENGTH_LONG).show();
            }
        }

        List<Fragment> items = getSupportFragmentManager().getFragments();
        // Forwarded to every visible fragment.
        for(Fragment fragment: items)
        {
            if(fragment != null && fragment.isVisible())
            {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // Action is the package name plus ".ALERT", so only broadcasts naming this app's package
        // match.
        intentFilter.addAction(getPackageName() + ".ALERT");

        // Priority 1000 places this receiver early among receivers of the ordered broadcast.
        intentFilter.setPriority(1000);

        getIntent();

        // A new receiver is created on each resume, and onPause unregisters the current one.
        alertReceiver = new OrderedBroadcastReceiver(this);

        registerReceiver(this.alertReceiver, intentFilter);
    }
}
