package au.com.welvavan.evie.Models.feedback;

import android.view.View;

/**
 * Selects the tapped answer row of a multiple choice question and highlights it in a light tint
 * of the question's colour.
 */
class AnswerClickListener implements View.OnClickListener {
    final MultipleChoiceQuestion question;

    AnswerClickListener(MultipleChoiceQuestion question) {
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        question.selectedIndex = question.answerViews.indexOf(view);
        for (int i = 0; i < question.answerViews.size(); i++) {
            question.answerViews.get(i).setBackgroundColor(i == question.selectedIndex ? (question.position & 0xFFFFFF) | 0x55000000 : 0xFFEEEEEE);
        }
    }
}
