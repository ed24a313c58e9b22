/*
 * Sends the note editor's current text as plain text through the system share chooser.
 */
package au.com.welvavan.evie.feed;

import android.content.Intent;
import android.view.View;

/**
 * Shares the text of the note being edited with another app.
 */
class NoteShareClickListener implements View.OnClickListener {
    final NoteEditFragment fragment;

    NoteShareClickListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fragment.noteEditor.getText().toString());
        // A null title gives the chooser its default heading.
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}
