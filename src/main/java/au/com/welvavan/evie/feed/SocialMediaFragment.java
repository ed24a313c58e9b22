/*
 * Shows a social-media panel. onCreateView reads six module settings (hashtag, Twitter handle,
 * Facebook, Instagram, LinkedIn, Google Plus), makes one evenly weighted button for each non-empty
 * setting and selects the first. onClick routes every tap. Network buttons replace the content
 * area with a tweet list or a new WebView for that network, and the back, forward, refresh and
 * compose buttons act on what is showing. webView is non-null only while a web page is shown,
 * which is how those buttons tell the two modes apart. TweetListTask, SocialWebViewClient and
 * TweetClickListener read and set fields of this class directly.
 */
package au.com.welvavan.evie.feed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.IntentLauncher;

import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every WebView this fragment creates has JavaScript turned on, which is the lint warning
 * suppressed here.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SocialMediaFragment extends Fragment implements View.OnClickListener {
    /**
     * Hashtag whose tweets TweetListTask fetches; the compose button also shares it as text.
     */
    private String twitterHashtag;

    private SparseArray<String> networkLinks; //This is the list of selected networks

    ProgressBar loadingIndicator;
    private LinearLayout buttonHolder;
    RelativeLayout contentHolder;
    private LinearLayout navHolder;
    private WebView webView;

    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;
    private ImageButton composeButton;

    /**
     * Module id for every setting lookup. It stays 1 unless setSettingId runs or a "moduleId"
     * argument exists, and it must be set before the reads in onCreateView.
     */
    private int settingId = 1;

    /**
     * Tweet picked in the list; TweetClickListener sets it just before openSelectedTweet reads it.
     */
    JSONObject selectedTweet;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance(getActivity());
        // Opened from the template registry: the settings are the module's.
        if (getArguments() != null) setSettingId(getArguments().getInt("moduleId"));

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.social_media, null);

        if (AppUtils.hasTranslucentStatusBar()) {
            //Move this content down below the top bar
            View buttonHolder = view.findViewById(R.id.social_media_button_holder);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonHolder.getLayoutParams();
            params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            buttonHolder.setLayoutParams(params);
        }

        buttonHolder = (LinearLayout) view.findViewById(R.id.social_media_button_holder);
        // With a weight sum of 1.0, each network button's weight of 1/n splits the row evenly;
        // with three networks each takes about 0.333 of it.
        buttonHolder.setWeightSum(1.0f);

        contentHolder = (RelativeLayout) view.findViewById(R.id.social_media_content_holder);

        navHolder = (LinearLayout) view.findViewById(R.id.social_media_nav_holder);

        // Same settings colour that onClick later gives the selected network button.
        navHolder.setBackgroundColor(settings.getColor(8));

        loadingIndicator = (ProgressBar) view.findViewById(R.id.social_media_loading);

        backButton = (ImageButton) view.findViewById(R.id.social_media_back);
        backButton.setOnClickListener(this);
        backButton.setContentDescription("Back");
        Picasso.with(getActivity()).load(ApiEndpoints.iconBaseUrl + "bi_71.png").into(backButton);

        forwardButton = (ImageButton) view.findViewById(R.id.social_media_forward);
        forwardButton.setOnClickListener(this);
        forwardButton.setContentDescription("Forward");
        Picasso.with(getActivity()).load(ApiEndpoints.iconBaseUrl + "bi_72.png").into(forwardButton);

        refreshButton = (ImageButton) view.findViewById(R.id.social_media_refresh);
        refreshButton.setOnClickListener(this);
        refreshButton.setContentDescription("Refresh");
        Picasso.with(getActivity()).load(ApiEndpoints.iconBaseUrl + "bi_73.png").into(refreshButton);

        composeButton = (ImageButton) view.findViewById(R.id.social_media_compose_tweet);
        composeButton.setOnClickListener(this);
        composeButton.setContentDescription("New Tweet");
        Picasso.with(getActivity()).load(ApiEndpoints.iconBaseUrl + "bi_74.png").into(composeButton);

        /*
		 * Get the networkLinks Array
		 */
        twitterHashtag = settings.getModuleSetting(135, settingId, 160);
        twitterHandle = settings.getModuleSetting(135, settingId, 161);
        facebookPage = settings.getModuleSetting(135, settingId, 162);
        instagramUser = settings.getModuleSetting(135, settingId, 163);
        linkedInProfile = settings.getModuleSetting(135, settingId, 164);
        googlePlusPage = settings.getModuleSetting(135, settingId, 165);

        // hasTwitterApp later decides whether compose and tweet taps are offered, and how
        // SocialWebViewClient opens diverted links.
        hasTwitterApp = AppUtils.isAppInstalled(getActivity(), "com.twitter.android");
        hasFacebookApp = AppUtils.isAppInstalled(getActivity(), "com.facebook.katana");

        // Rebuilt on each onCreateView, so the buttons always match the settings read just above.
        networkLinks = new SparseArray<String>();

        // Keys 160 to 165 are the setting ids and also the network keys that getNetworkName,
        // getNetworkIcon and onClick switch on. Because they are appended in ascending order,
        // index 0 is the lowest key present: with only 162 and 163 set, the Facebook button comes
        // first and is selected at start.
        if (!TextUtils.isEmpty(twitterHashtag)) networkLinks.append(160, twitterHashtag);
        if (!TextUtils.isEmpty(twitterHandle)) networkLinks.append(161, twitterHandle);
        if (!TextUtils.isEmpty(facebookPage)) networkLinks.append(162, facebookPage);
        if (!TextUtils.isEmpty(instagramUser)) networkLinks.append(163, instagramUser);
        if (!TextUtils.isEmpty(linkedInProfile)) networkLinks.append(164, linkedInProfile);
        if (!TextUtils.isEmpty(googlePlusPage)) networkLinks.append(165, googlePlusPage);

        int buttonHeight = AppUtils.dpToPx(65, getActivity());
        // With no networks this float division gives Infinity, but the loop below then never runs,
        // so the value is not used.
        float buttonWidth = 1.0f / networkLinks.size();
        ImageButton firstButton = null;
        // Used as button padding and, divided by 6, as the height of the shadow strip.
        int btnPadding = AppUtils.dpToPx(20, getActivity());

        for (int i = 0; i < networkLinks.size(); i++) {
            int networkType = networkLinks.keyAt(i);

            ImageButton networkBtn = new ImageButton(getActivity());
            // This grey is replaced by black for every button once resetNavColors runs in the
            // first onClick below.
            networkBtn.setBackgroundColor(0xFFDDDDDD);
            Picasso.with(getActivity()).load(ApiEndpoints.iconBaseUrl + getNetworkIcon(networkType)).into(networkBtn);
            // The tag holds the network key, which onClick casts back to Integer to choose the
            // content.
            networkBtn.setTag(networkType);
            networkBtn.setContentDescription(getNetworkName(networkType));
            networkBtn.setOnClickListener(this);
            networkBtn.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

            networkBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight, buttonWidth);
            networkBtn.setLayoutParams(params);

            buttonHolder.addView(networkBtn);

            // The first button is selected at start.
            if (i == 0) {
                firstButton = networkBtn;
            }
        }

        // A null firstButton, when there are no networks, is ignored by onClick.
        onClick(firstButton);

		/*
		 * Fudged shadow below the nav bar
		 */
        View below = new View(getActivity());
        // Integer division: a padding of 60 px gives a 10 px strip.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, btnPadding / 6);
        params.addRule(RelativeLayout.BELOW, R.id.social_media_nav_holder);
        below.setLayoutParams(params);

        below.setBackgroundResource(R.drawable.below_shadow);

        view.addView(below);

        return view;
    }

    /**
     * Takes effect only for settings read by a later onCreateView.
     */
    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    @SuppressWarnings("deprecation")
    private void resetNavColors() {
        // Every child of the row is a network button, so after this only the button onClick
        // colours next stands out.
        for (int i = 0; i < buttonHolder.getChildCount(); i++) {
            buttonHolder.getChildAt(i).setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Back and forward make sense only for web content; compose is shown or hidden separately by
     * each view mode.
     */
    private void setNavButtonsVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void showHashtagList() {
        // Clearing webView puts the fragment in list mode: back and forward then do nothing, and
        // refresh calls this method again.
        contentHolder.removeAllViews();
        webView = null;
        setNavButtonsVisible(false);

        // shareToTwitter sends to the Twitter app, so compose is offered only when that app is
        // installed.
        if (hasTwitterApp) {
            composeButton.setVisibility(View.VISIBLE);
        } else {
            composeButton.setVisibility(View.GONE);
        }

        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
        listView.setDividerHeight(AppUtils.dpToPx(4, getActivity()));

        // The ListView must stay the only child of contentHolder for TweetListTask to fill it.
        // Switching networks before the tweets arrive replaces it, and the results are then
        // dropped.
        contentHolder.addView(listView);
        // TweetListTask.onTweetsLoaded hides the spinner once the fetch returns.
        loadingIndicator.setVisibility(View.VISIBLE);

        (new TweetListTask(this, getActivity(), twitterHashtag)).execute();

        // Without the app no listener is set, so tapping a tweet does nothing.
        if (hasTwitterApp) {
            listView.setOnItemClickListener(new TweetClickListener(this));
        }
    }

    /**
     * Both fields are read by SocialWebViewClient when it decides where diverted links go.
     */
    boolean hasTwitterApp;
    String twitterHandle;

    /**
     * Each show*Web method follows the same steps: clear the content, show back and forward, hide
     * compose, and add a new JavaScript-enabled WebView that fills the holder. It then attaches a
     * client and loads the page built from the stored setting.
     */
    private void showTwitterWeb() {
        contentHolder.removeAllViews();
        setNavButtonsVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);

        contentHolder.addView(webView);

        // SocialWebViewClient runs the spinner and loads most links in this same WebView.
        webView.setWebViewClient(new SocialWebViewClient(this));

        webView.loadUrl("http://mobile.twitter.com/" + twitterHandle);
    }

    private String facebookPage;
    boolean hasFacebookApp;

    public void showFacebookWeb() {
        contentHolder.removeAllViews();
        setNavButtonsVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);

        contentHolder.addView(webView);

        webView.setWebViewClient(new TimelineWebViewClient(this));

        // The setting is never empty here, because the button that leads here exists only for a
        // non-empty setting.
        webView.loadUrl("https://m.facebook.com/" + facebookPage);
    }

    private String instagramUser;

    public void showInstagramWeb() {
        contentHolder.removeAllViews();
        setNavButtonsVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);

        contentHolder.addView(webView);

        webView.setWebViewClient(new PlayStoreWebViewClient(this));

        webView.loadUrl("http://www.instagram.com/" + instagramUser);
    }

    private String linkedInProfile;

    public void showLinkedInWeb() {
        contentHolder.removeAllViews();
        setNavButtonsVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);

        contentHolder.addView(webView);

        webView.setWebViewClient(new PlainWebViewClient(this));

        webView.loadUrl("https://www.linkedin.com/in/" + linkedInProfile);
    }

    public void showGooglePlusWeb() {
        contentHolder.removeAllViews();
        setNavButtonsVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);

        contentHolder.addView(webView);

        webView.setWebViewClient(new PlainWebViewClient(this));

        webView.loadUrl("https://plus.google.com/app/basic/" + googlePlusPage);
    }

    private String googlePlusPage;

    /**
     * Builds the tweet's web link from "user"."screen_name" and "id_str" as
     * userName/status/tweetId (user abc with id 42 gives abc/status/42 after the host), then opens
     * it with IntentLauncher.
     */
    final void openSelectedTweet() {
        try {
            String tweetId = selectedTweet.getString("id_str");
            String userName = selectedTweet.getJSONObject("user").getString("screen_name");

            String tweetLink = "https://twitter.com/" + userName + "/status/" + tweetId;

            IntentLauncher.openWebsite(getActivity(), tweetLink);
        } catch (JSONException e) {
            //Missing model item, failing silently.
        }
    }

    /**
     * Gives each network button its content description; keys outside 160 to 165 give "Other".
     */
    private String getNetworkName(int networkId) {
        switch (networkId) {
            case 160:
                return "Twitter HashTag";
            case 161:
                return "Twitter";
            case 162:
                return "Facebook";
            case 163:
                return "Instagram";
            case 164:
                return "Linked In";
            case 165:
                return "Google Plus";
            default:
                return "Other";
        }
    }

    /**
     * Same keys as getNetworkName, mapped to icon file names that are appended to
     * ApiEndpoints.iconBaseUrl.
     */
    private String getNetworkIcon(int networkId) {
        switch (networkId) {
            case 160:
                return "bi_70.png";
            case 161:
                return "bi_3.png";
            case 162:
                return "bi_1.png";
            case 163:
                return "bi_68.png";
            case 164:
                return "bi_2.png";
            case 165:
                return "bi_69.png";
            default:
                return "bi_45.png";
        }
    }

    /**
     * Shares the hashtag as plain text directly to the Twitter app. It lists activities that
     * accept ACTION_SEND, takes the first whose package name starts with the Twitter package, and
     * targets that class explicitly. With no match it shows a toast instead of a chooser.
     */
    public void shareToTwitter() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, twitterHashtag);
        shareIntent.setType("text/plain");

        boolean twitterFound = false;
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // startActivity requires for implicit intents.
        List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : activityList) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                twitterFound = true;
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }

        if (twitterFound) {
            startActivity(shareIntent);
        } else {
            Toast.makeText(getActivity(), "Twitter app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Identity checks against the four nav buttons come first. Any other view is handled as a
        // network button and must carry an Integer tag.
        if (v == null) return;
        if (v.equals(backButton)) {
            // Back and forward act only while a web page is showing.
            if (webView != null) webView.goBack();
        } else if (v.equals(forwardButton)) {
            if (webView != null) webView.goForward();
        } else if (v.equals(refreshButton)) {
            if (webView != null) {
                //Reload through a JavaScript call
                webView.loadUrl("javascript:window.location.reload( true )");
            } else {
                // In list mode, refresh rebuilds the list and fetches the tweets again.
                showHashtagList();
            }
        } else if (v.equals(composeButton)) {
            shareToTwitter();
        } else {
            // Blacken all network buttons, then mark the tapped one with the nav bar colour.
            resetNavColors();

            v.setBackgroundColor(AppSettings.getInstance(getActivity()).getColor(8));

            int netType = (Integer) v.getTag();

            // A key with no case here only recolours the button and leaves the content as it was.
            switch (netType) {
                case 160:
                    showHashtagList();
                    break;
                case 161:
                    showTwitterWeb();
                    break;
                case 162:
                    showFacebookWeb();
                    break;
                case 163:
                    showInstagramWeb();
                    break;
                case 164:
                    showLinkedInWeb();
                    break;
                case 165:
                    showGooglePlusWeb();
                    break;
            }
        }
    }
}
