/*
 * Bottom bar with direct, scan-QR and search buttons. setupView inflates it and drops the QR
 * button when setting 4 of module 1 in template 710 is not "1". It then tints each icon background
 * and label with settings colour 8 and gives every button a listener that holds this footer.
 * selectPoint passes each selection on to the callback when one is set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.callbacks.FloorplanFooterInterface;
import au.com.welberia.iag18.R;

public class FloorplanFooter extends FloorplanBase {

    RelativeLayout directButton;
    RelativeLayout scanQrButton;
    RelativeLayout searchButton;

    /**
     * Stays null until setFloorplanFooterInterface is called.
     */
    FloorplanFooterInterface callback;

    public FloorplanFooter(Context context) {
        super(context);
    }

    public FloorplanFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorplanFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This tints the icon's background drawable, not its image. mutate() keeps the filter from
     * reaching other views that share the same drawable.
     */
    private void tintIcon(ImageView icon, int color) {
        Drawable background = icon.getBackground().mutate();
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon.setBackground(background);
    }

    @Override
    protected void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.floorplan_footer, this);

        directButton = (RelativeLayout) view.findViewById(R.id.direct);
        scanQrButton = (RelativeLayout) view.findViewById(R.id.scan_qr);
        searchButton = (RelativeLayout) view.findViewById(R.id.search);

        String qrEnabled = AppSettings.getInstance(getContext()).getModuleSetting(710, 1, 4);
        if (!qrEnabled.equals("1")) {
            // Without QR scanning the footer holds only two buttons
            ((LinearLayout) view.findViewById(R.id.container)).setWeightSum(2.0f);
            // GONE takes the button out of the layout, so the reduced weight sum shares the full
            // width between the two buttons that remain.
            scanQrButton.setVisibility(View.GONE);
        }

        int tintColor = AppSettings.getInstance(this.getContext()).getColor(8);

        tintIcon((ImageView) view.findViewById(R.id.direct_icon), tintColor);
        // The QR icon and label are tinted even when their button is gone, which leaves no visible
        // trace.
        tintIcon((ImageView) view.findViewById(R.id.scan_qr_icon), tintColor);
        tintIcon((ImageView) view.findViewById(R.id.search_icon), tintColor);

        ((TextView) view.findViewById(R.id.direct_text)).setTextColor(tintColor);
        ((TextView) view.findViewById(R.id.scan_qr_text)).setTextColor(tintColor);
        ((TextView) view.findViewById(R.id.search_text)).setTextColor(tintColor);

        directButton.setOnClickListener(new FooterDirectListener(this));
        // The listener is attached in either case; a GONE view takes no taps.
        scanQrButton.setOnClickListener(new FooterScanQrListener(this));
        searchButton.setOnClickListener(new FooterSearchListener(this));
    }

    @Override
    public void selectPoint(int templateId, int moduleId) {
        super.selectPoint(templateId, moduleId);
        // The base handles the selection first, and the callback is skipped while none has been
        // set.
        if (callback != null) { callback.onPointSelected(templateId, moduleId); }
    }

    public void setFloorplanFooterInterface(FloorplanFooterInterface floorplanFooterInterface) {
        this.callback = floorplanFooterInterface;
    }
}
