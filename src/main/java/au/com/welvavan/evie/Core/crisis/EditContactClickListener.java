/*
 * Saves changes made in an existing contact's edit form, updating both the visible rows and the
 * stored contact array.
 */
package au.com.welvavan.evie.Core.crisis;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

import org.json.JSONObject;

class EditContactClickListener implements View.OnClickListener
{
    final EmergencyContactsFragment fragment;
    final RiskMemberFormView form;
    /**
     * The constructor's addButton is the Edit control built by createContactHeader, so its parent
     * is the contact header row.
     */
    final RelativeLayout nameRow;
    final TextView nameView;
    final TextView phoneView;
    final View actionView;

    EditContactClickListener(EmergencyContactsFragment fragment, RiskMemberFormView form, RelativeLayout addButton, TextView nameView, TextView phoneView, View action)
    {
        this.fragment = fragment;
        this.form = form;
        this.nameRow = addButton;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.actionView = action;
    }

    @Override
    public void onClick(View view)
    {
        // Both name and phone must be non-empty; otherwise the fragment's error dialog shows and
        // nothing changes.
        if (TextUtils.isEmpty(form.nameInput.getText().toString()) || TextUtils.isEmpty(form.phoneInput.getText().toString()))
        {
            fragment.showValidationError();
        }
        else
        {
            ViewParent parent = nameRow.getParent();
            try
            {
                nameView.setText(form.nameInput.getText());
                phoneView.setText(form.phoneInput.getText());

                // Hiding the form and showing the header and phone rows again returns the section
                // to its read-only look.
                form.setVisibility(View.GONE);
                ((View) parent).setVisibility(View.VISIBLE);
                actionView.setVisibility(View.VISIBLE);
                // Every entry whose uuid equals the form's member id gets the new name and phone,
                // so repeated entries with one uuid are all updated. The whole array is then
                // written once.
                for (int i = 0; i < fragment.contactsJson.length(); i++)
                {
                    JSONObject contact = fragment.contactsJson.getJSONObject(i);
                    if (contact.getString("uuid").equals(form.getMemberID()))
                    {
                        contact.put("name", form.getName()).put("phone", form.getPhone());
                    }
                }
                fragment.saveContacts();
            }
            catch (Exception ex)
            {

            }
        }
    }
}
