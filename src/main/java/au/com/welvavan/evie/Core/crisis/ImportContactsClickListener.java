/*
 * Starts importing device contacts. If the host activity is a BaseActivity and
 * requestPermissionIfNeeded returns true, the picker opens at once. Otherwise it opens only from
 * the fragment's onRequestPermissionsResult with the same request code. Other activities do
 * nothing.
 */
package au.com.welvavan.evie.Core.crisis;

import android.Manifest;
import android.view.View;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welberia.iag18.R;

class ImportContactsClickListener implements View.OnClickListener
{
    final EmergencyContactsFragment fragment;

    ImportContactsClickListener(final EmergencyContactsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.getActivity() instanceof BaseActivity)
        {
            if ((((BaseActivity) fragment.getActivity()).requestPermissionIfNeeded(Manifest.permission.READ_CONTACTS, fragment.permissionRequestCode, R.string.permission_read_contacts)))
            {
                fragment.showContactPicker();
            }
        }
    }
}
