package au.com.welvavan.evie.feed;

import android.view.View;

/**
 * Click handler that leaves any picker mode.
 */
class ResetModeClickListener implements View.OnClickListener {
    final ContentFragment fragment;

    ResetModeClickListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setPickerMode(PickerMode.NONE);
    }
}
