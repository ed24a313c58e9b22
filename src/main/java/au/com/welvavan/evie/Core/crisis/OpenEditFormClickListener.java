/*
 * Edit-button handler that swaps a contact's read-only display for its edit form in place.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

/** Edit: the contact's header and phone row give way to its form, filled with the shown name and phone. */
class OpenEditFormClickListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;
    final View actionRow;
    final RiskMemberFormView form;
    final TextView nameView;
    final TextView phoneView;

    OpenEditFormClickListener(EmergencyContactsFragment fragment, View actionRow, RiskMemberFormView form, TextView nameView, TextView phoneView) {
        this.fragment = fragment;
        this.actionRow = actionRow;
        this.form = form;
        this.nameView = nameView;
        this.phoneView = phoneView;
    }

    @Override
    public void onClick(View view) {
        ((View) view.getParent()).setVisibility(View.GONE);
        // The button's parent row was hidden just above; hiding the action row as well leaves only
        // the form showing.
        actionRow.setVisibility(View.GONE);
        // The form is filled from the text currently on screen, so it starts with exactly what the
        // user saw.
        form.setName(nameView.getText().toString());
        form.setPhone(phoneView.getText().toString());
        // The form is shown last, once it holds its values.
        form.setVisibility(View.VISIBLE);
    }
}
