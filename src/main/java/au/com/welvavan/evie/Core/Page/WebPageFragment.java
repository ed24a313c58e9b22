package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;

import au.com.welvavan.evie.Core.base.BaseWebPage;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;

/**
 * A module's web page: the page at its URL (field 150; a relative one under the server's base URL)
 * below its header, talking to the app through the page bridge of BaseWebPage.
 */
public class WebPageFragment extends BaseWebPage {

    @Override
    public void loadContent() {
        String url = AppSettings.getInstance(getActivity()).getModuleSetting(template.id, moduleId, 150);
        // With no URL, the empty state shows instead of a blank web view.
        if (TextUtils.isEmpty(url)) {
            showNoData(mainContent);
            return;
        }
        // Anything containing "://" is taken as absolute. For example, "page.html" becomes the
        // base URL followed by "page.html".
        webView.loadUrl(url.contains("://") ? url : ApiEndpoints.baseUrl + url);
    }
}
