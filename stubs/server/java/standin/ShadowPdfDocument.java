/*
 * Stand-in for the native half of the platform's PdfDocument, which Robolectric lacks (not part of
 * the app): pages get a Robolectric canvas to draw on, and writeTo writes an empty PDF shell (the
 * drawing is not rendered). Used by the launcher and the tests through @Config(shadows = ...).
 */
package standin;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @Implementation
    protected long nativeCreateDocument() {
        // A fixed handle, unlike the platform's native pointer; every document gets the same one.
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) throws Exception {
        Method raster = Canvas.class.getDeclaredMethod("nInitRaster", long.class);
        raster.setAccessible(true);
        return (long) raster.invoke(null, 0L);
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws Exception {
        out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
    }
}
