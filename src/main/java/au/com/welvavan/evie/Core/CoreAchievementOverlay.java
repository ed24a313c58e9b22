/*
 * Builds the whole overlay in code, with no layout file: a dimmed full-screen frame holds a
 * centred card with two centred text lines. The card uses theme colour 8 and the text uses colour
 * 9. Both lines come from module 236's settings 1 and 2 for the id passed in the intent.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * Shows an achievement the user has just earned (module (236, extra "moduleId")): its title and
 * text over the screen; a tap closes it.
 */
public class CoreAchievementOverlay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the id is 0 and the lookups below use module 0.
        int moduleId = getIntent().getIntExtra("moduleId", 0);
        AppSettings settings = AppSettings.getInstance(this);
        // One 24dp value, in pixels, sets the card's padding and its side margins, and half of it
        // sets the gap above the text.
        int padding = AppUtils.dpToPx(24, this);

        FrameLayout overlay = new FrameLayout(this);
        // The 0xAA alpha byte makes the frame partly opaque, so the screen behind stays visible.
        overlay.setBackgroundColor(0xAA000000);
        // The card has no listener of its own, so a tap on the card or anywhere else on the frame
        // reaches this listener and finishes the activity.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(settings.getColor(8));

        TextView title = new TextView(this);
        title.setText(settings.getModuleSetting(236, moduleId, 1));
        title.setTextSize(22);
        title.setTextColor(settings.getColor(9));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        card.addView(title);

        TextView text = new TextView(this);
        text.setText(settings.getModuleSetting(236, moduleId, 2));
        text.setTextSize(16);
        text.setTextColor(settings.getColor(9));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setPadding(0, padding / 2, 0, 0);
        card.addView(text);

        // The card spans the width less its side margins, is as tall as its content, and sits in
        // the middle of the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(padding, 0, padding, 0);
        overlay.addView(card, params);
        setContentView(overlay);
    }
}
