/*
 * Shows and manages a list of emergency contacts, kept as a JSON array of name, phone and uuid
 * objects in app preferences. buildLayout loads the array and builds one section per contact
 * through addContactRow, then adds "Add New Contact" and "Import Contacts" buttons and a footer.
 * The listeners in this package change contactsJson and the list, and call saveContacts to
 * persist. They also remove and re-append the stored button and footer views so those stay last.
 * Importing goes through a permission check; showContactPicker then fills contactCandidates, and
 * ImportSelectedClickListener turns the chosen ones into rows.
 */
package au.com.welvavan.evie.Core.crisis;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Core.ActionClickListener;
import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.SharedUI.ContentDialog;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactsFragment extends ScrollListFragment
{
    /**
     * Pixel sizes converted from 24 dp and 16 dp in buildLayout, plus a color from app settings.
     * All three are set there before createEmptyView, createContactHeader or showContactPicker
     * read them.
     */
    private int iconSize;
    private int margin;
    private int textColor;

    /**
     * Kept so listeners can remove these views before adding rows and append them again
     * afterwards, keeping the buttons and footer at the end of the list.
     */
    View addContactButton;
    View importContactsButton;
    View footerView;
    View emptyView;

    /**
     * Passed by ImportContactsClickListener when asking for contacts access, and matched in
     * onRequestPermissionsResult to open the picker after a grant.
     */
    int permissionRequestCode = 13;
    ListBuilder listBuilder;
    /**
     * In-memory copy of the stored contacts. Listeners change it and must call saveContacts for
     * the change to be kept.
     */
    JSONArray contactsJson;
    AppSettings settings;
    /**
     * Rebuilt on each showContactPicker call. A checkbox's tag is its index here, and
     * ImportSelectedClickListener imports the entries whose selected flag is set.
     */
    ArrayList<ContactCandidate> contactCandidates = new ArrayList<ContactCandidate>();

    @Override
    public void buildLayout(final RelativeLayout layout)
    {
        super.buildLayout(layout);

        settings = AppSettings.getInstance(getContext());
        iconSize = AppUtils.dpToPx(24, getContext());
        margin = AppUtils.dpToPx(16, getContext());
        textColor = settings.getColor(11);

        // Get existing contacts or create an empty JSONArray
        final String data = AppUtils.getPreference(getContext(), settings.keyPrefix + "_KeyContacts", "");
        // Stored text that does not parse as a JSON array gives an empty list rather than failing
        // the layout.
        try
        {
            contactsJson = new JSONArray(data);
        }
        catch (JSONException e)
        {
            contactsJson = new JSONArray();
        }

        // emptyView is made even when contacts exist, so listeners can append it later when the
        // list has no contacts.
        listBuilder = new ListBuilder(getContext(), contentLayout);
        emptyView = createEmptyView();

        // The screen title comes from module setting 3 for this template and module.
        String templateName = settings.getModuleSetting(getTemplateId(), getModuleId(), 3);

        listBuilder.beginSection();
        listBuilder.addHeader(this, templateName);
        listBuilder.endSection();

        listBuilder.beginSection();
        listBuilder.addHeader("My Contacts", true);

        // The empty-state text is added only when no contacts are stored; contact sections follow
        // once this section closes.
        if (contactsJson.length() == 0)
        {
            listBuilder.addView(emptyView);
        }

        listBuilder.endSection();

        // Stored contacts are rebuilt without saving again (shouldSave false). An entry missing
        // name, phone or uuid throws JSONException, which is logged; that entry is skipped while
        // the rest still load.
        for (int i = 0; i < contactsJson.length(); i++)
        {
            try
            {
                final JSONObject contactJson = (JSONObject) contactsJson.get(i);
                final String contactName = (String) contactJson.get("name");
                final String contactNumber = (String) contactJson.get("phone");
                final String contactUUID = (String) contactJson.get("uuid");
                addContactRow(contactName, contactNumber, contactUUID, false);
            }
            catch (JSONException ex)
            {
                Logger.error(ex.getMessage());
            }
        }

        // Buttons and footer are built last and kept in fields so the listeners can move them
        // after newly added rows.
        listBuilder.beginSection();
        addContactButton = listBuilder.addButton("Add New Contact", new AddContactClickListener(this));
        importContactsButton = listBuilder.addButton("Import Contacts", new ImportContactsClickListener(this));
        listBuilder.endSection();
        footerView = listBuilder.addFooter();
    }

    /**
     * Builds the centered empty-state message inside a vertical layout with the 16 dp margin on
     * every side.
     */
    private View createEmptyView()
    {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams);

        TextView text = new TextView(getContext());
        text.setText("You current don't have any contacts set up. To begin, select either \"Add New Contact\" or \"Import Contacts\".");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        view.addView(text);

        return view;
    }

    /**
     * Builds one contact section: a header with the name and an Edit control, a phone row, and a
     * hidden edit form carrying the contact's uuid. The Edit control gets
     * OpenEditFormClickListener, the form's save button runs EditContactClickListener and its
     * header runs DeleteContactClickListener. With shouldSave true the contact is also appended to
     * contactsJson and persisted. An existing uuid is not checked, so a duplicate id is stored as
     * a second entry.
     */
    void addContactRow(final String contactName, final String contactNumber, final String id, boolean shouldSave)
    {
        listBuilder.beginSection();
        final View header = createContactHeader(contactName);
        listBuilder.addView(header);

        // Tapping the phone row goes to ActionClickListener with the number. The icon name is
        // formatted from 7, giving "bi_7.png".
        final View action = listBuilder.addIconRow(getActivity().getLayoutInflater(), contactNumber, String.format(Locale.ENGLISH, "bi_%s.png", 7), 0, new ActionClickListener(this, 4, contactNumber), null);
        // Tag 1000 is the name text set in createContactHeader, and tag 200 is looked up in the
        // row returned by addIconRow. Both views go to the edit listeners so a save can update the
        // shown text.
        TextView phoneView = (TextView) action.findViewWithTag(200);
        TextView nameView = (TextView) header.findViewWithTag(1000);

        final RiskMemberFormView form = new RiskMemberFormView(getContext(), new ArrayList<ModuleRef>());
        form.hideEmailField();
        form.setUUID(id);
        // The form starts hidden; EditContactClickListener hides it again after a valid save.
        form.setVisibility(View.GONE);

        // Found by the id createContactHeader gives the Edit layout; EditContactClickListener uses
        // its parent to reach the header.
        RelativeLayout addButton = (RelativeLayout) header.findViewById(R.id.risk_header_view_edit);

        addButton.setOnClickListener(new OpenEditFormClickListener(this, action, form, nameView, phoneView));
        form.setSaveClickListener(new EditContactClickListener(this, form, addButton, nameView, phoneView, action));
        form.setHeaderClickListener(new DeleteContactClickListener(this, header, action, form));

        listBuilder.addView(form);
        listBuilder.endSection();

        if (shouldSave)
        {
            try
            {
                // New contacts are stored as name, phone and uuid, and the whole array is written
                // out right away.
                contactsJson.put(new JSONObject().put("name", contactName).put("phone", contactNumber).put("uuid", id));

                saveContacts();
            }
            catch (JSONException js)
            {

            }
        }
    }

    /**
     * Writes the whole contactsJson array under the settings key prefix plus "_KeyContacts", the
     * same key buildLayout reads.
     */
    final void saveContacts()
    {
        AppUtils.saveJsonArray(getContext(), settings.keyPrefix + "_KeyContacts", contactsJson);
    }

    /**
     * Shared by the save and edit listeners when the name or phone is empty; its single OK button
     * only closes it.
     */
    final void showValidationError()
    {
        final ConfirmDialog confirm = new ConfirmDialog(getContext());
        confirm.setTitle("An Error Occurred");
        confirm.setMessage("Please ensure that you have added a name and a phone number before saving");
        confirm.setPositiveButton("OK", null);
        confirm.setSingleButton();
        confirm.show();
    }

    /**
     * Builds the contact header: the name text, tagged 1000, at top left and a right-aligned Edit
     * layout with a tinted icon and label. The icon's id is set before the label's LEFT_OF rule
     * reads it, so the label sits left of the icon. The Edit layout's id lets addContactRow find
     * it again.
     */
    private View createContactHeader(final String contactName)
    {
        RelativeLayout header = new RelativeLayout(getContext());
        TextView headerTextView = new TextView(getContext());
        headerTextView.setText(contactName);
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.bodyTextTitle));
        headerTextView.setTextColor(textColor);
        headerTextView.setTag(1000);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(margin, margin, 0, 0);
        headerTextView.setLayoutParams(params);

        RelativeLayout editLayout = new RelativeLayout(getContext());
        editLayout.setId(R.id.risk_header_view_edit);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editParams.topMargin = margin;
        editParams.rightMargin = margin;
        editLayout.setLayoutParams(editParams);

        ImageView editIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams editIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        editIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editIcon.setLayoutParams(editIconParams);
        editIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_circle_add, textColor));
        editIcon.setId(R.id.risk_edit_icon);

        TextView editTextView = new TextView(getContext());
        editTextView.setText("Edit");
        editTextView.setTextColor(textColor);
        RelativeLayout.LayoutParams editViewParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        editViewParams.addRule(RelativeLayout.LEFT_OF, editIcon.getId());
        editViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editViewParams.rightMargin = AppUtils.dpToPx(8, getContext());
        editTextView.setLayoutParams(editViewParams);

        editLayout.addView(editIcon);
        editLayout.addView(editTextView);
        header.addView(editLayout);
        header.addView(headerTextView);

        return header;
    }

    /**
     * Reads the device contacts and lists them as checkboxes in a dialog with an Import button.
     * Only contacts whose HAS_PHONE_NUMBER is above zero are queried for phone rows. Each phone
     * row becomes its own candidate, so a contact with two numbers appears twice, once per number.
     * The candidate list is replaced on every call, so checkbox tags match the current list.
     * READ_CONTACTS is requested by the callers first.
     */
    final void showContactPicker()
    {
        final ContentDialog dialog = new ContentDialog(getContext());

        TextView headerTextView = new TextView(getContext());
        headerTextView.setText("Select contacts to import");
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.bodyTextTitle));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(margin, margin, 0, 0);
        headerTextView.setLayoutParams(params);
        headerTextView.setTextColor(textColor);

        dialog.addItem(headerTextView);

        contactCandidates = new ArrayList<ContactCandidate>();
        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0)
                {
                    // Phone rows are filtered by CONTACT_ID equal to this contact's _ID.
                    Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (phoneCursor.moveToNext())
                    {
                        String phoneNo = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        ContactCandidate contact = new ContactCandidate(this, name, phoneNo);
                        contactCandidates.add(contact);
                    }
                    phoneCursor.close();
                }
            }
        }
        cursor.close();

        for (int i = 0; i < contactCandidates.size(); i++)
        {
            LinearLayout checkBoxLayout = new LinearLayout(getContext());
            checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            checkBoxParams.setMargins(margin, margin, 0, 0);
            checkBoxLayout.setLayoutParams(checkBoxParams);

            CheckBox checkBox = new CheckBox(getContext());
            // The tag is the index into contactCandidates; ContactCheckedChangeListener receives
            // the checkbox itself.
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new ContactCheckedChangeListener(this, checkBox));

            TextView nameTextView = new TextView(getContext());
            nameTextView.setText(contactCandidates.get(i).name + " - " + contactCandidates.get(i).phone);

            checkBoxLayout.addView(checkBox);
            checkBoxLayout.addView(nameTextView);

            dialog.addItem(checkBoxLayout);
        }

        RelativeLayout addButtonLayout = new RelativeLayout(getContext());
        addButtonLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        TextView addButton = new TextView(getContext());
        addButton.setText("Import");

        RelativeLayout.LayoutParams addButtonParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addButtonParams.setMargins(0, margin, margin, margin);
        addButton.setLayoutParams(addButtonParams);
        addButton.setTextColor(textColor);
        // The dialog is handed to ImportSelectedClickListener so it can dismiss it after adding
        // rows.
        addButton.setOnClickListener(new ImportSelectedClickListener(this, dialog));

        addButtonLayout.addView(addButton);
        dialog.addItem(addButtonLayout);
        dialog.show();
    }

    /**
     * Copies every entry whose uuid differs into a new array, then swaps that array in, so all
     * entries with the given uuid go. For example, uuids a, b, a with a removed leave b. If
     * reading an entry throws, the error is logged and contactsJson stays unchanged, because the
     * swap follows the loop. Callers persist with saveContacts.
     */
    void removeContact(final String uuid)
    {
        JSONArray updateArray = new JSONArray();

        try
        {
            for (int i = 0; i < contactsJson.length(); i++)
            {
                if (!contactsJson.getJSONObject(i).get("uuid").equals(uuid))
                {
                    updateArray.put(contactsJson.get(i));
                }
            }

            contactsJson = updateArray;
        }
        catch (Exception ex)
        {
            Logger.error(ex.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                showContactPicker();
            }
        }
    }
}
