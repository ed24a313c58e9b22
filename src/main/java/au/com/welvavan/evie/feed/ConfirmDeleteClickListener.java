/*
 * Carries out a delete once the dialog is confirmed. It closes the dialog, then rebuilds the
 * fragment's images array from the entries whose "address" differs from the chosen item's image
 * path. It saves the new array under logKey and refreshes the list. Matching is by path, not by
 * row, so every entry that shares the path is removed.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.ConfirmDialog;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteImageClickListener deleteImage;

    final ConfirmDialog confirm;

    ConfirmDeleteClickListener(DeleteImageClickListener deleteImage, ConfirmDialog confirm) {
        this.deleteImage = deleteImage;
        this.confirm = confirm;
    }

    @Override
    public void onClick(View v) {
        confirm.dismiss();

        ArrayList<JSONObject> modifiedData = new ArrayList<JSONObject>();
        for (int i = 0; i < deleteImage.parentListener.fragment.images.length(); i++) {
            try {
                JSONObject jsonObj = (JSONObject) deleteImage.parentListener.fragment.images.get(i);
                if (!jsonObj.optString("address").equals(deleteImage.item.getImageUri())) {
                    modifiedData.add(jsonObj);
                }
            } catch (Exception e) {
            }
        }
        // The fragment's field is pointed at the filtered copy, so it must be assigned before the
        // save and refresh below read it.
        deleteImage.parentListener.fragment.images = new JSONArray(modifiedData);

        AppUtils.saveJsonArray(deleteImage.parentListener.fragment.getActivity(), deleteImage.parentListener.fragment.logKey, deleteImage.parentListener.fragment.images);

        try {
            deleteImage.parentListener.fragment.refreshList();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
