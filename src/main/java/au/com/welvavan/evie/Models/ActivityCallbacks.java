/*
 * Lists what a hosted screen can ask of its activity: swap fragments on a numbered stack, open
 * comments, show messages or a progress dialog, switch project, refresh the menu, and ask about
 * the layout.
 */
package au.com.welvavan.evie.Models;

import android.support.v4.app.Fragment;

/** What screens ask of the activity that hosts them (BaseActivity). */
public interface ActivityCallbacks {
    void showFragment(Fragment fragment, int stackId, boolean addToBackStack);
    void openComment(int templateId, int moduleId, int stackId);
    void openCommentById(String commentId, int stackId);
    void showMessage(String title, String text);
    void showProgressDialog(String title, boolean modal);
    void hideProgressDialog();
    void goToProject(String projectId);
    void refreshMenuFragment();
    boolean isSplitView();
    boolean isFullScreen();
}
