// Stand-in for the simplecropimage library's CropImage: crops the image file at "image-path" to the asked aspect and size, centred, and writes it back.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity
{
    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The crop is chosen with no user interaction, unlike the simplecropimage library, whose
        // activity shows the image and lets the user move and resize a highlight box before
        // saving.
        int width = source.getWidth();
        int height = source.getHeight();
        int aspectX = intent.getIntExtra(ASPECT_X, 0);
        int aspectY = intent.getIntExtra(ASPECT_Y, 0);
        if (aspectX > 0 && aspectY > 0)
        {
            if ((long) width * aspectY > (long) height * aspectX)
            {
                width = height * aspectX / aspectY;
            }
            else
            {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);

        int outputX = intent.getIntExtra(OUTPUT_X, 0);
        int outputY = intent.getIntExtra(OUTPUT_Y, 0);
        if (intent.getBooleanExtra(SCALE, true) && outputX > 0 && outputY > 0)
        {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }

        try (FileOutputStream out = new FileOutputStream(path))
        {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (IOException e)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
