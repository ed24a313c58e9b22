/*
 * Shows a map or content page in a WebView and, once startBeaconTracking is called, ranges nearby
 * beacons and pushes the closest one's id into that page. What to show comes from setTitleAndUrl,
 * setMapItem or the fragment arguments, and onCreateView reads it once. MapWebViewClient sends
 * page links through shouldHandleUrl to a lazily built WebMessageHandler, whose callbacks arrive
 * on the WebMessageCallbacks methods here. startBeaconTracking binds the beacon manager,
 * onBeaconServiceConnect starts ranging with a BeaconRangeNotifier, and each result reaches
 * showClosestBeacon, which posts a BeaconScriptRunnable to the WebView. stopBeaconTracking undoes
 * the binding, and onDestroyView calls it again.
 */
package au.com.welvavan.evie.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.web.BottomSheetButton;
import au.com.welvavan.evie.Models.web.WebMessageCallbacks;
import au.com.welvavan.evie.Models.web.WebMessageHandler;
import au.com.welberia.iag18.R;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconMapFragment extends Fragment implements WebMessageCallbacks, BeaconConsumer {

    ProgressBar loadingBar;
    WebView mapView;
    View rootView;
    private ModuleRef mapItem;

    /**
     * Page to load when no mapItem is set; it is also the page that refreshContent reloads and
     * that every WebView error retry reloads.
     */
    String url;
    private String title;
    /**
     * Passed to WebMessageHandler only when shouldHandleUrl first builds it, so later changes do
     * not reach a handler that already exists.
     */
    private int rangeLimit;
    BeaconManager beaconManager;
    private BeaconRangeNotifier rangeNotifier;
    WebMessageHandler urlHandler;

    /**
     * Hides the host's progress indicator on v, or on rootView when v is null. It does nothing
     * when the fragment is detached or the host is not a BaseActivity, and the chosen view must be
     * a ViewGroup.
     */
    protected void hideProgressBar(View v) {
        if (getActivity() == null) return;

        if (getActivity() instanceof BaseActivity) {
            View viewToRemove = v == null ? rootView : v;
            ((BaseActivity)getActivity()).hideProgressBar((ViewGroup) viewToRemove);
        }
    }

    private void requestLocationPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // Nothing happens when coarse location is already granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial, so the dialog offers a retry through
            // LocationRetryListener or a toast through LocationDeniedListener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_location)
                        .setPositiveButton(R.string.permission_yes, new LocationRetryListener(this))
                        .setNegativeButton(R.string.permission_no, new LocationDeniedListener(this))
                        .create()
                        .show();
            } else {
                // LocationRetryListener uses the same request code 4, and the answer goes to the
                // activity's permission callback.
                ActivityCompat.requestPermissions(this.getActivity(), new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 4 );
            }
        }
    }

    /**
     * Same null, host-type and ViewGroup rules as hideProgressBar.
     */
    protected void showProgressBar(View v) {
        if (getActivity() == null) return;

        if (getActivity() instanceof BaseActivity) {
            View viewToAdd = v == null ? rootView : v;
            ((BaseActivity)getActivity()).showProgressBar((ViewGroup) viewToAdd);
        }
    }

    /**
     * Builds the WebMessageHandler on first use, passing this fragment twice, and then lets it
     * decide. True means the URL was consumed and the WebView should not load it.
     */
    protected boolean shouldHandleUrl(String url) {
        if (urlHandler == null) {
            urlHandler = new WebMessageHandler(getActivity(), rangeLimit, this, this);
        }

        return urlHandler.handleCallbackUrl(url);
    }

    /**
     * Called by BeaconRangeNotifier with the closest beacon's id. It does nothing until
     * onCreateView has created mapView.
     */
    void showClosestBeacon(String identifier) {
        Logger.info("Closest is " + identifier);
        if (mapView != null) {
            // post runs the script on the view's UI thread, where WebView calls have to be made.
            mapView.post(new BeaconScriptRunnable(this).withBeaconId(identifier));
        }
    }

    /**
     * MapWebViewClient reads and raises retryCount, and reloads stop once it reaches maxRetries.
     */
    int retryCount = 0;
    int maxRetries = 5;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // return the already created view if there is one
        if (rootView != null)
        {
            // Reusing the view keeps the WebView and the page already loaded in it, so the setup
            // below runs only on the first call.
            return rootView;
        }
        final AppSettings settings = AppSettings.getInstance(getActivity());

        // Opened for a map module: its page URL (field 2), or else its own content.
        if (mapItem == null && url == null && getArguments() != null) {
            // Arguments are read only when no setter supplied a mapItem or url before the view was
            // created.
            ModuleRef module = new ModuleRef(getArguments().getInt("moduleId"), getArguments().getInt("templateId"));
            String mapUrl = settings.getModuleString(module, 2);
            // When the page URL is empty or missing, the module's own content is rendered;
            // otherwise field 1 gives the title shown above the page.
            if (TextUtils.isEmpty(mapUrl)) {
                setMapItem(module);
            } else {
                setTitleAndUrl(settings.getModuleString(module, 1), mapUrl);
            }
        }

        // Inflated without a parent, because the caller's container attaches the returned view.
        rootView = inflater.inflate(R.layout.mapping, null, false);

        mapView = (WebView)rootView.findViewById(R.id.map_holder);

        new BottomSheetButton(getContext(), mapView, rootView.findViewById(R.id.web_fragment_refresh_external_settings), null);

        // progress bar while the web view loads
        loadingBar = (ProgressBar)rootView.findViewById(R.id.mapping_loading);

        // An exception while configuring the WebView is logged, and view creation carries on with
        // whatever settings were already applied.
        try {

            // The page starts at 50 percent zoom, and wide viewport plus zoom controls let the
            // user scale it.
            mapView.setInitialScale(50);
            mapView.getSettings().setJavaScriptEnabled(true);
            mapView.getSettings().setSupportZoom(true);
            mapView.getSettings().setUseWideViewPort(true);
            mapView.getSettings().setBuiltInZoomControls(true);
            mapView.getSettings().setUserAgentString(AppUtils.getUserAgent(mapView));
            // The chrome client answers page permission requests; the WebView client drives the
            // loading bar, error retries and link routing.
            mapView.setWebChromeClient(new MapChromeClient(this));
            mapView.setWebViewClient(new MapWebViewClient(this));

            mapView.getSettings().setDomStorageEnabled(true);
            mapView.getSettings().setDatabaseEnabled(true);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                // A database path is set only before KitKat, under the app's own data directory.
                mapView.getSettings().setDatabasePath("/data/data/" + mapView.getContext().getPackageName() + "/databases/");
            }
        } catch (Exception ex) {
            Logger.info("Map: " + ex.getMessage());
        }

        View detailsView = rootView.findViewById(R.id.mapping_details);

        if (AppUtils.hasTranslucentStatusBar()) {
            int margin = AppUtils.dpToPx(10, getActivity());

            int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
            // Top padding adds the status bar height to the 10dp margin; for example, 10dp at
            // density 2 is 20 px, so with a 48 px bar the top padding is 68 px.
            detailsView.setPadding(margin, margin + statusBarHeight, margin, margin);
        }

        detailsView.setBackgroundColor(settings.getColor(8));

        // With a mapItem, its settings are built into an HTML page here; without one, the title
        // and url fields are used instead.
        if (mapItem != null) {

            TextView name = (TextView)rootView.findViewById(R.id.mapping_name);
            name.setText(settings.getModuleSetting(mapItem.getTemplateId(), mapItem.getModuleId(), 1));
            name.setTextColor(settings.getColor(9));

            String suffix = "";

            // When this setting equals 3, field 43 is CSS placed in the style block and field 44
            // is the body HTML; otherwise field 43 is plain text.
            if (settings.getIntValue(10, mapItem.getModuleId(), 42) == 3) {
                String style = settings.getModuleSetting(mapItem.getTemplateId(), mapItem.getModuleId(), 43);
                String content = settings.getModuleSetting(mapItem.getTemplateId(), mapItem.getModuleId(), 44);
                // A null style becomes empty text; otherwise string concatenation would write the
                // word null into the CSS.
                if (style == null) {
                    style = "";
                }

                suffix = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +

                    "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                    "<title></title><style>" +
                    "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                    style +
                    "</style></head>" +
                    "<body>" +
                    "<div class='main-wrapper'>" + content + "</div>" +
                    "</body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";

                mapView.loadDataWithBaseURL(null, suffix, "text/html", "UTF-8", null);

            } else {
                String text = settings.getModuleSetting(mapItem.getTemplateId(), mapItem.getModuleId(), 43);

                // Only CRLF pairs become line breaks. For example, "a\r\nb" renders as a<br />b,
                // while a lone \n stays as plain whitespace.
                text = text.replace("\r\n", "<br />");

                suffix = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +

                        "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                        "<title></title><style>" +
                        "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                        "</style></head>" +
                        "<body>" +
                        "<div class='main-wrapper'>" + text + "</div>" +
                        "</body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";

                mapView.loadDataWithBaseURL(null, suffix, "text/html","UTF-8", null);

            }

        } else {

            if (title != null)
            {
                TextView name = (TextView)rootView.findViewById(R.id.mapping_name);
                name.setText(title);
                name.setTextColor(settings.getColor(9));
            }

            // Title and url are handled separately: a null url leaves the WebView empty, and a
            // null title leaves the name view untouched.
            if (url != null)
            {
                mapView.loadUrl(url);
            }
        }
        return rootView;
    }

    /**
     * Only takes effect if set before the first URL reaches shouldHandleUrl.
     */
    public void setRangeLimit(int rangeLimit) {
        this.rangeLimit = rangeLimit;
    }

    /**
     * Only takes effect if set before onCreateView first runs.
     */
    public void setMapItem(ModuleRef mapItem) {
        this.mapItem = mapItem;
    }

    @Override
    public void openSection(String title, String url) {

    }

    @Override
    public void openDetails(JSONObject options) {

    }

    @Override
    public void refreshContent() {

        // Reloads only the url page; content built from module settings is not reloaded here.
        if (!TextUtils.isEmpty(url)) {
            mapView.loadUrl(url);
        }
    }

    @Override
    public void onLoggedIn(JSONObject currentSession) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void openProfileNotes(String profileId, String contextId) {

    }

    @Override
    public void openPluginNotes(String pluginId, String contextId) {

    }

    @Override
    public void showFilter() {

    }

    @Override
    public void startBeaconTracking() {
        requestLocationPermission();
        // Stopping first releases any earlier binding and notifier, so repeated calls leave a
        // single binding.
        stopBeaconTracking();
        // The manager is application-wide, so the parser added below joins a list shared beyond
        // this fragment.
        beaconManager = BeaconManager.getInstanceForApplication(getActivity());
        // iBeacon advertisement layout
        beaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));

        // Binding completes asynchronously, and ranging starts in onBeaconServiceConnect.
        beaconManager.bind(this);
    }

    @Override
    public void stopBeaconTracking() {
        // The null check makes a second stop do nothing, for example in onDestroyView after an
        // explicit stop.
        if (beaconManager != null) {
            beaconManager.removeRangeNotifier(rangeNotifier);
            beaconManager.unbind(this);
            beaconManager = null;
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void closeBanners() {

    }

    @Override
    public void showBanner(JSONObject bannerDetails) {

    }

    @Override
    public void onLogin(JSONObject currentSession) {
        String url = "";
        try {
            url = currentSession.getString("code");
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            url = "";
        }
        if (TextUtils.isEmpty(url)) {

        }

    }

    @Override
    public void onFloorChanged(JSONObject response) {

    }

    @Override
    public void onStepsReceived(JSONObject response) {
    }

    @Override
    public void uploadItem(JSONObject data) {

    }

    @Override
    public void storeKey(String key, String url) {

    }

    @Override
    public void fetchKey(String key, String url) {

    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        // bindService, unbindService and getApplicationContext are the BeaconConsumer hooks. They
        // delegate to the host activity, so the fragment must be attached.
        return getActivity().bindService(intent, serviceConnection, i);
    }

    public void setTitleAndUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public void onDestroyView() {
        // Tracking ends with the view because ranging results are pushed into mapView.
        stopBeaconTracking();
        super.onDestroyView();
    }

    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onBeaconServiceConnect() {

        Logger.info("Connected to this shit");
        // The notifier is registered before ranging starts so that it receives the scan results.
        rangeNotifier = new BeaconRangeNotifier(this);
        beaconManager.addRangeNotifier(rangeNotifier);

            try {
                // A region with every identifier null matches any beacon the parsers decode.
                beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
            } catch (RemoteException e) {
                // If ranging fails to start, the manager stays bound but no ranging runs.
                Logger.error(e.getMessage());
            }

    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getActivity().unbindService(serviceConnection);
    }
}
