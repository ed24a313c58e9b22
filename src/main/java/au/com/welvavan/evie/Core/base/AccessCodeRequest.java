package au.com.welvavan.evie.Core.base;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welvavan.evie.Views.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AccessCodeRequest extends ObjectLoadTask {
    final BaseWebPage page;
    final String accessCode;

    AccessCodeRequest(BaseWebPage page, String url, String accessCode) {
        super(url);
        this.page = page;
        this.accessCode = accessCode;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        // A null result means no usable reply, so the page tries again. The page counts attempts
        // in retryCount: onLogin resets it to 0 and each request raises it, so calls 1 to 3 send a
        // request and the fourth only dismisses progress. That gives at most three requests per
        // login.
        if (response == null) {
            page.requestAccessCode(accessCode);
            return;
        }
        // Progress is dismissed before parsing, so any non-null reply ends the spinner whatever
        // its status.
        page.dismissProgress();
        try {
            // getInt throws JSONException when the "response" key is missing; the outer catch then
            // ends handling without any login.
            int httpResponse = response.getInt("response");

            if (httpResponse == 200) {
                AppSettings settings = AppSettings.getInstance(page.getContext());

                // store access code details
                LanguageSettings profile = new LanguageSettings();
                // The saved profile for the project code is loaded first and four fields are
                // overwritten. If any of the four keys is missing, getString throws before save,
                // so nothing is stored and loggedIn stays unchanged.
                profile.load(page.getContext(), settings.projectCode);
                profile.profileId = response.getString("profileId");
                profile.firstName = response.getString("firstName");
                profile.lastName = response.getString("lastName");
                profile.email = response.getString("email");
                profile.save(page.getContext());

                settings.profileId = profile.profileId;
                settings.loggedIn = true;

                // add the profile to sync store immediately
                try {
                    // has() alone is true for a key holding JSON null, so the isNull test is also
                    // needed before getJSONObject.
                    if (response.has("profileObject") && !response.isNull("profileObject")) {
                        try {
                            JSONObject profileObject = response.getJSONObject("profileObject");
                            String profileString = profileObject.toString();
                            if (!TextUtils.isEmpty(profileString)) {
                                ProfileCache.saveProfile(page.getContext(), profile.profileId, profileString);
                            }
                            // setProfile runs even when the string was empty and ProfileCache was
                            // skipped. Any failure in this block is swallowed, so login still
                            // proceeds.
                            AppSettings.getInstance(page.getContext()).setProfile(profileObject);
                        } catch (Exception ex) {
                        }
                    }

                    // add the points to sync store immediately
                    if (response.has("profilePoints") && !response.isNull("profilePoints")) {
                        try {
                            // org.json getString turns a non-string value such as a number into
                            // its text, so points sent as a number are still stored as a string.
                            String profilePoints = response.getString("profilePoints");
                            ProfileCache.savePoints(page.getContext(), profile.profileId, profilePoints);
                            AppSettings.getInstance(page.getContext()).setProfilePoints(profilePoints);
                        } catch (JSONException je) {
                            Logger.error(je.getMessage());
                        } catch (NumberFormatException ne) {
                            Logger.error(ne.getMessage());
                        }
                    }
                } catch (Exception ex) {
                }

                // The has() test must come first because getBoolean throws on a missing key. The
                // feature check runs only when firstTime is true.
                boolean showDialog = (response.has("firstTime") &&
                        response.getBoolean("firstTime") &&
                        settings.isFeatureEnabled(4012));

                if (showDialog) {
                    // The dialog is not cancelable, and its URL is the profile URL with the app
                    // key appended.
                    new AccessCodeDialog(this,
                            page.getContext(),
                            ApiEndpoints.getProfileUrl() + AppSettings.getAppKey(page.getContext()),
                            false);
                }

                // Content reloads whether or not the first-time dialog was created.
                page.loadContent();
            } else if (httpResponse == 400) {
                ConfirmDialog confirmation = new ConfirmDialog(page.getContext());
                confirmation.setSingleButton();
                confirmation.setPositiveButton("Ok", null);
                confirmation.setTitle("Error");
                confirmation.setMessage("The code entered is invalid");
                confirmation.show();
            }
        } catch (JSONException e) {
            // A malformed 200 or 400 reply ends here with nothing stored after that point and no
            // message.
            page.dismissProgress();
        }
    }
}
