/*
 * Tests the badge screen: the logged-in profile's details, its QR code, and the colour used when a
 * configured colour is malformed. qrCode reads back the bitmap that the badge screen puts in its
 * image view and decodes it with ZXing. Assertions can then check the encoded text rather than the
 * pixels.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;

import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class BadgeTest extends FeedTest {

    static String qrCode(Loader loader) throws Exception {
        // Assumes the view holds a BitmapDrawable; a different drawable would fail the cast.
        Bitmap qr = ((BitmapDrawable) ((ImageView) loader.findViewById(R.id.badge_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Copies the pixels into an int array in ARGB form, which RGBLuminanceSource reads. It
        // then binarizes them and decodes them as a QR code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void badgeShowsTheProfileAndItsQrCode() throws Exception {
        login();
        Loader loader = open("My Badge");
        String badge = screen(loader);
        assertTrue(badge, badge.contains("Jordan") && badge.contains("Lee") && badge.contains("Harbour Mutual"));
        // The QR code encodes the profile's badge id.
        assertEquals("IAG18-0001", qrCode(loader));
    }

    @Test
    public void loggedOutBadgeHasOnlyTheInternalPrefix() throws Exception {
        Loader loader = open("My Badge");
        assertFalse(screen(loader).contains("Jordan"));
        // With no profile, the code holds only the "sb~" prefix.
        assertEquals("sb~", qrCode(loader));
    }

    @Test
    public void colourOfTheWrongLengthFallsBackToBlack() throws Exception {
        for (JsonElement module : server.data.getAsJsonArray("modules")) {
            // Gives every module with template 261 the three-character colour "#12" in field "21".
            if (module.getAsJsonObject().get("t").getAsInt() == 261) module.getAsJsonObject().getAsJsonObject("fields").addProperty("21", "#12");
        }
        login();
        Loader loader = open("My Badge");
        TextView lastName = (TextView) loader.findViewById(R.id.badge_text_view_2);
        assertEquals("Lee", lastName.getText().toString());
        // The malformed colour is ignored and the last name is drawn in black.
        assertEquals(Color.BLACK, lastName.getCurrentTextColor());
    }
}
