/*
 * Saves an edited caption. On confirm it reads the JSON entry at the listener's position from the
 * fragment's images array and writes the typed text to "description". It puts the entry back at
 * the same index, saves the whole array under the fragment's logKey, and refreshes the list.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PromptDialog;

class CaptionPromptDialog extends PromptDialog {
    final EditCaptionClickListener listener;

    CaptionPromptDialog(EditCaptionClickListener listener, Context context, int titleResId, int messageResId, String field) {
        super(context, titleResId, messageResId, field);

        this.listener = listener;
    }

    @Override
    public boolean onConfirm(String input) {
        try {
            JSONObject jsonObj = (JSONObject) listener.parentListener.fragment.images.get(listener.position);
            jsonObj.put("address", jsonObj.getString("address"));
            jsonObj.put("description", input);
            listener.parentListener.fragment.images.put(listener.position, jsonObj);


            AppUtils.saveJsonArray(listener.parentListener.fragment.getActivity(), listener.parentListener.fragment.logKey, listener.parentListener.fragment.images);
            listener.parentListener.fragment.refreshList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True is returned even when a JSONException was caught; in that case the trace is only
        // printed and the refresh may not run.
        return true;
    }
}
