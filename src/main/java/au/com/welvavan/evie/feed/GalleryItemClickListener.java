/*
 * Opens FullImageActivity for the tapped gallery item, passing its full-size image URL and caption
 * as extras.
 */
package au.com.welvavan.evie.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

import org.json.JSONObject;

/**
 * Opens the tapped gallery photo full screen, with its caption.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryFragment fragment;

    GalleryItemClickListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the adapter's JSONObject at that position.
        JSONObject item = (JSONObject) parent.getItemAtPosition(position);
        Intent intent = new Intent(fragment.getActivity(), FullImageActivity.class);
        // The full image is galleryUrl + mediaLocation, without the "t_" prefix of the grid
        // thumbnails. A missing field gives an empty string.
        intent.putExtra("imageUrl", fragment.galleryUrl + item.optString("mediaLocation"));
        intent.putExtra("imageDesc", item.optString("caption"));
        fragment.startActivity(intent);
    }
}
