/*
 * Receives ImagePicker results: a file Uri, preceded by a decoded Bitmap after cropping.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImagePickerListener
{
    void onUriSelected(Uri uri);

    void onBitmapSelected(Bitmap bitmap);
}
