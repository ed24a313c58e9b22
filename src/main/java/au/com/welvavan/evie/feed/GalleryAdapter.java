/*
 * Feeds the gallery grid with one cell per entry of the fragment's mediaArray. The array is read
 * from the fragment on every call, so the count follows whatever array it currently holds. Each
 * cell is an ImageView, reused when the grid hands one back, and Picasso fills it from the
 * thumbnail URL.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

/**
 * The gallery's cells: the thumbnail ("t_" + mediaLocation under galleryUrl) of each item of
 * mediaArray.
 */
class GalleryAdapter extends BaseAdapter {

    final GalleryFragment fragment;

    GalleryAdapter(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid.
        return fragment.mediaArray == null ? 0 : fragment.mediaArray.length();
    }

    @Override
    public Object getItem(int position) {
        return fragment.mediaArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        // Only new cells get the scale type and fixed 110 dp height; recycled cells keep theirs.
        if (cell == null) {
            cell = new ImageView(parent.getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(110, parent.getContext())));
        }
        String file = fragment.mediaArray.optJSONObject(position).optString("mediaLocation");
        // For example, file "a.jpg" loads galleryUrl + "t_a.jpg". The placeholder covers a
        // recycled cell's old image while the new one loads.
        Picasso.with(parent.getContext()).load(fragment.galleryUrl + "t_" + file).placeholder(R.drawable.blank_thumbnail).into(cell);
        return cell;
    }
}
