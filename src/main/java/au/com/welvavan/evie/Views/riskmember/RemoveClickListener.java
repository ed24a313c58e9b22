/*
 * Empties one option row's chosen indexes, then asks the form to redraw that row's value text,
 * which must come after the clear to show no choices.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.view.View;

/** Clears the entries chosen in one option row. */
class RemoveClickListener implements View.OnClickListener {
    final RiskMemberFormView form;
    final MemberMenuHolder holder;

    RemoveClickListener(RiskMemberFormView form, MemberMenuHolder holder) {
        this.form = form;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.selected.clear();
        form.updateSelectionText(holder);
    }
}
