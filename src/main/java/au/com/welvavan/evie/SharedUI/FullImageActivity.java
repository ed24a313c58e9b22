/*
 * Loads one image into the full-screen view with Picasso and sets up its caption. A remote URL
 * comes first; when there is none, a local path is used. Without a description the caption view is
 * hidden.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import au.com.welberia.iag18.R;

import java.io.File;

/**
 * Shows one image full screen: a remote one (extra imageUrl) or a local file (extra imageUri),
 * with its description (extra imageDesc) below when there is one.
 */
public class FullImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        ImageView imageView = (ImageView) findViewById(R.id.full_image_view);
        TextView descView = (TextView) findViewById(R.id.full_image_desc);

        String imageUrl = getIntent().getStringExtra("imageUrl");
        String imageUri = getIntent().getStringExtra("imageUri");
        String imageDesc = getIntent().getStringExtra("imageDesc");

        // When both extras are set, imageUrl wins. When neither is set, the image view stays
        // empty.
        if (imageUrl != null)
            Picasso.with(this).load(imageUrl).into(imageView);
        else if (imageUri != null)
            Picasso.with(this).load(new File(imageUri)).into(imageView);

        // A null or empty description removes the caption from the layout. Otherwise the same text
        // also becomes the image's accessibility description.
        if (TextUtils.isEmpty(imageDesc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(imageDesc);
            imageView.setContentDescription(imageDesc);
        }
    }
}
