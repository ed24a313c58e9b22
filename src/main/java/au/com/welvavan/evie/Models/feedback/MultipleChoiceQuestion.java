/*
 * Renders a multiple choice question. After the base header it adds one numbered row per entry of
 * "questionAnswers", each followed by a 2dp spacer, and all rows share one click listener. The
 * chosen answer is kept in selectedIndex, where -1 means nothing is chosen.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.QuestionFactory;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceQuestion extends Question {
	ArrayList<ViewGroup> answerViews;
	int selectedIndex = -1;

	public MultipleChoiceQuestion(JSONObject json) {
		super(json);
	}

	@Override
	public void render(Context context, LayoutInflater inflater, LinearLayout layout, int colour) throws JSONException {
		super.render(context, inflater, layout, colour);

		answerViews = new ArrayList<>();

		JSONArray answers = json.getJSONArray("questionAnswers");

		int verticalSpacing = AppUtils.dpToPx(2, context);

		for(int i=0; i<answers.length(); i++) {
			JSONObject answer = answers.getJSONObject(i);
			String text = answer.getString("answerText");
			ViewGroup box = QuestionFactory.createAnswerRow(inflater, text, String.format(Locale.ENGLISH, "%d.", i + 1));

			// The row's tag is the answer's moduleId, not its position in the list.
			box.setTag(answer.getInt("moduleId"));
			box.setOnClickListener(clickListener);

			answerViews.add(box);
			layout.addView(box);
			layout.addView(QuestionFactory.createSpacer(context, verticalSpacing));
		}
	}

	@Override
	public boolean isAnswered() {
		return selectedIndex > -1;
	}

	@Override
	public String getAnswer() {
        // Returns the index as text, so an unanswered question gives "-1".
        return Integer.toString(selectedIndex);
	}

	/**
	 * Created at construction with a reference to this question, before render runs.
	 */
	private final View.OnClickListener clickListener = new AnswerClickListener(this);
}
