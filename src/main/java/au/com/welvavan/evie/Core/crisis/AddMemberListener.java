package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

/**
 * Adds a blank member form above the Add button and spacer, then slides it in.
 */
class AddMemberListener implements View.OnClickListener {

    final TeamRiskScreen screen;
    final ListBuilder builder;
    final View spacer;

    AddMemberListener(TeamRiskScreen screen, ListBuilder builder, View spacer) {
        this.screen = screen;
        this.builder = builder;
        this.spacer = spacer;
    }

    @Override
    public void onClick(View button) {
        // Removing the spacer and the button and adding them back after the new form keeps both at
        // the bottom of the list.
        builder.removeView(spacer);

        // take out the button and spacer
        builder.removeView(button);

        // add new member
        RiskMemberFormView newMember = new RiskMemberFormView(
                screen.getActivity(), screen.sortedItems
        );

        newMember.hideSaveButton();
        newMember.setOnClickListener(new MemberOptionsListener(this, newMember));
        newMember.setHeaderClickListener(new MemberOptionsListener(this, newMember));
        // The form only becomes part of the stored team when saveTeam() runs.
        screen.members.add(newMember);

        // add the member, then the Add New Person button and spacer again
        builder.addView(newMember);
        builder.addView(button);
        builder.addView(spacer);

        // Starts 100dp lower and transparent, then rises and fades in over 400 ms after a 250 ms
        // delay.
        newMember.setAlpha(0);
        newMember.setTranslationY(AppUtils.dpToPx(100, screen.getActivity()));
        newMember.animate()
            .alpha(1)
            .translationY(0)
            .setStartDelay(250)
            .setDuration(400)
            .start();
    }
}
