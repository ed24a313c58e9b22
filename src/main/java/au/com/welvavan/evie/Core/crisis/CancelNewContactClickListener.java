package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

/** Drops the new contact's form and puts the empty message (when nothing is stored), the buttons and the footer back. */
class CancelNewContactClickListener implements View.OnClickListener {
    final AddContactClickListener parentListener;
    final RiskMemberFormView form;

    CancelNewContactClickListener(AddContactClickListener parentListener, RiskMemberFormView form) {
        this.parentListener = parentListener;
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        EmergencyContactsFragment fragment = parentListener.fragment;
        fragment.listBuilder.removeView(form);
        // contactsJson holds only the stored contacts, so the cancelled form never counts toward
        // it.
        if (fragment.contactsJson.length() == 0) {
            fragment.listBuilder.appendView(fragment.emptyView);
        }
        // Appended after the empty message, so the buttons and footer close the list, in this
        // order.
        fragment.listBuilder.appendView(fragment.addContactButton);
        fragment.listBuilder.appendView(fragment.importContactsButton);
        fragment.listBuilder.appendView(fragment.footerView);
    }
}
