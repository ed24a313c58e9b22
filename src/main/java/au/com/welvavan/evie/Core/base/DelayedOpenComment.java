package au.com.welvavan.evie.Core.base;

/**
 * Opens a module's comments once the screen that asked for them has closed.
 */
class DelayedOpenComment implements Runnable {
    final BaseActivity host;
    final int templateId;
    final int moduleId;

    DelayedOpenComment(BaseActivity host, int templateId, int moduleId) {
        this.host = host;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        // Always passes 1000 in openComment's itemId place; only the template and module vary.
        host.openComment(templateId, moduleId, 1000);
    }
}
