package au.com.welvavan.evie.Models.conditions;

/**
 * What one line of a condition script asks for (ConditionEvaluator.evaluateClause).
 */
public enum ConditionResult {
    ENDIF, HIDE, SHOW, GOTOPAGE, RETURN, EQUALIF, NOTEQUALIF
}
