/*
 * Opens the caption editor for a long-pressed image. The prompt starts with the item's current
 * description and holds this listener, through which CaptionPromptDialog reaches the fragment and
 * the row position when it saves.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Models.PromptDialog;

import au.com.welberia.iag18.R;

class EditCaptionClickListener implements View.OnClickListener {
    final ImageItemLongClickListener parentListener;

    final ImageLogItem item;
    final int position;

    EditCaptionClickListener(ImageItemLongClickListener parentListener, ImageLogItem item, int position) {
        this.parentListener = parentListener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String desc = item.getDescription();

        final PromptDialog prompt = new CaptionPromptDialog(this, parentListener.fragment.getActivity(), R.string.description_prompt_title, R.string.description_prompt_msg, desc);

        prompt.create();
        prompt.show();
    }
}
