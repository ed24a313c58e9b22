package au.com.welvavan.evie.Core.crisis;

/** A device contact's number offered for import; selected once its box is ticked. */
class ContactCandidate {
    final String name;
    final String phone;
    /**
     * Starts false; ContactCheckedChangeListener sets it.
     */
    boolean selected;

    ContactCandidate(EmergencyContactsFragment fragment, String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
