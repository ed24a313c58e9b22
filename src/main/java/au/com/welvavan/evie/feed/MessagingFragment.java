/*
 * Hosts a web messaging page in a WebView, with a native header and a "new message" button.
 * onCreateView styles the header, enables JavaScript, attaches a MessagingWebViewClient and posts
 * MessagingPageLoader to load the page 300 ms later from pageUrl. The page reports profile data
 * back through "callback:" URLs, which the client passes to showProfileDetails. The button opens a
 * dialog whose OK handler calls sendMessage, which invokes the page's own sendMessage script
 * function. pageUrl must be set before the delayed load runs.
 */
package au.com.welvavan.evie.feed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.web.BottomSheetButton;
import au.com.welberia.iag18.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingFragment extends Fragment {

    private TextView nameText ;
    private TextView companyText ;
    /**
     * Created on the thread that constructs the fragment; it runs the delayed page load.
     */
    final Handler handler = new Handler();
    /**
     * Cleared by MessagingWebViewClient once the first page finishes.
     */
    boolean firstLoad = true;
    ProgressBar progressBar;
    /**
     * Set by the caller through setPageUrl and formatted into the messaging URL by
     * MessagingPageLoader.
     */
    String pageUrl = null;
    WebView webView;

    @Override
    public void onDestroy() {
        try {
            // Loading a blank page halts the current page before the fragment goes; any exception,
            // for example when webView was never created, is ignored.
            webView.loadUrl("about:blank");
        } catch (Exception ignored){}
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        AppSettings settings = AppSettings.getInstance(getActivity());
        View view = layoutInflater.inflate(R.layout.messaging, null, false);

        view.setBackgroundColor(0xFFFFFFFF);

        progressBar = (ProgressBar)view.findViewById(R.id.mapping_loading);
        nameText = (TextView)view.findViewById(R.id.mapping_name);
        companyText = (TextView)view.findViewById(R.id.mapping_showing);
        // Two blank lines reserve the header height until showProfileDetails fills in position and
        // company.
        companyText.setText(" \n ");
        companyText.setVisibility(View.VISIBLE);

        View headingLayout = view.findViewById(R.id.mapping_details);
        headingLayout.setBackgroundColor(settings.getColor(8));

        // With a translucent status bar, the top padding adds the status bar height to the 10dp
        // margin.
        if(AppUtils.hasTranslucentStatusBar()) {
            int margin = AppUtils.dpToPx(10, getActivity());
            int topMargin = margin +  AppUtils.getStatusBarHeight (getActivity());
            headingLayout.setPadding(margin, topMargin, margin, margin);
        }

        nameText.setTextColor(settings.getColor(9));
        companyText.setTextColor(settings.getColor(9));

        webView = (WebView)view.findViewById(R.id.map_holder);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(AppUtils.getUserAgent(webView));

        webView.setWebViewClient(new MessagingWebViewClient(this));

        // The instance is not kept; it is built only to attach itself to the WebView and the
        // control.
        new BottomSheetButton(getContext(), webView, view.findViewById(R.id.web_fragment_refresh_external_settings), null);

        // The page load is deferred 300 ms through the handler instead of happening during view
        // creation.
        handler.postDelayed(new MessagingPageLoader(this), 300);

        Button button = (Button)view.findViewById(R.id.new_message);
        button.setBackgroundColor(settings.getColor(8));
        button.setTextColor(settings.getColor(9));

        button.setOnClickListener(new NewMessageClickListener(this));

        return view;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    void sendMessage(String message) {
        // quote() yields a complete JavaScript string literal with all special characters escaped
        String js = String.format("javascript:sendMessage(%s)", JSONObject.quote(message));

        // For example, the message say "hi" becomes javascript:sendMessage("say \"hi\""), which
        // runs only if the loaded page defines sendMessage.
        webView.loadUrl(js);

    }

    /**
     * Expects JSON with name, position and company, and URL-decodes the last two as UTF-8, so
     * "Head%20Chef" becomes "Head Chef". A failure part-way is swallowed, which can leave the new
     * name showing with the old position and company.
     */
    void showProfileDetails(String data) {

        try {
            JSONObject profileData = new JSONObject(data);

            nameText.setText(profileData.getString("name"));

            String position = URLDecoder.decode(profileData.getString("position"), "UTF-8");
            String company = URLDecoder.decode(profileData.getString("company"), "UTF-8");

            companyText.setText(position + "\n" + company);
        } catch (JSONException|UnsupportedEncodingException e) {

        }
    }

    /**
     * A new dialog is built on each tap; OK hands the EditText to SendMessageClickListener and
     * Cancel just closes the dialog.
     */
    final void showNewMessageDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("New Message");

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        // Three top-aligned lines with sentence capitalisation.
        input.setLines(3);
        input.setGravity(Gravity.TOP);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        alert.setView(input);

        alert.setPositiveButton("OK", new SendMessageClickListener(this, input));

        alert.setNegativeButton("Cancel", new CancelDialogClickListener(this));

        final AlertDialog dialog = alert.create();
        // Opens the soft keyboard as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
    }
}
