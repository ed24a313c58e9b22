package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Core.base.ScrollListFragment;

/**
 * A page opened for something other than a listed module: the detail page of a module (action
 * 102), and the profile / check-in page (template 125) for a scanned code or a public profile.
 * It is pushed like any screen: setTemplate, then setPageIndex with the caller's index + 1.
 */
public class PageFragment extends ScrollListFragment {

    /** The check-in code scanned, when opened for one. */
    public String code;
    /** The public profile shown, when opened for one. */
    public String profileId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
