/*
 * Edits one note in SyncStore, picked by the key and category given to setNoteInfo before the view
 * is created. onCreateView loads the entry, takes the text out of JSON for types 3 and 7, and
 * remembers it as originalText; onPause saves. A save skips unchanged text, rewrites an existing
 * entry with new content and timestamp, or creates an entry only for non-empty text and re-reads
 * it, so later saves go through the update path. Category 2 is stored as plain text, and other
 * categories are wrapped in JSON with a title.
 */
package au.com.welvavan.evie.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LinedEditText;
import au.com.welvavan.evie.Models.sync.CacheEntry;
import au.com.welvavan.evie.Models.sync.SyncStore;
import au.com.welberia.iag18.R;

import org.json.JSONObject;

public class NoteEditFragment extends Fragment {

    private TextView heading;
    LinedEditText noteEditor;
    private CacheEntry note;
    /**
     * Text last loaded or saved; "" for a new note, so an empty editor never creates an entry.
     */
    private String originalText = "";
    private String noteTitle;
    private String noteKey;
    private int noteCategory;

    public void setNoteInfo(String key, int category, String title) {
        noteKey = key;
        noteCategory = category;
        noteTitle = title;
    }

    /**
     * For example, with an empty title and notes "buy milk" this returns {"title":"New
     * Note","notes":"buy milk"}; category 2 returns the text as is.
     */
    private String buildSaveContent(String notes) {

        if (noteCategory == 2) return notes;

        JSONObject json = new JSONObject();
        try {

            json.put("title", TextUtils.isEmpty(noteTitle) ? "New Note" : noteTitle);
            json.put("notes", notes);

        } catch (Exception ignored) {
            return notes;
        }

        return json.toString();
    }

    private void saveNote() {

        try {

            String newNotes = noteEditor.getText().toString();

            if (note != null) {

                // Compares against the text loaded at open or saved last, so an unedited note is
                // not marked changed.
                if (originalText.equals(newNotes)) return;

                note.data = buildSaveContent(newNotes);
                note.clientUpdated = AppUtils.currentTimestamp();

                SyncStore.writeEntry(getContext(), note, true);
            } else {
                if (!TextUtils.isEmpty(newNotes)) {
                    SyncStore.putEntry(getContext(), noteKey, noteCategory, buildSaveContent(newNotes));
                    // Re-reads the new entry so the next save updates it instead of creating
                    // another.
                    note = new SyncStore(getContext()).getEntry(noteKey, noteCategory);
                }
            }
            // Reached only after a successful write; any exception is swallowed before this point,
            // so originalText keeps its old value and the next pause tries again.
            originalText = newNotes;

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {

        // Saving on every pause catches leaving the screen and backgrounding the app.
        saveNote();

        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.notes_main, null, false);

        noteEditor = (LinedEditText) view.findViewById(R.id.notes_edittext);

        SyncStore syncStore = new SyncStore(getContext());

        // Null when no entry exists yet; the editor then starts empty.
        note = syncStore.getEntry(noteKey, noteCategory);

        if (note != null) {

            // categories 3 and 7 keep the text inside a JSON object
            if (note.type == 3 || note.type == 7) {
                try {

                    JSONObject extras = new JSONObject(note.data);
                    originalText = extras.getString("notes");

                } catch (Exception e) {

                }
            } else {
                originalText = note.data;
            }

            noteEditor.setText(originalText);
        }

        ImageView shareButton = (ImageView) view.findViewById(R.id.notes_share);
        shareButton.setOnClickListener(new NoteShareClickListener(this));

        View headingLayout = view.findViewById(R.id.notes_details);

        if (AppUtils.hasTranslucentStatusBar()) {
            int margin = AppUtils.dpToPx(8, getActivity());
            headingLayout.setPadding(0, margin + AppUtils.getStatusBarHeight(getActivity()), 0, margin);
        }

        headingLayout.setBackgroundColor(AppSettings.getInstance(getActivity()).getColor(8));

        heading = (TextView) view.findViewById(R.id.notes_heading);

        // Without a title, the heading keeps the layout's default text.
        if (!TextUtils.isEmpty(noteTitle)) {
            heading.setText(noteTitle);
        }

        heading.setTextColor(AppSettings.getInstance(getActivity()).getColor(9));

        return view;
    }
}
