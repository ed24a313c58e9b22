/*
 * Swaps the list's trailing controls for a blank contact form when "Add New Contact" is tapped.
 * The form's header click goes to CancelNewContactClickListener and its save button to
 * SaveContactClickListener, which later restores the buttons.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

import java.util.ArrayList;

class AddContactClickListener implements View.OnClickListener
{
    final EmergencyContactsFragment fragment;

    AddContactClickListener(final EmergencyContactsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Removes the empty-state text, the clicked view, the import button and the footer, so the
        // form becomes the last section. The clicked view is the "Add New Contact" button this
        // listener is attached to in EmergencyContactsFragment. Only the footer is appended back
        // here, so it stays below the form.
        fragment.listBuilder.beginSection();
        fragment.listBuilder.removeView(fragment.emptyView);
        fragment.listBuilder.removeView(view);
        fragment.listBuilder.removeView(fragment.importContactsButton);
        fragment.listBuilder.removeView(fragment.footerView);

        final RiskMemberFormView form = new RiskMemberFormView(fragment.getContext(), new ArrayList<ModuleRef>());
        form.hideEmailField();
        form.setHeaderClickListener(new CancelNewContactClickListener(this, form));
        form.setSaveClickListener(new SaveContactClickListener(this, form));

        fragment.listBuilder.addView(form);
        fragment.listBuilder.endSection();
        fragment.listBuilder.appendView(fragment.footerView);
    }
}
