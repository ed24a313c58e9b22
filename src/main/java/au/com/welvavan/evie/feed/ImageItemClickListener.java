/*
 * Opens a tapped image full-screen. It takes the ImageLogItem at the tapped position from the
 * adapter, then starts FullImageActivity with the item's path as "imageUri" and its caption as
 * "imageDesc".
 */
package au.com.welvavan.evie.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ImageLogFragment fragment;

    ImageItemClickListener(ImageLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageLogItem item = (ImageLogItem) parent.getItemAtPosition(position);
        Intent intent = new Intent(fragment.getActivity(), FullImageActivity.class);
        intent.putExtra("imageUri", item.getImageUri());
        intent.putExtra("imageDesc", item.getDescription());
        fragment.startActivity(intent);
    }
}
