/*
 * Checks the map screen. Opened from the menu, it downloads its image into app storage and passes
 * the file path to a WebView through a javascript: URL. Opened for a module, it places that
 * module's pin instead. When the map module has no image it shows an error toast and writes no
 * file. lastUrl reads the last URL the map WebView loaded, which is where these script calls end
 * up.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.io.File;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The map screen (template 96): from the menu, from a module's map action, and without an image. */
public class MapScreenTest extends AppTest {

    private static String lastUrl(Loader loader) {
        return shadowOf((WebView) loader.findViewById(R.id.map_holder)).getLastLoadedUrl();
    }

    @Test
    public void menuMapDownloadsItsImageThenShowsIt() throws Exception {
        Loader loader = launch();
        tap(loader, "Exhibition map");
        File image = new File(AppUtils.getStorageDir(c), "venue_map.png");
        assertTrue(image.exists());
        assertEquals("javascript:addImage('file://" + image.getPath() + "');", lastUrl(loader));
        assertNull(loader.findViewById(R.id.map_loading_view));
        assertTrue(screen(loader).contains("Exhibition map"));
    }

    @Test
    public void mapActionShowsTheModulesPins() throws Exception {
        Loader loader = launch();
        // as a page's map action (108) opens it
        ActionDispatcher.openContent(loader, loader, 96, 0, new ModuleRef(1, 41), 0, 0);
        settle(loader);
        assertEquals("javascript:setDot('220','140');", lastUrl(loader));
        assertTrue(screen(loader).contains("ClaimSoft"));
    }

    @Test
    public void mapWithoutImageSaysSo() throws Exception {
        // Images are stripped from every template-96 module before launch, so the map has nothing
        // to download.
        for (JsonElement module : server.data.getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("t").getAsInt() == 96) module.getAsJsonObject().remove("images");
        }
        Loader loader = launch();
        tap(loader, "Exhibition map");
        assertEquals("Error loading map.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppUtils.getStorageDir(c), "venue_map.png").exists());
    }
}
