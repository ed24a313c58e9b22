package au.com.welvavan.evie.Models.modules;

/**
 * Minimal information to identify a module
 */
public interface ModuleKey {

    /**
     * Identifies a module together with getTemplateId(); a module ID alone is not unique across
     * templates.
     */
    int getModuleId();

    int getTemplateId();
}
