package au.com.welvavan.evie.Core.base;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.LanguageSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** The main activity's jobs as the user reaches them: helpers. */
abstract class JobTest extends AppTest {

    /** Jordan Lee (p-1001 of the server's data) has logged in on this device. */
    void login() {
        // Saved through LanguageSettings, so launch() finds a stored login for Jordan Lee.
        LanguageSettings login = new LanguageSettings();
        login.profileId = "p-1001";
        login.userToken = "token-1001";
        login.save(c);
    }

    /** Adds a module entry (JSON) to the server's data before the app loads it. */
    void data(String module) {
        // Must run before launch(), because the app loads the modules at start.
        server.data.getAsJsonArray("modules").add(JsonParser.parseString(module));
    }

    JsonObject entry(String list, int index) {
        return server.data.getAsJsonArray(list).get(index).getAsJsonObject();
    }

    /** The app started from its Loader, once the start's server calls are done. */
    @Override
    protected Loader launch() throws Exception {
        return await(super.launch());
    }

    static Loader await(Loader loader) throws Exception {
        // Settles at most 20 rounds and stops early once the menu fragment exists or the loader is
        // finishing, for example on a forced update or a project switch. A launch that never
        // reaches the menu returns after 20 rounds.
        for (int i = 0; i < 20 && menu(loader) == null && !loader.isFinishing(); i++) settle(loader);
        return loader;
    }

    static MenuFragment menu(Loader loader) {
        return (MenuFragment) loader.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    /** Taps the menu row with that title. */
    static void open(Loader loader, String title) throws Exception {
        ListView list = (ListView) loader.findViewById(R.id.menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows match by their item text, and every matching row gets clicked, with a null
            // view.
            if (title.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        settle(loader);
    }

    /** Scans the code with the menu's scanner (the camera allowed): typed into the scanner popup. */
    void scan(Loader loader, String code) throws Exception {
        // Granting the camera first makes the menu entry show the scanner popup instead of a
        // permission request.
        shadowOf(loader.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open(loader, "Scan a code");
        ((EditText) dialog().findViewById(R.id.popup_dialog_input)).setText(code);
        dialog().findViewById(R.id.popup_dialog_ok).performClick();
        settle(loader);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog on top, "" when it is closed. */
    static String shown() {
        Dialog d = dialog();
        // Returns "" for no dialog or a dismissed one, so tests can call contains() without null
        // checks.
        return d == null || !d.isShowing() ? "" : AppLauncher.texts(d.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    static void press(Loader loader, String button) throws Exception {
        AppLauncher.tap(AppLauncher.find(dialog().getWindow().getDecorView(), button));
        settle(loader);
    }

    /** The Loader the app restarted with. */
    static Loader restart(Loader old) throws Exception {
        // Takes the activity the old Loader started, builds it fresh and waits for its menu as
        // launch() does.
        Intent next = shadowOf(old).getNextStartedActivity();
        return await(Robolectric.buildActivity(Loader.class, next).setup().get());
    }
}
