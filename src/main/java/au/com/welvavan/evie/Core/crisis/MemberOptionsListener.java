/*
 * A click handler shared by a new team member form's header and its option menu buttons, acting on
 * which view was clicked. A click on the header button or its description opens a remove
 * confirmation whose Remove button goes to RemoveConfirmListener. A click on one of the form's
 * menu buttons opens that item's option dialog.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.riskmember.MemberMenuHolder;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

class MemberOptionsListener implements View.OnClickListener {

    final AddMemberListener addHandler;
    final RiskMemberFormView member;

    MemberOptionsListener(AddMemberListener addHandler, RiskMemberFormView member) {
        this.addHandler = addHandler;
        this.member = member;
    }

    @Override
    public void onClick(View view) {
        // react based on the clicked item
        if (view.equals(member.headerButton) || view.equals(member.headerButtonDesc)) {
            ConfirmDialog dialog = new ConfirmDialog(addHandler.screen.getContext());
            dialog.setTitle("Remove Member");
            dialog.setMessage("Are you sure you wish to remove this member?");
            dialog.setPositiveButton("Remove", new RemoveConfirmListener(this, dialog));
            dialog.setNegativeButton("Cancel", null);
            dialog.show();

        } else {
            // Compares each menu holder's button with the clicked view; a view matching none of
            // them does nothing.
            for (MemberMenuHolder holder : member.menuItems) {

                if (view.equals(holder.button)) {
                    // change the option
                    member.showOptionsDialog(holder);
                }
            }
        }
    }
}
