/*
 * Runs the alert, profile, weather, upload, download and module-script jobs against the test
 * server and checks what each one hands back. Every job reports through a callback that writes its
 * result into a one-slot array. The await helper polls that slot while pumping the main looper, so
 * callbacks posted to the main thread can run. The order each test needs is: start the job, call
 * await, then read result[0].
 */
package au.com.welvavan.evie.Models.tasks;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.Profile;
import au.com.welvavan.evie.Models.modules.ModuleScriptTask;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The server jobs nothing in the app starts yet: alerts, profiles, weather, uploads, downloads and module scripts. */
@SuppressWarnings("unchecked")
public class BackgroundJobsTest extends AppTest {

    /**
     * A one-element array, so anonymous callbacks can write the result. It stays null until a
     * callback fires.
     */
    private final Object[] result = new Object[1];

    /**
     * Polls at most 100 times with a 50 ms sleep each, about 5 seconds. It idles the main looper
     * on each pass and returns early once a callback has set result[0].
     */
    private void await() throws Exception {
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void alertsLoadAndRecordTheLatest() throws Exception {
        new AlertsLoadTask(c) {
            public void onItemsLoaded(JSONArray items) { result[0] = items; }
        }.execute().get();
        await();
        assertEquals(2, ((JSONArray) result[0]).length());
        // Loading the alerts also saved 7 as the latest alert id.
        assertEquals(7, AppUtils.getIntPref(c, "KEY_LATEST_ALERT1"));
    }

    @Test
    public void profilesLoadWithTheUsersOwnMarked() throws Exception {
        LanguageSettings login = new LanguageSettings();
        // Loads the "iag18" settings before giving them a profile id, so the request JSON built
        // next carries both.
        login.load(c, "iag18");
        login.profileId = "7d0f4c2e-5b1a-4f3e-9c2d-1a2b3c4d5e6f";
        login.save(c);
        JSONObject request = AppSettings.createRequestJson(c);
        new ProfilesLoadTask(ApiEndpoints.baseUrl + "profiles", request) {
            public void onProfilesLoaded(ArrayList<Profile> profiles) { result[0] = profiles; }
        }.execute().get();
        await();
        int mine = 0;
        for (Profile profile : (ArrayList<Profile>) result[0]) {
            if (profile.me) {
                mine++;
                assertEquals("jordan-lee", profile.publicProfileId);
            }
        }
        // Exactly one profile in the reply is flagged as the user's own.
        assertEquals(1, mine);
    }

    @Test
    public void aModulesForecastComesFromItsPlace() throws Exception {
        // Seeds two res_string rows for 21 with the values the forecast for ModuleRef(1, 21) is
        // expected to come from.
        content("REPLACE INTO res_string VALUES (21, 1, 120, '-33.8688')", "REPLACE INTO res_string VALUES (21, 1, 121, '151.2093')");
        new ForecastFetchTask(c, new ArrayList<>(Arrays.asList(new ModuleRef(1, 21)))) {
            public void onForecastsLoaded(ArrayList<JSONObject> forecasts) { result[0] = forecasts; }
        }.execute().get();
        await();
        JSONObject forecast = ((ArrayList<JSONObject>) result[0]).get(0);
        assertEquals("Partly Cloudy", forecast.getJSONObject("currently").getString("summary"));
        // Each forecast is tagged with moduleId 1, the first value given to the ModuleRef.
        assertEquals(1, forecast.getInt("moduleId"));
    }

    private void upload(Uri image) throws Exception {
        // Creates the settings instance before the upload starts.
        AppSettings.getInstance(c);
        RequestParams params = new RequestParams();
        params.put("profileId", "jordan-lee");
        ImageUploader.uploadImage(c, ApiEndpoints.baseUrl + "uploads", image, params, 0, 800, 800, new AsyncHttpResponseHandler() {
            // On success result[0] holds the response body as a String; on failure it holds the
            // Integer status. The tests cast it by which case they expect.
            public void onSuccess(int status, Header[] headers, byte[] body) { result[0] = new String(body); }
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) { result[0] = status; }
        });
        await();
    }

    @Test
    public void aPictureUploadsScaled() throws Exception {
        File picture = new File(c.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 1600 by 900 PNG, larger than the 800 by 800 figures passed to uploadImage.
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        upload(Uri.fromFile(picture));
        JSONObject file = new JSONObject((String) result[0]).getJSONArray("files").getJSONObject(0);
        // The server's echo shows the file arrived named upload.jpg, with the profileId form field
        // sent alongside it.
        assertEquals("upload.jpg", file.getString("fileName"));
        assertEquals("jordan-lee", file.getJSONObject("fields").getString("profileId"));
    }

    @Test
    public void aMissingPictureFailsTheUpload() throws Exception {
        upload(Uri.fromFile(new File(c.getFilesDir(), "none.png")));
        // A file that was never written fails the upload with status 500, which reaches the
        // failure callback.
        assertEquals(500, result[0]);
    }

    private boolean download(String name) throws Exception {
        new FileDownloadTask(c, new ANProgressLoadingView(c, null)) {
            public void onDownloadResult(boolean done) { result[0] = done; }
        }.execute(name).get();
        await();
        // Unboxes the Boolean the callback stored. If no callback fires within await, result[0] is
        // still null and the unboxing throws.
        return (Boolean) result[0];
    }

    @Test
    public void aDownloadedModuleScriptReplacesTheMappedModules() throws Exception {
        // Seeds rows for 21, including 'day1' and '22,3'. It also sets (22, 2, 2) to 'Room 2' and
        // (22, 3, 1) to 'Networking Lunch', so the test can see the script overwrite both values.
        content("REPLACE INTO res_string VALUES (21, 1, 190, 'day1')", "REPLACE INTO res_string VALUES (21, 1, 191, '22,3')",
                "REPLACE INTO res_string VALUES (22, 2, 2, 'Room 2')", "REPLACE INTO res_string VALUES (22, 3, 1, 'Networking Lunch')");
        assertFalse(download("missing.eel"));
        // Clears the slot so that await waits for the second download's callback instead of
        // returning at once with the first result.
        result[0] = null;
        assertTrue(download("day1.eel"));
        new ModuleScriptTask(c, new ArrayList<>(Arrays.asList(new ModuleRef(1, 21))), null) {
            public void onFinished() {}
        }.execute().get();
        // After the script runs, 'Room 2' has become 'Main Hall' and 'Networking Lunch' has been
        // emptied.
        assertEquals("Main Hall", AppSettings.getModuleSetting(c, 22, 2, 2));
        assertEquals("", AppSettings.getModuleSetting(c, 22, 3, 1));
    }
}
