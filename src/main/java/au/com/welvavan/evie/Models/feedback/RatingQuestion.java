/*
 * Adds a full-width, 100dp-high star bar below the base header and reads its state back for the
 * answer. The bar is configured with the two star drawables, the given colour and a light grey.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welberia.iag18.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question answered by star rating. The colour argument is the highlight colour.
 */
public class RatingQuestion extends Question {
	/**
	 * Null until render runs, so isAnswered and getAnswer must be called after render.
	 */
	private StarRatingBar ratingBar;

	public RatingQuestion(JSONObject json) {
		super(json);
	}

	@Override
	public void render(Context context, LayoutInflater inflater, LinearLayout layout, int colour) throws JSONException {
		super.render(context, inflater, layout, colour);

		ratingBar = new StarRatingBar(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, context));
		ratingBar.setLayoutParams(lp);
		ratingBar.configure(R.drawable.feedback_star, R.drawable.feedback_star_selected, colour, 0xffeeeeee);
		ratingBar.buildStars();

		layout.addView(ratingBar);
	}

	@Override
	public boolean isAnswered() {
		// Only an index above 0 counts as answered, so an index of 0 reads as no rating.
		return ratingBar.getSelectedIndex() > 0;
	}

	@Override
	public String getAnswer() {
		return ratingBar.getData();
	}
}
