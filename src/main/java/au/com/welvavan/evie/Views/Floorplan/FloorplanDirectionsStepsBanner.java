/*
 * Walks the user through route directions one step at a time. setSteps parses a JSON array into
 * DirectionStep entries. showDestination goes back to the first step and fills an external popup,
 * given through setPopup, with the step's title, its icon and a "Step n/total" counter. nextStep
 * and previousStep move through the list in a loop. Step changes, point selection, show and hide
 * are each reported to the callback when one is set. getCloseJs builds the cancel script from
 * closeRequested and then clears the flag.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.callbacks.FloorplanDirectionsStepsInterface;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class FloorplanDirectionsStepsBanner extends FloorplanBase {

    /**
     * This view is not part of the inflated layout. It must be supplied through setPopup before
     * showDestination, nextStep, previousStep or hide run, because each of them uses it directly.
     */
    RelativeLayout popup;

    private RelativeLayout qrContainer;
    private ImageView previousIcon;
    private ImageView nextIcon;
    private ImageView closeIcon;

    private TextView destinationText;
    TextView stepText;

    FloorplanDirectionsStepsInterface callback;

    /**
     * When steps is not empty, the wrap logic in nextStep and previousStep keeps this index
     * between 0 and size - 1.
     */
    int stepIndex = 0;
    boolean closeRequested = false;
    /**
     * setSteps replaces this list with a new one each time.
     */
    ArrayList<DirectionStep> steps = new ArrayList<>();

    public FloorplanDirectionsStepsBanner(Context context) {
        super(context);
    }

    public FloorplanDirectionsStepsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorplanDirectionsStepsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any type other than ELEVATOR or ESCALATOR gets the walking icon.
     */
    final Drawable getStepIcon(DirectionStepType type) {
        switch (type) {
            case ELEVATOR: return getResources().getDrawable(R.drawable.elevator);
            case ESCALATOR: return getResources().getDrawable(R.drawable.escalator);
            default: return getResources().getDrawable(R.drawable.walk);
        }
    }

    final void nextStep() {
        // Returning early on an empty list keeps the index arithmetic and get calls from running
        // with no steps.
        if (steps.isEmpty()) { return; }

        // Moving past the last step wraps to the first. With 3 steps, index 2 becomes 0.
        stepIndex = (stepIndex + 1 > steps.size() - 1) ? 0 : stepIndex + 1;

        // The popup fades out over 150 ms and StepUpdateRunnable runs when the fade ends. The
        // callback below therefore fires with the new index before the animation completes.
        popup.animate().alpha(0.0f).setDuration(150).withEndAction(new StepUpdateRunnable(this)).start();
        if (callback != null) { callback.onStepChanged(stepIndex); }
    }

    final void previousStep() {
        if (steps.isEmpty()) { return; }

        // Moving back from the first step wraps to the last. With 3 steps, index 0 becomes 2.
        // Unlike nextStep, the popup is updated at once with no fade.
        stepIndex = (stepIndex - 1 < 0) ? steps.size() - 1 : stepIndex - 1;

        ((TextView) popup.findViewById(R.id.directions_popup_text)).setText(steps.get(stepIndex).title);
        ((ImageView) popup.findViewById(R.id.directions_icon)).setImageDrawable(getStepIcon(steps.get(stepIndex).type));
        // The counter is 1-based. Index 1 of 3 steps shows "Step 2/3". Locale.ENGLISH keeps the
        // digits in a fixed form whatever the device locale is.
        stepText.setText(String.format(Locale.ENGLISH, "Step %s/%s", stepIndex + 1, steps.size()));

        if (callback != null) { callback.onStepChanged(stepIndex); }
    }

    @Override
    protected void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.floorplan_directions_steps, this);

        qrContainer = (RelativeLayout) view.findViewById(R.id.qr_container);
        previousIcon = (ImageView) view.findViewById(R.id.previous);
        nextIcon = (ImageView) view.findViewById(R.id.next);
        closeIcon = (ImageView) view.findViewById(R.id.close);
        stepText = (TextView) view.findViewById(R.id.step_text);
        destinationText = (TextView) view.findViewById(R.id.destination_text);

        // Setting 4 of module 1 in template 710 must equal "1" for the QR button to work. With any
        // other value the container becomes INVISIBLE, so it still keeps its space in the layout,
        // and it gets no listener.
        final String qrEnabled = AppSettings.getInstance(getContext()).getModuleSetting(710, 1, 4);
        if (!qrEnabled.equals("1")) {
            // QR scanning is disabled for this event
            qrContainer.setVisibility(View.INVISIBLE);
        } else {
            qrContainer.setOnClickListener(new StepsQrListener(this));
        }

        // The destination label uses settings colour 11, while the other floorplan views use
        // colour 8.
        destinationText.setTextColor(AppSettings.getInstance(this.getContext()).getColor(11));

        nextIcon.setOnClickListener(new StepsNextListener(this));
        previousIcon.setOnClickListener(new StepsPreviousListener(this));
        closeIcon.setOnClickListener(new StepsCloseListener(this));
    }

    @Override
    public void selectPoint(int templateId, int moduleId) {
        // The base handles the selection first, then the callback is told when one has been set.
        super.selectPoint(templateId, moduleId);
        if (callback != null) { callback.onPointSelected(templateId, moduleId); }
    }

    @Override
    public void show() {
        super.show();
        if (callback != null) { callback.onShown(); }
    }

    public void showDestination(int templateId, int moduleId) {
        // Requires at least one parsed step, because index 0 is read right away.
        stepIndex = 0;
        // The popup stays INVISIBLE when the first step has no title; INVISIBLE keeps its layout
        // space.
        if (!TextUtils.isEmpty(steps.get(stepIndex).title)) {
            popup.setVisibility(View.VISIBLE);
        } else {
            popup.setVisibility(View.INVISIBLE);
        }

        if (steps != null) {
            ((TextView) popup.findViewById(R.id.directions_popup_text)).setText(steps.get(stepIndex).title);
            ((ImageView) popup.findViewById(R.id.directions_icon)).setImageDrawable(getStepIcon(steps.get(stepIndex).type));
            stepText.setText(String.format(Locale.ENGLISH, "Step %s/%s", stepIndex + 1, steps.size()));
        }

        // A zero template or module id leaves the destination text as it was.
        if (templateId != 0 && moduleId != 0) {
            destinationText.setText(AppSettings.getInstance(getContext()).getModuleSetting(templateId, moduleId, 1));
        }
    }

    @Override
    public void hide() {
        super.hide();
        // GONE here removes the popup from the layout, unlike the INVISIBLE used in
        // showDestination.
        popup.setVisibility(View.GONE);
        if (callback != null) { callback.onHidden(); }
    }

    @Override
    public String getCloseJs() {
        // A true flag yields "cancelDirections(0)" and a false one yields "cancelDirections(1)".
        // The flag is reset afterwards, so the next call yields 1 unless it is set again.
        String js = String.format(Locale.ENGLISH, "cancelDirections(%s)", (closeRequested ? 0 : 1));
        closeRequested = false;
        return js;
    }

    public void setFloorplanDirectionsStepsInterface(FloorplanDirectionsStepsInterface floorplanDirectionsStepsInterface) {
        this.callback = floorplanDirectionsStepsInterface;
    }

    public void setPopup(RelativeLayout popup) {
        this.popup = popup;
    }

    public void setSteps(JSONArray stepArray) {
        // The catch stops parsing at the first failure, such as a missing key or an "icon" value
        // outside the range of DirectionStepType.values(), and keeps only the steps parsed before
        // it. stepIndex is not reset here; showDestination resets it.
        steps = new ArrayList<>();
        try {
            for (int i = 0; i < stepArray.length(); i++) {
                DirectionStep s = new DirectionStep();
                s.title = stepArray.getJSONObject(i).getString("title");
                // The "icon" number is used as a position in the enum's declaration order.
                s.type = DirectionStepType.values()[stepArray.getJSONObject(i).getInt("icon")];
                steps.add(s);
            }
        } catch (Exception e) { }
    }
}
