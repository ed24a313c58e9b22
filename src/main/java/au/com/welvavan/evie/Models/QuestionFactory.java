/*
 * Static helpers for the feedback screens. fromJson maps the server's type number to one of three
 * Question subclasses. The other methods build plain views in code, with no layout files: a large
 * symbol, centred text, a labelled answer row and a fixed-height spacer. Padding and heights are
 * taken in pixels.
 */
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
 * Builds feedback questions from the server's JSON ("questionType" 1 multiple choice, 2 rating,
 * 3 yes/no) and the views they render.
 */
public class QuestionFactory {

    /** @return the question, null for a type the app does not know */
    public static Question fromJson(JSONObject json) {
        // optInt gives 0 when the key is missing or not a number, so such JSON takes the default
        // branch and returns null, which callers must check.
        switch (json.optInt("questionType")) {
            case 1: return new MultipleChoiceQuestion(json);
            case 2: return new RatingQuestion(json);
            case 3: return new YesNoQuestion(json);
            default: return null;
        }
    }

    /** The question's symbol, large, in its colour. */
    public static View createSymbolView(Context context, String symbol, int colour, int padding) {
        // Built on createTextView, so it keeps the centred gravity and padding; setTextSize with
        // one argument is in sp, and a null typeface with BOLD gives the default font in bold.
        TextView view = createTextView(context, symbol, padding);
        view.setTextColor(colour);
        view.setTextSize(36);
        view.setTypeface(null, Typeface.BOLD);
        return view;
    }

    public static TextView createTextView(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Vertical padding is half the horizontal, with integer division: padding 24 gives 12 at
        // the top and bottom, and padding 5 gives 2.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    /** A choice row: its label ("1.") and text on a light background. */
    public static ViewGroup createAnswerRow(LayoutInflater inflater, String text, String label) {
        Context context = inflater.getContext();
        // 12 dp is converted to pixels for this screen and used on all four sides of the row and
        // as the gap between label and text.
        int padding = AppUtils.dpToPx(12, context);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xffeeeeee);
        row.setPadding(padding, padding, padding, padding);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setPadding(0, 0, padding, 0);
        TextView textView = new TextView(context);
        textView.setText(text);
        // A LinearLayout is horizontal by default, so the label sits to the left of the text; the
        // inflater only supplies the context.
        row.addView(labelView);
        row.addView(textView);
        return row;
    }

    public static View createSpacer(Context context, int height) {
        View spacer = new View(context);
        // The spacer fills the parent's width at the given pixel height; these are LinearLayout
        // params, which fit a LinearLayout parent.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return spacer;
    }
}
