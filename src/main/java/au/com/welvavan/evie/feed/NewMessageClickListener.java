/*
 * Opens MessagingFragment's new-message dialog when the messaging screen's button is tapped.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class NewMessageClickListener implements View.OnClickListener {

    final MessagingFragment fragment;

    NewMessageClickListener(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.showNewMessageDialog();
    }
}
