/*
 * Handles the dialog's OK button: it reads the EditText's text at tap time and passes it, possibly
 * empty, to MessagingFragment.sendMessage.
 */
package au.com.welvavan.evie.feed;

import android.content.DialogInterface;
import android.widget.EditText;

class SendMessageClickListener implements DialogInterface.OnClickListener {

    final MessagingFragment fragment;
    final EditText text;

    SendMessageClickListener(MessagingFragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String value = text.getText().toString();

        fragment.sendMessage(value);
    }
}
