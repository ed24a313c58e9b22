package au.com.welvavan.evie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.MenuFragment;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.tasks.GcmIdTask;
import au.com.welberia.iag18.R;

/**
 * The launcher and the app's one host activity: brings the content up to date with the server
 * (InitAppTask), then shows the menu (tag "MenuFragment") with the screens above it. Restarts,
 * logouts, project switches (extra KEY_GO_TO_PROJECT) and notification taps open it again.
 */
public class Loader extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // the layout comes first: the notification extras handled by super.onCreate may open screens
        setContentView(R.layout.loader);
        titleView = (TextView) findViewById(R.id.loader_title);

        // null when the intent names no project. The stored project is then left alone and no
        // cache is cleared.
        String projectId = getIntent().getStringExtra("KEY_GO_TO_PROJECT");

        if (getIntent().getBooleanExtra("KEY_SELECT_PROJECT", false))
        {
            // back to the build's own project
            projectId = "";
        }

        if (projectId != null)
        {
            // Read through getProjectId both before and after saving. Switching from the default
            // to "" resolves to the build's project both times, so nothing is cleared.
            String oldProjectId = AppUtils.getProjectId(this);
            AppUtils.savePreference(this, "KEY_PROJECT_ID", projectId);

            if (!oldProjectId.equals(AppUtils.getProjectId(this)))
            {
                // Both caches go. The settings instance would keep the old project id, and the
                // content database holds the old project's content.
                AppSettings.clearCache();
                AppUtils.clearCachedData(this);
            }
        }

        // The project switch happens before this, so settings loaded from here on go through a
        // fresh AppSettings.load for the new project.
        super.onCreate(savedInstanceState);

        // a push registration id first (same serial queue as init): the menu's sync registers it
        GcmIdTask gcmIdTask = new GcmIdTask(this);
        if (!gcmIdTask.hasRegistrationId())
        {
            gcmIdTask.execute();
        }

        new InitResultTask(this).execute();
    }

    /**
     * 200 up to date, 201 offline with content from before: the menu. 418: this build is too old,
     * the store link is opened. 405/406: the project moved to the redirect id. Else no content.
     */
    void onInitComplete(int result, String redirect)
    {
        switch (result)
        {
            case 200:
            case 201:
                // The tag check keeps a repeated init, such as a recreated activity, from stacking
                // a second menu.
                if (getSupportFragmentManager().findFragmentByTag("MenuFragment") == null)
                {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.loader_content, new MenuFragment(), "MenuFragment")
                            .commitAllowingStateLoss();
                }
                break;
            case 418:
                Toast.makeText(this, "A new version of this app is required. Please update it.", Toast.LENGTH_LONG).show();
                // For 418, redirect carries the store link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
                // The app does not go on with this build.
                finish();
                break;
            case 405:
            case 406:
                // For 405 and 406, redirect is the id of the project the content moved to.
                goToProject(redirect);
                break;
            default:
                showMessage("Error", "The event could not be loaded. Please check your connection and try again.");
                break;
        }
    }

    @Override
    public void showFragment(Fragment fragment, int fromStack, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.loader_content, fragment, null);

        if (addToBackStack)
        {
            // Without this, Back cannot return to the replaced screen.
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    @Override
    public void popFragment(Fragment current)
    {
        // Immediate, so the back stack has already changed when this returns.
        getSupportFragmentManager().popBackStackImmediate();
        lastFragmentPopTime = System.currentTimeMillis();
    }

    @Override
    public boolean isSplitView()
    {
        // One pane: each screen replaces the previous one in loader_content.
        return false;
    }

    @Override
    public boolean isFullScreen()
    {
        return false;
    }

    /**
     * false: the scanner popup uses the camera.
     */
    @Override
    public boolean isInputOnly()
    {
        return false;
    }
}
