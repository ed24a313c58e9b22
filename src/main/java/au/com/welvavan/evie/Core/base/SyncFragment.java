/*
 * Syncs with the server and routes item events. loadData builds a request from version, language,
 * alert and notification markers and runs a SyncResultTask. Its callback passes the response to
 * handleSyncResponse, stamps lastSyncTime and starts the user sync. The response can restart the
 * app through the loader, raise the EULA dialog (whose decline calls resetProject), flag pending
 * updates, set badges, or cache the profile and points. loadItems fills items and projectId, which
 * loadData and checkAndRedirect read, so it must run first. The hosting activity must be both a
 * BaseActivity and ActivityCallbacks.
 */
package au.com.welvavan.evie.Core.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ActivityCallbacks;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AppVersionInfo;
import au.com.welvavan.evie.Models.BadgeCounter;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.PreferenceCounter;
import au.com.welvavan.evie.Models.modules.ModulePair;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.evie.Models.sync.SyncStore;
import au.com.welvavan.evie.Models.tasks.GcmRegisterTask;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that syncs with the server, applies the sync response and routes item events to
 * screens or the action dispatcher. Subclasses supply the new notifications and messages badges.
 */
public abstract class SyncFragment extends Fragment
{
    /**
     * Set by SyncResultTask after each non-null response; while it is null the 60-second throttle
     * in loadData does not apply.
     */
    protected Date lastSyncTime;
    /**
     * Filled by loadItems and read by checkAndRedirect, so it stays 0 until loadItems has run.
     */
    protected int projectId;
    /**
     * Replaced on every loadItems call; loadData scans it for alert modules and dispatch code
     * reads it indirectly through the activity.
     */
    public ArrayList<ModulePair> items;

    /**
     * Any JSON or runtime failure is swallowed by the outer catch, so steps after the failing one
     * are skipped with no sign. Order matters: a forced update or pending updates return before
     * the profile, points and badge state are applied.
     */
    void handleSyncResponse(JSONObject response)
    {
        String log;
        try
        {
            // A non-200 status applies nothing here, though SyncResultTask still stamps
            // lastSyncTime and starts the user sync.
            if (response.getInt("response") != 200)
            {
                return;
            }

            // forceUpdate is a required key; a forced update finishes this activity and starts the
            // loader before anything else is stored.
            if (response.getBoolean("forceUpdate"))
            {
                Toast.makeText(getActivity(), "Please wait, update required.", Toast.LENGTH_SHORT).show();
                restartLoader();
                return;
            }

            if (response.has("projectReference"))
            {
                AppUtils.savePreference(getActivity(), "KEY_PROJECT_REFERENCE", response.getString("projectReference"));
            }

            // The dialog is created and the method carries on, so the rest of the response is
            // applied while the user decides.
            if (response.has("requireEulaAcceptance") && response.getBoolean("requireEulaAcceptance"))
            {
                showEulaDialog();
            }

            if (response.has("badgeRegexRules"))
            {
                AppUtils.savePreference(getActivity(), "KEY_BADGE_REGEX_RULES", response.getString("badgeRegexRules"));
            }

            // updatesAvailable is required; markUpToDate runs only when it is false.
            if (response.getBoolean("updatesAvailable"))
            {
                AppUtils.putBoolean(getActivity(), "KEY_UPDATES_AVAILABLE", true);
                return;
            }

            AppVersionInfo.markUpToDate(getActivity());

            // The notification flag drives the notifications badge and the message flag the messages
            // badge. Both keys are required, or getBoolean throws and the rest is skipped.
            setNewNotifications(response.getBoolean("newNotifications"));
            setNewMessages(response.getBoolean("newMessages"));

            if (response.has("profileObject") && !response.isNull("profileObject"))
            {
                try
                {
                    // could be returned as an empty object ("{}")
                    JSONObject profile = response.getJSONObject("profileObject");
                    if (profile.keys().hasNext())
                    {
                        try
                        {
                            String fetchedProfile = profile.toString();
                            if (! TextUtils.isEmpty(fetchedProfile))
                            {
                                // The profile is cached under a key built from the language
                                // settings and project code, then applied to the in-memory
                                // settings.
                                ProfileCache.saveProfile(getActivity(), LanguageSettings.buildKey(getActivity(), AppUtils.getProjectCode(getActivity())), fetchedProfile);
                                AppSettings settings = AppSettings.getInstance(getActivity());
                                settings.setProfile(profile);
                            }
                        } catch (Exception ex) { }
                    }
                }
                catch (Exception ex)
                {
                }
            }

            if (response.has("profilePoints") && !response.isNull("profilePoints"))
            {
                try
                {
                    String fetchedPoints = response.getString("profilePoints");
                    // Points are cached under the same language and project key as the profile,
                    // then set on the in-memory settings.
                    ProfileCache.savePoints(getActivity(), LanguageSettings.buildKey(getActivity(), AppUtils.getProjectCode(getActivity())), fetchedPoints);
                    AppSettings settings = AppSettings.getInstance(getActivity());
                    settings.setProfilePoints(fetchedPoints);
                }
                catch (JSONException jsonEx)
                {
                    Logger.error(jsonEx.getMessage());
                }
                catch (NumberFormatException nex)
                {
                    log = nex.getMessage();
                    Logger.error(log);
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Called by SyncResultTask after each handled response.
     */
    void startUserSync()
    {
        SyncStore.startSync(getContext());
    }

    void showEulaDialog()
    {
        new EulaDialog(this, getContext());
    }

    /**
     * Starts the reset request in the background and, without waiting for its result, clears the
     * stored user token and the in-memory profile, status and loaded flag, then asks the activity
     * to rebuild its menu.
     */
    void resetProject()
    {
        AppSettings settings = AppSettings.getInstance(getActivity());
        ResetProjectTask task = new ResetProjectTask(this, ApiEndpoints.getResetUrl());
        JSONObject authJson = AppSettings.createRequestJson(getContext());
        JSONObject[] params = { authJson };
        task.execute(params);

        LanguageSettings newLanguage = new LanguageSettings();
        // The language settings are loaded for AppSettings.projectCode, then saved back with an
        // empty user token.
        newLanguage.load(getActivity(), AppSettings.getInstance(getActivity()).projectCode);

        newLanguage.userToken = "";
        newLanguage.save(getActivity());
        settings.setProfile(null);
        settings.setStatus(0);
        settings.profileLoaded = false;
        settings.currentProfile = null;

        refreshNavigation();
    }

    void refreshNavigation()
    {
        ((BaseActivity) getActivity()).notifyMenuChanged();
    }

    /**
     * Screen codes: 1 opens the scanner, 2 logs out, 3 logs out passing KEY_SELECT_PROJECT, 4
     * shows a large unavailable message that does not hide itself; any other code does nothing.
     */
    public void openScreen(int screenCode)
    {
        switch (screenCode)
        {
            case 1:
                getNavigator().startScanner();
                break;
            case 2:
                getNavigator().logout(null);
                break;
            case 3:
                getNavigator().logout("KEY_SELECT_PROJECT");
                break;
            case 4:
                String unavailableTitle = "Coming Soon";
                String unavailableMessage = "This content is currently unavailable";
                final int icon = R.drawable.loader_icon_unavailable;
                boolean autohide = false;
                getNavigator().showLargeMessage(unavailableTitle, unavailableMessage, icon, autohide);
                break;
            default:
                break;
        }
    }

    /**
     * Event 9 treats packed as a screen code and never reaches the dispatcher. Events 45 and 46
     * clear the notifications badge and event 70 the messages badge before dispatching as usual.
     */
    public void dispatchEvent(int eventCode, int packed, int itemCode, Object data)
    {
        if (eventCode == 9)
        {
            openScreen(packed);
        }
        else
        {
            if (eventCode == 45 || eventCode == 46)
            {
                setNewNotifications(false);
            }
            else if (eventCode == 70)
            {
                setNewMessages(false);
            }

            // The final argument is always 0 here; itemCode and data pass through unchanged.
            ActionDispatcher.openContent(getActivity(), getActivityHost(), eventCode, packed, data, itemCode, 0);
        }
    }

    /**
     * Called with the response flag on each up-to-date sync and with false when event 45 or 46 is
     * dispatched.
     */
    protected abstract void setNewNotifications(boolean isNew);

    /**
     * When force is false, a sync is skipped if the previous one finished under 60 seconds
     * ago. For example, 59999 ms gives 59 s, which skips; 60000 ms gives 60 s, which loads. GCM
     * registration can still run when the sync is skipped.
     */
    @SuppressLint("NewApi")
    public void loadData(boolean registerGcm, boolean force)
    {
        try
        {
            boolean doLoad = true;

            // unless forced, skip the request if the last sync was less than a minute ago
            if (!force && lastSyncTime != null)
            {
                long diff = new Date().getTime() - lastSyncTime.getTime();
                if (diff / 1000 < 60) doLoad = false;
            }

            JSONObject params = null;
            AppSettings settings = AppSettings.getInstance(getActivity());
            ObjectLoadTask loadTask = null;

            if (doLoad)
            {
                // check for updates...
                params = AppSettings.createRequestJson(getActivity());

                // versions[0] is sent as dataVersion and versions[2] as languageVersion.
                int[] versions = AppVersionInfo.getVersionInfo(getActivity());
                LanguageSettings language = new LanguageSettings();
                language.load(getActivity(), AppUtils.getProjectCode(getActivity()));

                params.put("dataVersion", versions[0]);
                params.put("language", language.language);

                // profileLastUpdated is sent only when the language settings hold a user token,
                // falling back to a fixed default timestamp when none is stored.
                if (AppUtils.hasValue(language.userToken))
                {
                    params.put("profileLastUpdated", settings.getUserString("lastUpdated", "2000-01-01 00:00:00"));
                }

                boolean hasAlerts = false;
                for (ModulePair md : items)
                {
                    int templateId = md.second.getTemplateId();
                    // The latest alert id is sent only when some module uses template 45. It is
                    // keyed per project, as AlertsLoadTask stores it.
                    if (templateId == 45)
                    {
                        hasAlerts = true;
                        break;
                    }
                }

                if (hasAlerts)
                {
                    // A missing preference gives getIntPref's default, which is what the server
                    // then receives.
                    int latestAlertId = AppUtils.getIntPref(getActivity(), "KEY_LATEST_ALERT" + settings.projectId);
                    params.put("latestAlertId", latestAlertId);
                }

                params.put("languageVersion", versions[2]);

                // The latest notification time is read per language code, with the same fixed
                // default timestamp when none is stored.
                String date = AppUtils.getPreference(getActivity(),"KEY_LATEST_NOTIFICATION_" + language.code, "2000-01-01 00:00:00");
                params.put("latestNotificationTime", date);

                loadTask = new SyncResultTask(this, ApiEndpoints.getSyncUrl());
            }

            // On Honeycomb and later both tasks go to the thread pool and can run at the same
            // time; older devices use plain execute and also require push support before
            // registering.
            boolean hasExecuteOnExecutor = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
            if (hasExecuteOnExecutor)
            {
                // Registration does not depend on doLoad, so it still runs when the sync is
                // throttled.
                if (registerGcm)
                    new GcmRegisterTask(getActivity(), settings.projectId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                if (doLoad)
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
            else
            {
                if (registerGcm && AppUtils.isPushSupported(getContext()))
                    new GcmRegisterTask(getActivity(), settings.projectId).execute();

                if (doLoad)
                    loadTask.execute(params);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the module list only; it does not sync with the server.
     */
    protected void reload()
    {
        loadItems();
    }

    public void restartApp()
    {
        restartLoader();
    }

    /**
     * A linked id of 0 means nothing is pending. Otherwise the item is dispatched as event 216
     * with the id as packed, so it goes through dispatchEvent to ActionDispatcher.
     */
    protected void showPendingPrompt()
    {
        AppSettings settings = AppSettings.getInstance(getActivity());
        int pendingId = settings.getLinkedId(3, 1, 216);
        if (pendingId == 0) return;

        ModuleRef pendingRef = new ModuleRef(pendingId, 216);

        // open the item unless its status is already marked as seen
        if (! ModuleStatusManager.getStatus(getActivity(), pendingRef).viewed)
        {
            dispatchCode(216, pendingId);
        }
    }

    /**
     * The stored exit term wins; an empty or missing preference falls back to localized string 62.
     */
    public String getBuildExitTerm()
    {
        String exitTerm = AppUtils.getPreference(getActivity(), "KEY_BUILD_EXIT_TERM", "");

        if (TextUtils.isEmpty(exitTerm))
        {
            AppSettings settings = AppSettings.getInstance(getActivity());
            exitTerm = settings.getLocalizedString(62);
        }

        return exitTerm;
    }

    /**
     * Finishes the hosting activity and starts the Loader activity in its place; restartApp and a
     * forced update both use it.
     */
    protected void restartLoader()
    {
        getActivity().finish();
        Intent loader = new Intent(getActivity(), Loader.class);
        startActivity(loader);
    }

    /**
     * The activity is cast directly, so a host that does not implement ActivityCallbacks throws
     * ClassCastException.
     */
    public ActivityCallbacks getActivityHost()
    {
        return (ActivityCallbacks)getActivity();
    }

    public BaseActivity getNavigator()
    {
        return (BaseActivity)getActivity();
    }

    /**
     * Reads a stored module type and id under group 6 for projectId, resets badge counter 6 for
     * that project, then dispatches only when both values are non-zero. The badge is reset even
     * when nothing is dispatched.
     */
    public void checkAndRedirect()
    {
        AppSettings settings = AppSettings.getInstance(getActivity());
        final int REACT_ON = 131;
        final int REACT_TO = 132;

        int moduleType = settings.getIntValue(6, projectId, REACT_ON);
        int moduleId = settings.getIntValue(6, projectId, REACT_TO);

        BadgeCounter.reset(getActivity(), 6, projectId);

        if (moduleType != 0 && moduleId != 0)
        {
            dispatchCode(moduleType, moduleId);
        }
    }

    /**
     * Dispatches through dispatchEvent with item code 1000 and a ModuleRef(0, 0) as data; with
     * moduleType 9 this opens screen moduleId instead.
     */
    public void dispatchCode(int moduleType, int moduleId)
    {
        ModuleRef item = new ModuleRef(0, 0);
        dispatchEvent(moduleType, moduleId, 1000, item);
    }

    protected abstract void setNewMessages(boolean isNew);

    public abstract void toggleMenu(boolean open, boolean animate);

    public abstract void openModule(int templateId, int moduleId, int fromStack, Object args);

    public abstract void refreshModule(int moduleId, int refreshKey);

    protected void loadItems()
    {
        // A fresh list each call means the extra top item is added at most once per load.
        items = ModuleQueries.getModules(getActivity());

        // build type 2 with flag 9 enabled gets an extra item at the top
        int buildType = AppUtils.getIntPref(getActivity(), "KEY_BUILD_TYPE");
        if (buildType == 2 && AppSettings.getInstance(getActivity()).isFeatureEnabled(9))
        {
            items.add(0, new ModulePair(new ModuleRef(2, 9), new ModuleRef(2, 9)));
        }

        // projectId comes from PreferenceCounter, while loadData keys alerts and GCM registration
        // on AppSettings.projectId.
        projectId = PreferenceCounter.getSponsorId(getActivity(), 3, 1);
    }
}
