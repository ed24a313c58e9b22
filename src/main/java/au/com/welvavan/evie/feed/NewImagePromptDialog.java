/*
 * Asks for a caption for a newly picked image. On confirm it wraps the URI's path and the typed
 * text in an ImageLogItem and adds it through the fragment, with setLoading(true) before the add
 * and setLoading(false) after.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.PromptDialog;

class NewImagePromptDialog extends PromptDialog {
    final ImageLogFragment fragment;

    final Uri uri;

    NewImagePromptDialog(ImageLogFragment fragment, Context context, int resTitle, int resMsg, Uri uri) {
        super(context, resTitle, resMsg);

        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public boolean onConfirm(String input) {
        fragment.setLoading(true);

        fragment.addItem(new ImageLogItem(fragment, uri.getPath(), input));

        fragment.setLoading(false);

        return true;
    }
}
