/*
 * Keeps the selected flag of a contact import candidate in step with its checkbox.
 */
package au.com.welvavan.evie.Core.crisis;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/** Marks the candidate whose index the box carries as its tag. */
class ContactCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EmergencyContactsFragment fragment;
    final CheckBox checkBox;

    ContactCheckedChangeListener(EmergencyContactsFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // When the box is toggled, its tag must already hold the Integer index of its candidate in
        // contactCandidates.
        fragment.contactCandidates.get((Integer) checkBox.getTag()).selected = isChecked;
    }
}
