/*
 * Deletes a saved contact. The header and phone rows leave the list at once, the entry matching
 * the form's member id is dropped from the contact array and persisted, and the form then fades
 * out over 300 ms, with DeleteContactAnimationListener receiving the animation events.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

class DeleteContactClickListener implements View.OnClickListener
{
    final EmergencyContactsFragment fragment;
    final View headerView;
    final View editRow;
    final RiskMemberFormView form;

    DeleteContactClickListener(EmergencyContactsFragment fragment, View header, View action, RiskMemberFormView form)
    {
        this.fragment = fragment;
        this.headerView = header;
        this.editRow = action;
        this.form = form;
    }

    @Override
    public void onClick(View view)
    {
        fragment.listBuilder.removeView(headerView);
        fragment.listBuilder.removeView(editRow);
        fragment.removeContact(form.getMemberID());
        fragment.saveContacts();
        form.animate().alpha(0f).setDuration(300).setListener(new DeleteContactAnimationListener(this)).start();
    }
}
