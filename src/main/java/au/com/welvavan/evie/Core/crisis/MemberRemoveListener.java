/*
 * A header click handler for a team member loaded from storage: it removes the member from the
 * team and from the saved preference at once, then fades the form to transparent over 300 ms and
 * leaves the rest to MemberFadeOutListener.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

class MemberRemoveListener implements View.OnClickListener {

    final TeamRiskScreen screen;
    final RiskMemberFormView member;
    final ListBuilder builder;

    MemberRemoveListener(TeamRiskScreen screen, RiskMemberFormView member, ListBuilder builder) {
        this.screen = screen;
        this.member = member;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        screen.removeMember(member);

        member.animate()
            .alpha(0)
            .setDuration(300)
            .setListener(new MemberFadeOutListener(this))
            .start();
    }
}
