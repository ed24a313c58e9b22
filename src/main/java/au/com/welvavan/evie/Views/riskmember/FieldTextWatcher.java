/*
 * Copies each edit in a risk member's name, phone or email input into the matching string field on
 * the owning form, so the form's getters always hold what was typed. One watcher is attached per
 * input, and it picks the target field by the watched view's id.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import au.com.welberia.iag18.R;

/** watch a field for text changes (member name, phone or email) */
class FieldTextWatcher implements TextWatcher {
    final RiskMemberFormView form;
    private View field;

    FieldTextWatcher(RiskMemberFormView form, View field) {
        this.form = form;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String changedString = s.toString();
        // An id other than the three inputs matches no case, so the text is dropped.
        switch (field.getId()) {
            case R.id.inputValueName:
                form.name = changedString;
                break;

            case R.id.inputValuePhone:
                form.phone = changedString;
                break;

            case R.id.inputValueEmail:
                form.email = changedString;
                break;
        }
    }
}
