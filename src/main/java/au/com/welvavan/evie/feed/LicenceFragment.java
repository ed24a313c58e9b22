/*
 * Displays licence text bundled with the app: onCreateView inflates the layout, pads it below a
 * translucent status bar, then reads "licenses.txt" from assets into the text view.
 */
package au.com.welvavan.evie.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welberia.iag18.R;

import java.io.IOException;
import java.io.InputStream;

public class LicenceFragment extends Fragment {

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset; an IOException returns an empty string, which shows as blank text.
     */
    private String readAssetFile(String filename) {

        String content = "";

        try {
            InputStream is = getActivity().getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            content = new String(buffer);
        } catch (IOException ex) {

        }

        return content;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.licence, null, false);

        // Top padding equal to the status bar height keeps the text from sitting under a
        // translucent status bar.
        if(AppUtils.hasTranslucentStatusBar()) view.setPadding(0, AppUtils.getStatusBarHeight(getContext()), 0, 0);

        String licence = readAssetFile("licenses.txt");

        ((TextView)view.findViewById(R.id.licence_text)).setText(licence);

        return view;
    }
}
