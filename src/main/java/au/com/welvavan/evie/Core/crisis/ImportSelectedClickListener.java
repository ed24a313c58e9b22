/*
 * Adds the contacts ticked in the import dialog as saved rows, then closes the dialog.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.SharedUI.ContentDialog;

import java.util.UUID;

class ImportSelectedClickListener implements View.OnClickListener
{
    final EmergencyContactsFragment fragment;
    final ContentDialog dialog;

    ImportSelectedClickListener(final EmergencyContactsFragment fragment, final ContentDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The trailing buttons, footer and empty text are removed first so new rows land before
        // them. They are appended again afterwards in the same order, with the empty text only
        // when no contacts are stored at all.
        fragment.listBuilder.removeView(fragment.addContactButton);
        fragment.listBuilder.removeView(fragment.importContactsButton);
        fragment.listBuilder.removeView(fragment.footerView);
        fragment.listBuilder.removeView(fragment.emptyView);

        // Each selected candidate gets a fresh random UUID and is saved by addContactRow. The
        // later saveContacts call still writes the array when nothing was selected.
        for (int i = 0; i < fragment.contactCandidates.size(); i++)
        {
            if (fragment.contactCandidates.get(i).selected)
            {
                fragment.addContactRow(fragment.contactCandidates.get(i).name, fragment.contactCandidates.get(i).phone, UUID.randomUUID().toString(), true);
            }
        }

        fragment.saveContacts();
        dialog.dismiss();

        if (fragment.contactsJson.length() == 0)
        {
            fragment.listBuilder.appendView(fragment.emptyView);
        }

        fragment.listBuilder.appendView(fragment.addContactButton);
        fragment.listBuilder.appendView(fragment.importContactsButton);
        fragment.listBuilder.appendView(fragment.footerView);
    }
}
