/*
 * Animator callback for a deleted emergency contact; only the end of the fade does any work.
 */
package au.com.welvavan.evie.Core.crisis;

import android.animation.Animator;

/** Once the deleted contact's form has faded, it goes; the empty message returns before the buttons when no contact is left. */
class DeleteContactAnimationListener implements Animator.AnimatorListener {
    final DeleteContactClickListener parent;

    DeleteContactAnimationListener(DeleteContactClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        EmergencyContactsFragment fragment = parent.fragment;
        // Android's Animator also calls onAnimationEnd after a cancel, so the form is removed even
        // when the fade is cut short.
        fragment.listBuilder.removeView(parent.form);
        // contactsJson is checked only when the fade ends, so it already reflects the deletion.
        // When no contact remains, the add, import and footer views are appended after the empty
        // message and stay last in the list.
        if (fragment.contactsJson.length() == 0) {
            fragment.listBuilder.appendView(fragment.emptyView);
            fragment.listBuilder.appendView(fragment.addContactButton);
            fragment.listBuilder.appendView(fragment.importContactsButton);
            fragment.listBuilder.appendView(fragment.footerView);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
