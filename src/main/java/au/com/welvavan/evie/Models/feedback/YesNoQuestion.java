/*
 * Adds a 60dp-high segmented group with the options "No" and "Yes" below the base header, and
 * takes the answer and answered state from that group. The group has a light grey button
 * background, white selected text, grey unselected text and the given colour as highlight.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class YesNoQuestion extends Question {
	/**
	 * Null until render runs, so the answer methods must be called after render.
	 */
	private SegmentedRadioGroup yesNoGroup;

	public YesNoQuestion(JSONObject json) {
		super(json);
	}

	@Override
	public void render(Context context, LayoutInflater inflater, LinearLayout layout, int colour) throws JSONException {
		super.render(context, inflater, layout, colour);

		yesNoGroup = new SegmentedRadioGroup(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(60, context));
		yesNoGroup.setLayoutParams(lp);
		yesNoGroup.setTextSize(22);
		yesNoGroup.setButtonBackgroundColour(0xffeeeeee);
		yesNoGroup.setSelectedTextColour(0xffffffff);
		yesNoGroup.setUnselectedTextColour(0xff95969a);
		yesNoGroup.setHighlightColour(colour);
		// Options are listed in this order, with "No" first.
		yesNoGroup.setOptions(new String[] {"No", "Yes"});

		layout.addView(yesNoGroup);
	}

	@Override
	public boolean isAnswered() {
		return yesNoGroup.hasSelection();
	}

	@Override
	public String getAnswer() {
		return yesNoGroup.getData();
	}
}
