package au.com.welvavan.evie.Models.modules;

import au.com.welvavan.evie.Models.AppSettings;

/**
 * Holds a module reference together with its linked module reference
 */
public class ModulePair {
    public ModuleRef first;
    public ModuleRef second;

    /**
     * Holds the given references as they are; nothing is looked up.
     */
    public ModulePair(ModuleRef first, ModuleRef second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Looks up the module linked to the given one in the settings
     * (module ID under key 132, template ID under key 131).
     * @param module the first ModuleRef instance
     * @param settings an AppSettings instance to read the link from
     */
    public ModulePair(ModuleRef module, AppSettings settings) {
        first = module;
        int linkedModuleId = settings.getIntValue(first.getTemplateId(), first.getModuleId(), 132);
        int linkedTemplateId = settings.getIntValue(first.getTemplateId(), first.getModuleId(), 131);
        // ModuleRef takes the module ID first, so the argument order is the reverse of the reads
        // above.
        second = new ModuleRef(linkedModuleId, linkedTemplateId);
    }
}
