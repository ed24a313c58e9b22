/*
 * Base for feedback questions built from a JSON object. render adds a symbol view, using localized
 * string 3009 in the given colour, and a view for "questionText", both with 14dp padding.
 * Subclasses call it first and then add their own input, reporting state through isAnswered and
 * getAnswer.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.QuestionFactory;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class Question {
	protected JSONObject json;
	protected int colour;

	public Question(JSONObject json) {
		this.json = json;
	}

	/**
	 * The colour argument is also stored in the colour field, which the choice rows use as their
	 * highlight colour.
	 */
	public void render(Context context, LayoutInflater inflater, LinearLayout layout, int colour) throws JSONException {
		int paddingSize = AppUtils.dpToPx(14, context);
		this.colour = colour;
		AppSettings settings = AppSettings.getInstance(context);

		String symbol = settings.getLocalizedString(3009);

		layout.addView(QuestionFactory.createSymbolView(context, symbol, colour, paddingSize));
		layout.addView(QuestionFactory.createTextView(context, json.getString("questionText"), paddingSize));
	}

	abstract public boolean isAnswered();
	abstract public String getAnswer();

	public int getQuestionId() {
		int id = 0;
		try {
			// A missing or non-integer "questionId" prints the stack trace and leaves the id at 0.
			id = json.getInt("questionId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
}
