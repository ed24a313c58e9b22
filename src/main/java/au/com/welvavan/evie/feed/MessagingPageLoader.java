/*
 * Loads the messaging page when MessagingFragment's handler runs it. It fills the endpoint's
 * format string with the fragment's pageUrl and the app key, using an English locale so formatting
 * does not vary by device, then loads the result into the fragment's WebView.
 */
package au.com.welvavan.evie.feed;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;

import java.util.Locale;

class MessagingPageLoader implements Runnable {

    final MessagingFragment fragment;

    MessagingPageLoader(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        @SuppressWarnings("unused") AppSettings settings = AppSettings.getInstance(fragment.getActivity());

        String url = String.format(Locale.ENGLISH, ApiEndpoints.getMessagingUrlFormat(), fragment.pageUrl, AppSettings.getAppKey(fragment.getActivity()));

        fragment.webView.loadUrl(url);
    }
}
