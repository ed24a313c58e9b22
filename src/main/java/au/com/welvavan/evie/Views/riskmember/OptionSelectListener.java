package au.com.welvavan.evie.Views.riskmember;

import au.com.welvavan.evie.Views.SelectionListener;

import java.util.List;

/** selection dialog listener for one of the risk member menu options */
class OptionSelectListener implements SelectionListener {
    final RiskMemberFormView form;
    final MemberMenuHolder holder;

    OptionSelectListener(RiskMemberFormView form, MemberMenuHolder holder) {
        this.form = form;
        this.holder = holder;
    }

    @Override
    public void onSelectionText(String selectionText) {

    }

    @Override
    public void onOptionsChosen(List<Integer> selectedOptions) {

        // get the current selected options for the risk member
        holder.selected.clear();
        // The holder's list is cleared and refilled in place, never replaced, because the form and
        // getOptions hold references to it.
        for(Integer i : selectedOptions){
            holder.selected.add(i);
        }

        // update the risk form view so that the user can see the new risk options
        form.updateSelectionText(holder);
    }
}
