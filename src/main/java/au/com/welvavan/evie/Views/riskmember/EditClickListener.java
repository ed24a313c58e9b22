package au.com.welvavan.evie.Views.riskmember;

import android.view.View;

/** Opens the choice of entries for one option row. */
class EditClickListener implements View.OnClickListener {
    final RiskMemberFormView form;
    final MemberMenuHolder holder;

    EditClickListener(RiskMemberFormView form, MemberMenuHolder holder) {
        this.form = form;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Opens the options dialog for this holder's row only.
        form.showOptionsDialog(holder);
    }
}
