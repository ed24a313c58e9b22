package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.tasks.InitAppTask;

/**
 * The Loader's start-up call to the server; hands the result to the Loader.
 */
class InitResultTask extends InitAppTask
{
    final Loader loader;

    InitResultTask(Loader loader)
    {
        // The Loader is both the task's context and the receiver of its result.
        super(loader);
        this.loader = loader;
    }

    @Override
    public void onInitComplete(int initResult, String redirect)
    {
        loader.onInitComplete(initResult, redirect);
    }
}
