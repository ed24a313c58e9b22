/*
 * Lets the user pick a start and an end point for a route. setupView inflates the layout, colours
 * the banner with settings colour 8, tints the go-button and switch-icon backgrounds the same way,
 * and wires the start, end, go, back and switch taps to listeners that hold this banner. setStart,
 * setStartLabel and setEnd write setting 1 of a template and module pair into a field. Like show,
 * each one then reruns updateButtons, so the go button is usable only when both fields hold text.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.callbacks.FloorplanDirectionsInterface;
import au.com.welberia.iag18.R;

public class FloorplanDirectionsBanner extends FloorplanBase {

    TextView startView;
    TextView endView;
    RelativeLayout directionsContainer;
    ImageView backIcon;
    ImageView switchIcon;
    RelativeLayout switchItems;

    /**
     * Stays null until setFloorplanDirectionsInterface is called.
     */
    FloorplanDirectionsInterface callback;

    public FloorplanDirectionsBanner(Context context) {
        super(context);
    }

    public FloorplanDirectionsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorplanDirectionsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads views assigned in setupView, so it must not run before it. Example: with start "Hall
     * A" and an empty end, the go container drops to alpha 0.5 and is disabled; once both fields
     * hold text it returns to full alpha and is enabled.
     */
    private void updateButtons() {
        if (TextUtils.isEmpty(startView.getText()) || TextUtils.isEmpty(endView.getText())) {
            directionsContainer.setAlpha(0.5f);
            directionsContainer.setEnabled(false);
        } else {
            directionsContainer.setAlpha(1.0f);
            directionsContainer.setEnabled(true);
        }
    }

    @Override
    protected void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.floorplan_directions_banner, this);

        // The outer banner gets the colour as a plain background colour, whereas the two drawables
        // below are tinted with a colour filter.
        view.findViewById(R.id.directions_banner).setBackgroundColor(AppSettings.getInstance(this.getContext()).getColor(8));

        startView = (TextView) view.findViewById(R.id.start);
        endView = (TextView) view.findViewById(R.id.end);

        directionsContainer = (RelativeLayout) view.findViewById(R.id.directions);
        backIcon = (ImageView) view.findViewById(R.id.back);
        switchIcon = (ImageView) view.findViewById(R.id.switch_icon);
        switchItems = (RelativeLayout) view.findViewById(R.id.switch_items);

        // mutate() keeps the filter on this view's copy of the drawable rather than on every view
        // that uses the same resource.
        Drawable directionsBackground = directionsContainer.getBackground().mutate();
        directionsBackground.setColorFilter(AppSettings.getInstance(getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
        directionsContainer.setBackground(directionsBackground);

        Drawable switchIconBackground = switchIcon.getBackground().mutate();
        switchIconBackground.setColorFilter(AppSettings.getInstance(getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
        switchIcon.setBackground(switchIconBackground);

        startView.setOnClickListener(new DirectionsBannerStartListener(this));
        endView.setOnClickListener(new DirectionsBannerEndListener(this));
        // This is the go button whose enabled state updateButtons controls.
        directionsContainer.setOnClickListener(new DirectionsBannerGoListener(this));
        backIcon.setOnClickListener(new DirectionsBannerBackListener(this));
        switchItems.setOnClickListener(new DirectionsBannerSwitchListener(this));
    }

    @Override
    public void show() {
        // Recomputing after the base show keeps the go button in step with the current field text
        // each time the banner appears.
        super.show();
        updateButtons();
    }

    public void setStart(int templateId, int moduleId) {
        // Writes the pair's setting 1 into the start field; setStartLabel below does exactly the
        // same.
        startView.setText(AppSettings.getInstance(getContext()).getModuleSetting(templateId, moduleId, 1));
        updateButtons();
    }

    public void setStartLabel(int templateId, int moduleId) {
        startView.setText(AppSettings.getInstance(getContext()).getModuleSetting(templateId, moduleId, 1));
        updateButtons();
    }

    public void setEnd(int templateId, int moduleId) {
        // Fills the end field the same way from setting 1, so a selected end point can enable the
        // go button.
        endView.setText(AppSettings.getInstance(getContext()).getModuleSetting(templateId, moduleId, 1));
        updateButtons();
    }

    public void setFloorplanDirectionsInterface(FloorplanDirectionsInterface floorplanDirectionsInterface) {
        this.callback = floorplanDirectionsInterface;
    }
}
