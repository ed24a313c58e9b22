/*
 * Click handler that opens a note editor for the current page, keyed by its template and module,
 * and shows it from this page's index.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.sync.SyncStore;
import au.com.welvavan.evie.feed.NoteEditFragment;

class NotesClickListener implements View.OnClickListener {
    final ContentFragment page;

    NotesClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        NoteEditFragment fragment = new NoteEditFragment();
        // The note key comes from the template id, module id and 2, with note type 2. The editor's
        // third value is module setting 1 for the same template and module.
        fragment.setNoteInfo(SyncStore.buildKey(page.getTemplateId(), page.getModuleId(), 2),
                2,
                AppSettings.getInstance(page.getActivity()).getModuleSetting(page.getTemplateId(), page.getModuleId(), 1));

        page.getModuleActivity().showFragment(fragment, page.pageIndex, true);
    }
}
