/*
 * Checks the gallery screen opened from the feed menu. The grid lists the server's three photos,
 * and tapping the first cell starts a screen whose imageUrl extra ends in /media/drinks.jpg. A
 * media list removed from the server data gives an empty grid. Opening the screen with the server
 * stopped shows a placeholder image whose drawable changes when it is clicked.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;

import org.junit.Test;

import standin.AppLauncher;

public class GalleryTest extends FeedTest {

    @Test
    public void gridOpensPhotosNewestFirst() throws Exception {
        Loader loader = open("Gallery");
        GridView grid = (GridView) loader.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 has to open the drinks photo, so this line also fixes the grid's order.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(started(loader).getStringExtra("imageUrl").endsWith("/media/drinks.jpg"));
    }

    @Test
    public void emptyListOrOfflineShowsThePlaceholder() throws Exception {
        // The media key is removed before the screen opens, which is why the adapter counts zero.
        server.data.remove("media");
        Loader loader = open("Gallery");
        assertEquals(0, ((GridView) loader.findViewById(R.id.gallery_grid)).getAdapter().getCount());

        // A fresh launch, with the server stopped before the tap, gives the offline case.
        loader = launch();
        server.stop();
        tap(loader, "Gallery");
        // The placeholder is taken as the first child of the parent of the "Nothing here yet"
        // text, so this depends on that layout order.
        ImageView placeholder = (ImageView) ((ViewGroup) AppLauncher.find(loader.getWindow().getDecorView(), "Nothing here yet").getParent()).getChildAt(0);
        placeholder.performClick();
        assertEquals(R.drawable.no_dataw, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        // Right after the click the drawable is no_dataw; once queued work settles it is back to
        // no_data.
        settle(loader);
        assertEquals(R.drawable.no_data, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }
}
