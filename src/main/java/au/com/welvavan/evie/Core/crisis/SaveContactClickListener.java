/*
 * Saves a new contact form. With an empty name or phone it shows the fragment's error dialog.
 * Otherwise the form fades out over 300 ms and SaveContactAnimationListener adds the contact once
 * the fade ends, so nothing is stored before then.
 */
package au.com.welvavan.evie.Core.crisis;

import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;

class SaveContactClickListener implements View.OnClickListener
{
    final AddContactClickListener parentListener;
    final RiskMemberFormView form;

    SaveContactClickListener(AddContactClickListener parentListener, RiskMemberFormView form)
    {
        this.parentListener = parentListener;
        this.form = form;
    }

    @Override
    public void onClick(View view)
    {
        if (TextUtils.isEmpty(form.nameInput.getText().toString()) || TextUtils.isEmpty(form.phoneInput.getText().toString()))
        {
            parentListener.fragment.showValidationError();
        }
        else
        {
            form.animate().alpha(0f).setDuration(300).setListener(new SaveContactAnimationListener(this)).start();
        }
    }
}
