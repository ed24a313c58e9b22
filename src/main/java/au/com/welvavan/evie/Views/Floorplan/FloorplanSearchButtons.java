/*
 * A FloorplanBase view that inflates two option rows, QR and Bluetooth, and tints both icons with
 * settings colour 8. The rows are looked up in inflateViews, so showBluetoothOnly and showQrOnly
 * rely on it having run first. Each show method only hides the other row and gives the remaining
 * row the single-option background; neither restores a row that was hidden earlier.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welberia.iag18.R;

public class FloorplanSearchButtons extends FloorplanBase {

    private ConstraintLayout qrLayout;
    private ConstraintLayout bluetoothLayout;

    public FloorplanSearchButtons(Context context) {
        super(context);
    }

    public FloorplanSearchButtons(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FloorplanSearchButtons(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void inflateViews() {
        super.inflateViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root, the layout's children are attached here and the returned view is
        // this view, so the lookups below search it.
        View v = inflater.inflate(R.layout.floorplan_search_buttons, this);
        qrLayout = v.findViewById(R.id.qrLayout);
        bluetoothLayout = v.findViewById(R.id.bluetoothLayout);

        ImageView bluetoothIcon = v.findViewById(R.id.bluetooth_icon);
        bluetoothIcon.setColorFilter(AppSettings.getInstance(getContext()).getColor(8));

        ImageView qrIcon = v.findViewById(R.id.qr_icon);
        qrIcon.setColorFilter(AppSettings.getInstance(getContext()).getColor(8));

    }

    public void showBluetoothOnly() {
        qrLayout.setVisibility(GONE);
        // The Bluetooth row now stands alone, so it takes the single-option background.
        bluetoothLayout.setBackground(getResources().getDrawable(R.drawable.floorplan_option_single));
    }

    public void showQrOnly() {
        bluetoothLayout.setVisibility(View.GONE);
        qrLayout.setBackground(getResources().getDrawable(R.drawable.floorplan_option_single));
    }
}
