/*
 * Evaluates a small line-based script that decides whether something is shown and can move a page
 * navigator. evaluateBlock walks the lines, and evaluateClause classifies each one.
 * resolveVariable turns names such as platform or profile.* into values on both sides of == and
 * !=. Sides that parse as JSON arrays are compared element by element through anyEqual and
 * anyNotEqual. Every evaluateBlock call refreshes the navigator before returning, when one is
 * given. expandPlaceholders reuses resolveVariable to fill {name} tokens with URL-encoded values.
 */
package au.com.welvavan.evie.Models.conditions;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.AppSettings;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ConditionEvaluator {

    /**
     * Anything other than platform or a profile.* name comes back unchanged, so literals like 3 or
     * yes compare as themselves.
     */
    public static String resolveVariable(Context context, String expression) {

        if(expression.equalsIgnoreCase("platform")) {

            return "android";
        }

        if(expression.startsWith("profile.")) {

            // 8 is the length of "profile.", so profile.loggedIn leaves loggedIn.
            String suffix = expression.substring(8);

            if(suffix.equals("loggedIn")) {

                return AppSettings.getInstance(context).isLoggedIn() ? "true" : "false";
            }

            if(suffix.equals("profileId")) {

                return LanguageSettings.getProfileId(context);
            }

            // Any other profile field is looked up by its name, e.g. profile.company reads
            // company.
            return AppSettings.getInstance(context).getUserString(suffix);
        }

        return expression;
    }

    /**
     * The first SHOW, RETURN or GOTOPAGE line gives true and the first HIDE gives false. Running
     * off the end, or an empty condition, also gives true.
     */
    public static boolean evaluateBlock(Context context, String condition, PageNavigator pageNavigator) {

        if(TextUtils.isEmpty(condition)) {

            if(pageNavigator != null) {
                pageNavigator.refresh();
            }

            return true;
        }

        String[] lines = condition.split("\\r?\\n");

        // Nesting level of #if blocks currently being skipped
        int depth = 0;

        for (String line : lines) {

            // While skipping, nested #if lines deepen and #endif lines close a level. The #endif
            // that brings depth back to 0 is then evaluated below as ENDIF, which does nothing.
            if(depth > 0) {

                if (line.toLowerCase().contains("#if")) {
                    depth++;
                } else if (line.toLowerCase().contains("#endif")) {
                    depth--;
                }
            }

            if(TextUtils.isEmpty(line) || depth > 0) {
                continue;
            }

            // EQUALIF and ENDIF match no case below, so evaluation moves on to the next line.
            ConditionResult result = evaluateClause(context, line, pageNavigator);

            switch (result) {
                // A failed #if skips every following line up to its matching #endif.
                case NOTEQUALIF:
                    depth++;
                    break;
                case SHOW:
                case RETURN:
                case GOTOPAGE:
                    if (pageNavigator != null) {
                        pageNavigator.refresh();
                    }
                    return true;
                case HIDE:
                    if (pageNavigator != null) {
                        pageNavigator.refresh();
                    }
                    return false;
            }
        }

        if(pageNavigator != null) {
            pageNavigator.refresh();
        }

        return true;
    }

    /**
     * Case-insensitive test that some element of array1 equals some element of array2; an empty
     * array on either side gives false.
     */
    public static boolean anyEqual(JSONArray array1, JSONArray array2) {

        for(int i = 0; i < array1.length(); i++) {

            for(int j = 0; j < array2.length(); j++) {

                try {

                    if (array1.getString(i).equalsIgnoreCase(array2.getString(j))) {
                        return true;
                    }

                } catch (JSONException jsonException) {

                    jsonException.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * || splits the line into alternatives tried left to right. The first comparison that holds
     * gives EQUALIF. If none holds, NOTEQUALIF makes evaluateBlock skip to the matching #endif.
     */
    public static ConditionResult evaluateClause(Context context, String condition, PageNavigator pageNavigator) {

        condition = condition.replace("\r", "");

        String[] chunks = condition.split("\\|\\|");

        for(int i = 0; i < chunks.length; i++) {

            boolean equality = chunks[i].contains("==");
            boolean inequality = chunks[i].contains("!=");

            if(!equality && !inequality) {

                // #endif and gotopage must start the part, so leading spaces defeat them, while
                // hide() and show() may appear anywhere in it; hide() is checked first.
                if(chunks[i].toLowerCase().startsWith("#endif")) {
                    return ConditionResult.ENDIF;
                }

                if (chunks[i].toLowerCase().contains("hide()")) {
                    return ConditionResult.HIDE;
                }

                if (chunks[i].toLowerCase().contains("show()")) {
                    return ConditionResult.SHOW;
                }

                if (chunks[i].toLowerCase().startsWith("gotopage")) {

                    // gotoPage(3, 7) becomes "3,7" and then gotoPage(3, 7) on the navigator. Any
                    // other argument count, or a non-number, skips the jump but still yields
                    // GOTOPAGE.
                    String[] args = chunks[i].toLowerCase().replace("gotopage", "").replace("(", "").replace(")", "").replace(" ", "").split(",");

                    if (pageNavigator != null && args.length == 2) {

                        try {
                            pageNavigator.gotoPage(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }

                    return ConditionResult.GOTOPAGE;
                }
            }

            boolean mentionsReturn = chunks[i].toLowerCase().contains("return");

            // When a part holds both operators, == wins.
            String delim = equality ? "==" : "!=";

            int pos = chunks[i].indexOf(delim);

            // A part with no operator and no keyword (a blank or indented line, a bare return)
            // compares nothing: a bare return gives RETURN, anything else passes to the next line.
            if (pos < 0) {
                return mentionsReturn ? ConditionResult.RETURN : ConditionResult.ENDIF;
            }

            // #if is removed from the left side only, so #if platform == android compares platform
            // with android.
            String left = chunks[i].substring(0, pos).replace("#if", "").trim();
            String right = chunks[i].substring(pos + 2).trim();

            left = resolveVariable(context, left);
            right = resolveVariable(context, right);

            JSONArray leftJSON;
            JSONArray rightJSON;

            // A side that parses as a JSON array is compared element by element; anything else
            // becomes a one-element array. So #if profile.role == ["admin","staff"] holds when the
            // role is either.
            try {
                leftJSON = new JSONArray(left);
            } catch (JSONException e) {
                leftJSON = new JSONArray();
                leftJSON.put(left);
            }

            try {
                rightJSON = new JSONArray(right);
            } catch (JSONException e) {
                rightJSON = new JSONArray();
                rightJSON.put(right);
            }

            if(equality) {

                // A comparison part that also mentions return gives RETURN without comparing.
                if (mentionsReturn) {
                    return ConditionResult.RETURN;
                }

                if (anyEqual(leftJSON, rightJSON)) {
                    return ConditionResult.EQUALIF;
                }

            } else {

                if (mentionsReturn) {
                    return ConditionResult.RETURN;
                }

                // != holds when any pair differs: ["a","b"] != a is true because b differs from a.
                if (anyNotEqual(leftJSON, rightJSON)) {
                    return ConditionResult.EQUALIF;
                }
            }
        }

        return ConditionResult.NOTEQUALIF;
    }

    /**
     * {d} becomes the profile id. Every other {name} token becomes the URL-encoded value of
     * resolveVariable(name): {platform} becomes android, and an unknown {foo} becomes foo.
     */
    public static String expandPlaceholders(Context context, String original) {

        if(original.contains("{")) {

            original = original.replace("{d}", LanguageSettings.getProfileId(context));

            ArrayList<String> placeholders = new ArrayList<>();

            String current = "";
            boolean inside = false;

            for(int i = 0; i < original.length(); i++) {

                if(inside) {

                    if(original.charAt(i) == '}') {

                        placeholders.add(current + "}");
                        current = "";
                        inside = false;

                    } else {

                        current += original.charAt(i);
                    }
                }

                // This runs after the inside branch, so a { inside a token restarts it: a{x{y}
                // yields only {y}. An unclosed { at the end yields nothing.
                if(original.charAt(i) == '{') {

                    current = "{";
                    inside = true;
                }
            }

            for(int i = 0; i < placeholders.size(); i++) {

                try {

                    // Dropping the first and last characters turns {profile.name} into
                    // profile.name. replace swaps every occurrence, so a repeated token is filled
                    // on its first pass. If resolving or encoding throws, the token stays as it
                    // is.
                    original = original.replace(placeholders.get(i), URLEncoder.encode(resolveVariable(context, placeholders.get(i).substring(1).substring(0, placeholders.get(i).length() - 2)), "UTF-8"));

                } catch (Exception e) {

                }
            }
        }

        return original;

    }

    public static boolean anyNotEqual(JSONArray array1, JSONArray array2) {

        for(int i = 0; i < array1.length(); i++) {

            for(int j = 0; j < array2.length(); j++) {

                try {

                    if (!array1.getString(i).equalsIgnoreCase(array2.getString(j))) {
                        return true;
                    }

                } catch (JSONException jsonException) {

                    jsonException.printStackTrace();
                }
            }
        }

        return false;
    }
}
