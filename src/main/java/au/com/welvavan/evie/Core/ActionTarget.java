package au.com.welvavan.evie.Core;

/**
 * The module a screen is asked to show or point at (ContentArguments.navigation.target).
 */
public class ActionTarget {

    /**
     * The template and module ids together name one module.
     */
    public int templateId;
    public int moduleId;

    public ActionTarget(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }
}
