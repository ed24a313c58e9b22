package au.com.welvavan.evie.Models.feedback;

import android.view.View;
import android.view.ViewGroup;

/**
 * A choice row of a multiple-choice question: selects it, highlighted in the question's colour,
 * and clears the other rows.
 */
class AnswerClickListener implements View.OnClickListener {
	final MultipleChoiceQuestion question;

	AnswerClickListener(MultipleChoiceQuestion question) {
		this.question = question;
	}

	@Override
	public void onClick(View v) {
		// indexOf gives -1 when the clicked view is not one of the rows.
		question.selectedIndex = question.answerViews.indexOf(v);
		for (ViewGroup row : question.answerViews) {
			// This grey must match the background set in QuestionFactory.createAnswerRow.
			row.setBackgroundColor(row == v ? question.colour : 0xffeeeeee);
		}
	}
}
