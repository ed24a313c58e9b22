package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Core.base.ContentFragment;

/**
 * Opens the module of the given template whose id is the tapped row's tag (an Integer).
 */
public class ModuleClickListener implements View.OnClickListener {

    private final ContentFragment page;
    private final int templateId;

    public ModuleClickListener(ContentFragment page, int templateId) {
        this.page = page;
        this.templateId = templateId;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer; any other type fails the cast.
        page.performAction(templateId, (Integer) view.getTag(), null);
    }
}
