/*
 * Finishes adding a new contact once the form's fade-out ends; the other animation callbacks do
 * nothing.
 */
package au.com.welvavan.evie.Core.crisis;

import android.animation.Animator;

class SaveContactAnimationListener implements Animator.AnimatorListener
{
    final SaveContactClickListener parent;

    SaveContactAnimationListener(final SaveContactClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Values are read before the form leaves the list. addContactRow with shouldSave true
        // builds the saved row and persists the contact. The footer is then removed and the add
        // and import buttons appended before it, so they follow the new row. The empty text
        // removed when the form opened is not restored.
        String name = parent.form.getName();
        String phone = parent.form.getPhone();
        String uuid = parent.form.getMemberID();

        parent.parentListener.fragment.listBuilder.removeView(parent.form);
        parent.parentListener.fragment.addContactRow(name, phone, uuid, true);
        parent.parentListener.fragment.listBuilder.removeView(parent.parentListener.fragment.footerView);
        parent.parentListener.fragment.listBuilder.appendView(parent.parentListener.fragment.addContactButton);
        parent.parentListener.fragment.listBuilder.appendView(parent.parentListener.fragment.importContactsButton);
        parent.parentListener.fragment.listBuilder.appendView(parent.parentListener.fragment.footerView);
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }
}
