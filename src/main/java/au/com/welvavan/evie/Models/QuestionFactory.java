package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.feedback.MultipleChoiceQuestion;
import au.com.welvavan.evie.Models.feedback.Question;
import au.com.welvavan.evie.Models.feedback.RatingQuestion;
import au.com.welvavan.evie.Models.feedback.YesNoQuestion;

import org.json.JSONObject;

/**
 * Builds questions from their JSON ("questionType" 1 multiple choice, 2 star rating, 3 yes/no) and
 * the views they are drawn with.
 */
public class QuestionFactory {

    /** @return the question, null for a type the app cannot show */
    public static Question fromJson(JSONObject json) {
        switch (json.optInt("questionType")) {
            case 1:
                return new MultipleChoiceQuestion(json);
            case 2:
                return new RatingQuestion(json);
            case 3:
                return new YesNoQuestion(json);
            default:
                return null;
        }
    }

    public static View createSymbolView(Context context, String symbol, int colour, int padding) {
        TextView view = new TextView(context);
        view.setText(symbol);
        view.setTextSize(36);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    public static View createTextView(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(0xFF2D2D2D);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** A clickable row: the label ("1.") then the answer text. */
    public static ViewGroup createAnswerRow(LayoutInflater inflater, String text, String label) {
        Context context = inflater.getContext();
        int padding = AppUtils.dpToPx(12, context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(0xFFEEEEEE);
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextSize(18);
        labelView.setPadding(0, 0, padding, 0);
        row.addView(labelView);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        row.addView(textView);
        return row;
    }

    public static View createSpacer(Context context, int height) {
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return spacer;
    }
}
