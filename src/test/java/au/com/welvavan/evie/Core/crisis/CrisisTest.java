/*
 * Drives the crisis screens end to end through a launched Loader, tapping visible text and then
 * checking screen text, started intents, stored preferences and module visit flags. Team members
 * and contacts are seeded or read back as JSON arrays kept in preferences, under TEAM and
 * "1_KeyContacts", so the assertions compare that stored text directly. The helpers start and
 * tapDialog follow each launch or dialog tap with settle before the caller checks anything.
 * tapDialog always acts on the most recent dialog, so it must come after the tap that opened that
 * dialog. The nested Contacts provider answers the queries made by the import step.
 */
package au.com.welvavan.evie.Core.crisis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;
import standin.ShadowPdfDocument;

/** The crisis screens from the menu: response, report, team, contacts, go pack. */
@Config(shadows = ShadowPdfDocument.class)
public class CrisisTest extends AppTest {

    /**
     * Preference key for the team. Its value is a JSON array of member objects, each holding name,
     * phone, email, id and an options map of index arrays; the tests write it before launch and
     * parse it afterwards.
     */
    static final String TEAM = "_TeamRiskJSONKey";

    @Test
    public void crisisRespondsEndsAndMailsItsReport() throws Exception {
        // The team is seeded before start so that the response screen lists this member. The
        // option indices 0 and 1 are what the loop below expects to appear as the two option
        // labels.
        AppUtils.savePreference(c, TEAM, "[{\"name\":\"Ana Ruiz\",\"phone\":\"0400 111 222\",\"email\":\"ana@example.com\","
                + "\"id\":\"4f1c1a53-7d1e-4a53-9f55-1c8d2b0e6a10\",\"options\":{\"options0\":[0],\"options1\":[1]}}]");
        Loader loader = start();
        tap(loader, "Crisis Response");
        assertTrue(screen(loader).contains("Crisis response plan not in action"));
        tap(loader, "Respond to Crisis");
        for (String text : new String[] {"Evacuate the building", "Copies of ID and insurance papers", "My Team", "Ana Ruiz", "Team Leader", "Warehouse"}) {
            assertTrue(text, screen(loader).contains(text));
        }
        // Ticking a checklist item marks module 1 of template 602 as visited, and finishing the
        // report later clears that flag again.
        tap(loader, "Evacuate the building");
        assertTrue(ModuleStatusManager.getStatus(c, 602, 1).visited);
        // Tapping the shown number starts an activity whose data URI carries the number,
        // unchanged, as the part after the scheme.
        tap(loader, "0400 111 222");
        assertEquals("0400 111 222", shadowOf(loader).getNextStartedActivity().getData().getSchemeSpecificPart());

        // Ending the response asks for confirmation first, and only "Yes" moves the screen on to
        // the report.
        tap(loader, "End Crisis Response");
        tapDialog(loader, "Yes");
        assertTrue(screen(loader).contains("Post Crisis Report"));
        tap(loader, "Send Email");
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        // find returns the first visible EditText in the dialog's window, which here is the
        // address field.
        EditText address = find(mail.getWindow().getDecorView(), EditText.class);
        address.setText("crisis.example.com");
        // An address with no at sign is rejected: the positive button leaves the dialog showing
        // and puts an error on the field.
        mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(mail.isShowing());
        assertNotNull(address.getError());
        address.setText("crisis@example.com");
        mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started activity wraps the mail intent in EXTRA_INTENT. The inner intent carries the
        // entered address as the first EXTRA_EMAIL and a stream URI that ends in the report PDF's
        // name.
        Intent sent = shadowOf(loader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("crisis@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/post-crisis-report.pdf"));
        assertTrue(new File(c.getFilesDir(), "post-crisis-report.pdf").exists());

        // Finishing the report returns to the plan screen and resets the visited flags of template
        // 602, so the next crisis starts with nothing ticked.
        tap(loader, "Finish Post Crisis Report");
        tapDialog(loader, "Yes");
        assertTrue(screen(loader).contains("Respond to Crisis"));
        assertFalse(ModuleStatusManager.getStatus(c, 602, 1).visited);
    }

    @Test
    public void reportGroupsWithEqualSortValuesCompareEqualBothWays() throws Exception {
        Loader loader = start();
        tap(loader, "Crisis Response");
        // After this update both report groups are expected to share the same sort value, so
        // compare must return 0 in either order, as the Comparator contract requires.
        content("UPDATE res_module SET sort_order = 1 WHERE template_id = 604 AND module_id = 2");
        // The comparator is built from the current crisis screen, which is why Crisis Response has
        // to be open before the cast.
        ReportItemComparator order = new ReportItemComparator((CrisisScreen) loader.getCurrentFragment());
        ModuleRef safety = new ModuleRef(1, 604), communication = new ModuleRef(2, 604);
        assertEquals(0, order.compare(safety, communication));
        assertEquals(0, order.compare(communication, safety));
    }

    @Test
    public void teamMembersGetOptionsAreSavedOnLeaveAndRemoved() throws Exception {
        Loader loader = start();
        tap(loader, "My Team");
        tap(loader, "Add New Person");
        // Only a visible form is returned, so this finds the new empty form that "Add New Person"
        // has just shown.
        RiskMemberFormView form = find(loader.getWindow().getDecorView(), RiskMemberFormView.class);
        form.nameInput.setText("Ana Ruiz");
        form.phoneInput.setText("0400 111 222");
        // Edit opens a choice dialog; picking "Fire Warden" and then "Done" puts the label on the
        // form, but nothing is stored yet.
        tap(loader, "Edit");
        tapDialog(loader, "Fire Warden");
        tapDialog(loader, "Done");
        assertTrue(screen(loader).contains("Fire Warden"));
        // The team is written to preferences only when the screen is left. The stored options0
        // holds [2], the index of the picked choice.
        loader.onBackPressed();
        settle(loader);
        JSONArray team = new JSONArray(AppUtils.getPreference(c, TEAM, ""));
        assertEquals("Ana Ruiz", team.getJSONObject(0).getString("name"));
        assertEquals(2, team.getJSONObject(0).getJSONObject("options").getJSONArray("options0").getInt(0));

        tap(loader, "My Team");
        assertTrue(screen(loader).contains("Fire Warden"));
        // Remove deletes the member at once, with no back press, leaving the stored array as "[]".
        tap(loader, "Remove");
        assertEquals("[]", AppUtils.getPreference(c, TEAM, ""));
        assertFalse(screen(loader).contains("Ana Ruiz"));
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp-xxhdpi")
    public void memberFormLabelsKeepTheirSizeOnADenseScreen() throws Exception {
        Loader loader = start();
        tap(loader, "My Team");
        tap(loader, "Add New Person");
        for (String label : new String[] {"Remove", "Edit", "Select an item"}) {
            assertEquals(label, AppUtils.dpToPx(6, c), ((TextView) AppLauncher.find(loader.getWindow().getDecorView(), label)).getTextSize(), 0);
        }
    }

    @Test
    public void emptyingAMembersFormKeepsTheOthersInPlace() throws Exception {
        // Format template for one member: %s fills in the name and %d the last digit of the id,
        // which gives the three members distinct ids.
        String member = "{\"name\":\"%s\",\"phone\":\"0400\",\"email\":\"\",\"id\":\"4f1c1a53-7d1e-4a53-9f55-1c8d2b0e6a1%d\",\"options\":{}}";
        AppUtils.savePreference(c, TEAM, "[" + String.format(member, "Ana", 0) + "," + String.format(member, "Ben", 1) + "," + String.format(member, "Cy", 2) + "]");
        Loader loader = start();
        tap(loader, "My Team");
        // members is in stored order, so index 1 is the second seeded member.
        RiskMemberFormView ben = ((TeamRiskScreen) loader.getCurrentFragment()).members.get(1);
        ben.nameInput.setText("");
        ben.phoneInput.setText("");
        // After the middle form is emptied and the screen is left, the stored entry at index 1
        // keeps its old name and the third entry stays at index 2. An emptied form therefore
        // neither overwrites its entry nor shifts the entries after it.
        loader.onBackPressed();
        settle(loader);
        JSONArray team = new JSONArray(AppUtils.getPreference(c, TEAM, ""));
        assertEquals("Ben", team.getJSONObject(1).getString("name"));
        assertEquals("Cy", team.getJSONObject(2).getString("name"));
    }

    @Test
    public void contactsAreCheckedSavedEditedCalledRemovedAndImported() throws Exception {
        Loader loader = start();
        tap(loader, "Emergency Contacts");
        tap(loader, "Add New Contact");
        RiskMemberFormView form = find(loader.getWindow().getDecorView(), RiskMemberFormView.class);
        form.nameInput.setText("Sam Lee");
        // Saving with a name but no phone shows a message dialog, which must be dismissed with OK
        // before the phone can be filled in.
        tap(loader, "Save");
        assertTrue(AppLauncher.texts(AppLauncher.root(loader), new StringBuilder()).toString().contains("added a name and a phone number"));
        tapDialog(loader, "OK");
        form.phoneInput.setText("0400 222 333");
        tap(loader, "Save");
        assertTrue(AppUtils.getPreference(c, "1_KeyContacts", "").contains("Sam Lee"));
        // A tapped contact number opens the dialer with ACTION_DIAL rather than placing a call.
        tap(loader, "0400 222 333");
        assertEquals(Intent.ACTION_DIAL, shadowOf(loader).getNextStartedActivity().getAction());

        tap(loader, "Edit");
        form = find(loader.getWindow().getDecorView(), RiskMemberFormView.class);
        form.phoneInput.setText("0400 999 000");
        tap(loader, "Save");
        assertTrue(screen(loader).contains("0400 999 000"));
        assertTrue(AppUtils.getPreference(c, "1_KeyContacts", "").contains("0400 999 000"));
        // Remove is reached through the edit form. It empties the stored list, and the screen then
        // shows its empty-list message.
        tap(loader, "Edit");
        tap(loader, "Remove");
        assertEquals("[]", AppUtils.getPreference(c, "1_KeyContacts", ""));
        assertTrue(screen(loader).contains("You current don't have any contacts"));

        // The permission is granted and Contacts is registered under ContactsContract.AUTHORITY so
        // that the import's queries reach that provider.
        shadowOf(loader.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        tap(loader, "Import Contacts");
        // Ticks the checkbox of the one device contact; "Import" then stores it together with the
        // number returned by the phone query.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class).performClick();
        tapDialog(loader, "Import");
        assertTrue(screen(loader).contains("Kim Tan"));
        assertTrue(AppUtils.getPreference(c, "1_KeyContacts", "").contains("0411 000 111"));
    }

    @Test
    public void goPackKeepsItsLocationDateAndTicks() throws Exception {
        Loader loader = start();
        tap(loader, "Go Pack");
        tap(loader, "Water");
        // Ticking a go pack item marks module 5 of template 602 as visited.
        assertTrue(ModuleStatusManager.getStatus(c, 602, 5).visited);
        tap(loader, "Enter Location");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), EditText.class).setText("Hall cupboard");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The date dialog is accepted with its preset value, and that is enough to store a
        // non-empty "1_GoPackUpdate" value.
        tap(loader, "Enter Date");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(loader);
        assertTrue(screen(loader).contains("Hall cupboard"));
        assertFalse(AppUtils.getPreference(c, "1_GoPackUpdate", "").isEmpty());

        // The stored location must also appear on the crisis response screen, so go pack data is
        // shared between the two screens.
        loader.onBackPressed();
        settle(loader);
        tap(loader, "Crisis Response");
        tap(loader, "Respond to Crisis");
        assertTrue(screen(loader).contains("Hall cupboard"));
    }

    /**
     * Launches the app and settles it, so that the menu is ready to be tapped.
     */
    Loader start() throws Exception {
        Loader loader = launch();
        settle(loader);
        return loader;
    }

    /**
     * Taps the view showing text in the latest dialog's window, then settles; it fails if no
     * dialog has been shown.
     */
    static void tapDialog(Loader loader, String text) throws Exception {
        AppLauncher.tap(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        settle(loader);
    }

    /**
     * Depth-first search that returns the first view that is an instance of type and is VISIBLE,
     * or null. A hidden view is never returned, but the children of a hidden group are still
     * searched.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The device's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * The Contacts.CONTENT_URI query gets one person row with id 7 and a has-phone value of 1.
         * Every other URI gets one row with a single number column. Selection and args are
         * ignored, so any phone lookup returns the same number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean people = uri.equals(ContactsContract.Contacts.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(people
                    ? new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER}
                    : new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(people ? new Object[] {7, "Kim Tan", 1} : new Object[] {"0411 000 111"});
            return cursor;
        }

        /**
         * Returning true lets the provider be used. The remaining operations return null or 0 and
         * change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
