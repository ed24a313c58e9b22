package au.com.welvavan.evie.Core;

/**
 * A page that content conditions (ConditionEvaluator) can redraw or send to another module.
 */
public interface PageNavigator {

    /**
     * Redraws the page in place.
     */
    void refresh();

    /**
     * The template id comes first, then the module id, as elsewhere.
     */
    void gotoPage(int templateId, int moduleId);
}
