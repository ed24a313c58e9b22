/*
 * Click handler that builds a results link and hands it to the share flow for this page.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.IntentLauncher;

import java.util.Locale;

class ResultsShareClickListener implements View.OnClickListener {
    final ContentFragment page;

    ResultsShareClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The share format receives the view's tag first and the app key second, both formatted
        // with Locale.ENGLISH.
        String resultsUrl = String.format(Locale.ENGLISH, ApiEndpoints.getShareFormat(), view.getTag(), AppSettings.getAppKey(page.getContext()));
        IntentLauncher.shareResults(page.getModuleActivity(), "Results", resultsUrl, page.pageIndex);
    }
}
