/*
 * Shows a floorplan screen: a local HTML floorplan is loaded into a WebView and driven with
 * JavaScript calls, and the page's messages come back through the WebMessageCallbacks methods.
 * onCreate wires the views and listener objects, fills the floor spinner and posts startup work,
 * while loadFloorplan configures the WebView and builds the page URL. Once the page reports init
 * complete, the stored current location and destination are pushed into it and beacon ranging may
 * start. Native banners, search and directions panels live on overlayStack, where pushOverlay,
 * popOverlay and clearOverlays keep visibility, slide animations, the footer and the page's close
 * scripts in step. Beacon ranging is bound on init or resume and unbound on pause and destroy.
 */
package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.web.WebMessageCallbacks;
import au.com.welvavan.evie.Models.web.WebMessageHandler;
import au.com.welvavan.evie.Views.PopupDialog;
import au.com.welvavan.evie.Views.Floorplan.FloorplanBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanBase;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsStepsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanFooter;
import au.com.welvavan.evie.Views.Floorplan.FloorplanSearch;
import au.com.welberia.iag18.R;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class CorePageFloorplan extends FragmentActivity implements WebMessageCallbacks, BeaconConsumer {
    AppSettings config;

    WebView webView;

    PopupDialog dialog;

    BeaconManager beaconManager;

    FloorplanFooter footer;
    FloorplanBanner banner;
    FloorplanSearch search;

    FloorplanDirectionsBanner directionsBanner;
    FloorplanDirectionsStepsBanner directionsStepsBanner;

    private WebMessageHandler pluginHandler;

    /**
     * Zero means no current location is known; onInitComplete only sends a location to the page
     * when this is non-zero.
     */
    int currentTemplateId = 0;
    int currentModuleId = 0;

    /**
     * Zero means no destination; onInitComplete only sends a destination when this is non-zero.
     */
    int destTemplateId = 0;
    int destModuleId = 0;

    /**
     * Stays 1 unless the module setting read in onCreate parses as a float.
     */
    float scale = 1;

    private MaterialSpinner floorSpinner;
    int selectedFloor = 0;

    /**
     * Index-aligned with the floor spinner items, so spinner index i is floors.get(i);
     * onFloorChanged relies on that.
     */
    ArrayList<ModuleRef> floors = new ArrayList<>();
    ArrayList<ModuleRef> destinations = new ArrayList<>();

    ProgressBar loadingBar;

    private LinearLayout currentPositionLayout;

    String pluginData = "";

    String floorplanZipName;
    /**
     * Stays empty until loadFloorplan finds index.html; a grant for permission request 5 loads
     * whatever this holds.
     */
    String indexUrl = "";
    LocationMode locationMode = LocationMode.CURRENT;

	
    /**
     * The last element is the overlay on screen and earlier ones are slid off to the left. Through
     * pushOverlay it holds at most one view of each class.
     */
    ArrayList<FloorplanBase> overlayStack = new ArrayList<>();

    /**
     * Stored before the camera permission check so a later grant for request 3 reopens the scanner
     * for the same overlay.
     */
    FloorplanBase scanTarget;

    // Added to the app-wide beacon manager while tracking, and taken off it when tracking stops.
    final BeaconRangeNotifier rangeNotifier = new BeaconRangeNotifier(this);
    /**
     * Being final, the region that stopBeaconTracking stops is the same object that
     * onBeaconServiceConnect started ranging in.
     */
    final Region region = new Region(UUID.randomUUID().toString(), null, null, null);

    /**
     * Callable from any thread; the update itself is posted to the UI thread through
     * LocationUpdateRunnable.
     */
    void updateLocation(final int templateId, final int moduleId) {
        runOnUiThread(new LocationUpdateRunnable(this, templateId, moduleId));
    }
	 
	/**
	 * Expects integer templateId and moduleId keys; a missing or non-integer key is logged and the
	 * banner is not shown. The ids are set on the banner before pushOverlay, so they are already
	 * in place when it calls onShow, and bind runs after the push.
	 */
	@Override
	public void showBanner(JSONObject data) {
		try {
            int templateId = data.getInt("templateId");
            int moduleId = data.getInt("moduleId");

            banner.templateId = templateId;
            banner.moduleId = moduleId;

            this.pushOverlay(banner);
            banner.bind(templateId, moduleId, AppSettings.getInstance(this).isFeatureEnabled(16));

		} catch (Exception ex) {
            Logger.error(ex.getMessage());
		}
	}


	@Override
	public void showFilter() {
		
	}

	@Override
	public void openSection(String sectionId, String itemId) {
		// Not used in floorplan

	}


	/**
	 * The handler is created on first use and then reused; the result says whether it handled the
	 * message.
	 */
	protected boolean dispatchPlugin(String message) {
		if(pluginHandler == null) {
            pluginHandler = new WebMessageHandler(this.getApplication(), 1, null, this);
		}

		return pluginHandler.handleCallbackUrl(message);
    }
	
	@Override
	public void openPluginNotes(String moduleCode, String moduleId) {
		// Not used
	}

	@Override
	public void openProfileNotes(String moduleCode, String moduleId) {
		// Not used
	}


	@Override
	public void uploadItem(JSONObject data) {
		// Not used
		
	}


	@Override
	public void onLoggedIn(JSONObject data) {
		// Not used
		
	}


	@Override
	public void onLogin(JSONObject data) {
		// Not used
		
	}


	/**
	 * Returns without showing anything while camera permission is missing; a later grant for
	 * request code 3 calls this again with scanTarget. The dialog can be dismissed by back or by a
	 * touch outside it.
	 */
	public void showScanner(FloorplanBase popupContext) {
        scanTarget = popupContext;
        if (!requestPermission(Manifest.permission.CAMERA, 3, this.getString(R.string.permission_camera))) return;

        dialog = new ScannerDialog(this, this, false, popupContext);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

	}

	@Override
	public void openDetails(JSONObject data) {
		// Not used
		
	}
	
	@Override
	public void onSuccess() {
		// Not used
		
	}


	@Override
	public void refreshContent() {
		// Not used
		
	}
	
	@Override
	public void onCancelled() {
		// Not used
		
	}

	/**
	 * Without coarse location permission, any running session is stopped and the request or
	 * rationale dialog is left pending; a grant for request 4 calls this again. With permission,
	 * any earlier session is stopped first so calls from both onResume and onInitComplete do not
	 * stack bindings. The parser is added only if an equal one is not already registered, and
	 * ranging starts later in onBeaconServiceConnect.
	 */
	@Override
	public void startBeaconTracking() {

        if (!this.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 4, "This permission is required to find beacons and determine your location")) {
            this.stopBeaconTracking();
        	return;
        }

        this.stopBeaconTracking();
		
		beaconManager = BeaconManager.getInstanceForApplication(this);
		
		BeaconParser parser = new BeaconParser()
			.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
		
		if (!beaconManager.getBeaconParsers().contains(parser)) beaconManager.getBeaconParsers().add(parser);
		beaconManager.bind(this);
	}

	/**
	 * Does nothing when no manager is held. Otherwise it removes the notifier, stops ranging
	 * (ignoring a RemoteException), unbinds and clears the field, so the next start begins from
	 * scratch.
	 */
	@Override
	public void stopBeaconTracking() {
		if(beaconManager != null) {
			beaconManager.removeRangeNotifier(rangeNotifier);
			try {
				beaconManager.stopRangingBeaconsInRegion(region);
			} catch (RemoteException e) {}
			beaconManager.unbind(this);
			beaconManager = null;
		}
	}

	@Override
	public void onStepsReceived(JSONObject descriptions) {
		// A missing steps array or any display error is swallowed.
		try {
			JSONArray steps = descriptions.getJSONArray("steps");
			this.pushOverlay(directionsStepsBanner);
			directionsStepsBanner.setSteps(steps);
			directionsStepsBanner.showDestination(destTemplateId, destModuleId);
			// Shown only once it is on the overlay stack, so back and close can dismiss it.
			directionsStepsBanner.setVisibility(View.VISIBLE);
		} catch (Exception ex) {}
	}


	@Override
	public void fetchKey(String key, String id) {
		// Not used
	}


	@Override
	public void storeKey(String key, String val) {
		// Not used
	}

	
	/**
	 * Swaps the loading bar for the WebView, starts beacon tracking only when the same module
	 * setting that gates the current-position button is "1", and then sends any location or
	 * destination that was set before the page could take JavaScript.
	 */
	@Override
	public void onInitComplete() {
		loadingBar.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);


        if(config.getModuleSetting(710, 1, 5).equals("1")) {
        	this.startBeaconTracking();
		}

        if (currentTemplateId != 0) updateCurrentLocation();
        if (destTemplateId != 0) updateDestination();
	}
	
	
	@Override
	public void closeBanners() {
		clearOverlays();
	}
	
	/**
	 * Selects the spinner entry whose floor has the reported moduleId. With no match the selection
	 * is unchanged, and parse errors are ignored.
	 */
	@Override
	public void onFloorChanged(JSONObject floorData) {
		try {
			int moduleId = floorData.getInt("moduleId");
			
			for(int i = 0; i < floors.size(); i++) {
				if(floors.get(i).getModuleId() == moduleId) {
					floorSpinner.setSelectedIndex(i);
				}
			}
		} catch (Exception ex) {}
		
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it starts an
	 * asynchronous request, through a rationale dialog if the system says one should be shown or
	 * directly if not, and returns false, so callers retry from onRequestPermissionsResult using
	 * the same code.
	 */
	boolean requestPermission(final String permission, int code, String rationale) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_denied)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.permission_yes, new PermissionYesClickListener(this, permission, code))
                    .setNegativeButton(R.string.permission_no, new PermissionNoClickListener(this))
                    .create()
                    .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {
                    permission
                }, code);
            }
            return false;
        }

        return true;
    }

    /**
     * If a view of the same class is already stacked, the views above it are popped and nothing is
     * added. For example, with [banner, directions, steps], pushing a banner counts two views
     * after the match and pops twice. Otherwise the view is appended and shown, the footer is
     * hidden and onShow is called. The first overlay is set instantly to translationY equal to its
     * height. A later overlay makes the previous one slide left by its width over 150 ms and is
     * itself placed one width to the right; each is then handed to its end action.
     */
    void pushOverlay(FloorplanBase overlayView) {
        int removeCount = 0;

        // Remove views if they already exist
        if(overlayStack.size() > 0) {
            boolean viewFound = false;
            for(FloorplanBase view : overlayStack) {
                if(viewFound) {
                    removeCount++;
                }

                if(overlayView.getClass().equals(view.getClass())) {

                    viewFound = true;
                }
            }

            if(viewFound) {
                for(int i = 0; i < removeCount; i++) {
                    popOverlay();
                }

                return;
            }

        }
        overlayStack.add(overlayView);
        overlayView.setVisibility(View.VISIBLE);

        footer.setVisibility(View.GONE);

        overlayView.onShow();

        if(overlayStack.size() == 1) {
            // First Overlay view

            overlayView.animate().translationX(0).translationY(overlayView.getHeight()).setDuration(0)
                    .withEndAction(new OverlayShowEndAction(this, overlayView))
                    .start();
        } else {
            // More than one overlay in stack, move the last two.

            overlayStack.get(overlayStack.size() -2).animate().translationX(-overlayStack.get(overlayStack.size() -2).getWidth()).translationY(0).setDuration(150)
                    .withEndAction(new OverlayHidePreviousEndAction(this))
                    .start();

            overlayView.animate().translationX(overlayView.getWidth()).translationY(0).setDuration(0)
                    .withEndAction(new OverlaySlideInEndAction(this, overlayView))
                    .start();
        }
    }

    /**
     * On KitKat and later the script is evaluated and its result discarded; older versions run it
     * through a javascript: URL. Both paths append a semicolon.
     */
    @SuppressWarnings("deprecation")
    void runJavascript(final String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js + ";", null);

        } else {
            webView.loadUrl("javascript:" + js + ";");
        }
    }

	/**
	 * An overlay's close script tells the page it closed; when the script is null or empty,
	 * nothing is sent.
	 */
	private void runCloseScript(FloorplanBase view) {
		String js = view.getCloseJs();

		if (!TextUtils.isEmpty(js)) {
			runJavascript(js);
		}
	}

    /**
     * Floor names are added in the same order as floors, one per floor, so spinner indexes match
     * list indexes. destinations is loaded here as well.
     */
    private void setupFloorSpinner() {
        floorSpinner.setBackgroundColor(config.getColor(8));
        floorSpinner.setTextColor(Color.WHITE);
        floorSpinner.setArrowColor(Color.WHITE);
        floorSpinner.setTextSize(20);

        floors = ModuleQueries.loadModules(this, 710, 1);
        destinations = ModuleQueries.loadChildModules(this, 712, 713);
        ArrayList<String> floorNames = new ArrayList<String>();

        for(ModuleRef floor : floors) {
            floorNames.add(config.getModuleString(floor, 1));
        }

        floorSpinner.setOnItemSelectedListener(new FloorSelectedListener(this));

        floorSpinner.setItems(floorNames);
    }

    /**
     * indexUrl is set only when a zip name is configured and index.html exists in
     * storage/dataFolder/floorplan/<name without .zip>; otherwise it stays as it was. For example,
     * "venue.zip" gives the folder .../floorplan/venue, and the URL carries platform, screen size
     * and API level as query parameters. The page itself is loaded one second later by
     * WebViewLoadRunnable.
     */
    final void loadFloorplan() {
        if (!TextUtils.isEmpty(floorplanZipName)) {
            File baseDir = AppUtils.getStorageDir(this);
            
            String exportFolder = String.format(Locale.ENGLISH, "%s/%s/%s/%s", baseDir.getPath(), config.dataFolder, "floorplan", floorplanZipName.replace(".zip", ""));
            File indexFile = new File(exportFolder, "index.html");
            if (indexFile.exists()){
                int[] screenSize = AppUtils.getScreenSize(this);

                // Width and height come from elements 0 and 1 of AppUtils.getScreenSize.
                indexUrl = String.format(Locale.ENGLISH, "file:///%s/index.html?platform=android&screenWidth=%s&screenHeight=%s&api=%s",
                        exportFolder,
                        screenSize[0],
                        screenSize[1],
                        Build.VERSION.SDK_INT);

                Logger.log(indexUrl.toString());
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The file-URL cross-access setters need Jelly Bean, so below it these settings keep their
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        settings.setSupportZoom(false);

        settings.setUseWideViewPort(false);

        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        webView.setWebViewClient(new FloorplanWebViewClient(this));

        webView.setWebChromeClient(new WebChromeClient());

        new Handler().postDelayed(new WebViewLoadRunnable(this), 1000);
    }

    /**
     * Sends the stored ids to the page; for example, template 3 and module 42 send
     * setDestination(3, 42);.
     */
    final void updateDestination() {
        runJavascript(String.format(Locale.ENGLISH,

                        "setDestination(%s, %s)",
                        destTemplateId,
                        destModuleId));
    }

    /**
     * Sends the stored ids as setCurrentLocation(template, module) to the page.
     */
    final void updateCurrentLocation() {
        runJavascript(String.format(Locale.ENGLISH,
                "setCurrentLocation(%s, %s)",
                currentTemplateId,
                currentModuleId));
    }

    final void requestDirectionSteps() {
        runJavascript("getStepsForDirection()");
    }

    /**
     * Needs a non-empty stack, which onBackPressed checks and which pushOverlay ensures by popping
     * only views above a match. With one overlay, it is removed and closed, the footer is
     * restored, its close script runs and it slides down by its height over 150 ms. With more, the
     * top is removed, closed and scripted, then slides right by its width, while the one beneath
     * is made visible, set to one width left and handed to OverlayRevealPreviousEndAction.
     */
    final void popOverlay() {

        if(overlayStack.size() == 1) {
            // First overlay view

            final FloorplanBase overlayView = overlayStack.get(0);
            overlayStack.remove(overlayView);
            overlayView.onClose();

            footer.setVisibility(View.VISIBLE);

            runCloseScript(overlayView);

            overlayView.animate().translationY(overlayView.getHeight()).setDuration(150)
                    .withEndAction(new OverlayDismissEndAction(this, overlayView)).start();


        } else {

            final View topView = overlayStack.get(overlayStack.size() - 1);
            final View previousView = overlayStack.get(overlayStack.size() - 2);

            FloorplanBase currentbase = (FloorplanBase) topView;
            overlayStack.remove(currentbase);
            currentbase.onClose();

            runCloseScript(currentbase);

            topView.animate().translationX(topView.getWidth()).setDuration(150).withEndAction(new OverlaySlideOutEndAction(this, topView)).start();

            previousView.setVisibility(View.VISIBLE);
            previousView.animate()
                    .translationX(-previousView.getWidth())
                    .translationY(0)
                    .setDuration(0)
                    .withEndAction(new OverlayRevealPreviousEndAction(this, previousView))
                    .start();
        }
    }

    /**
     * Does nothing on an empty stack. Otherwise each overlay is hidden, closed and has its close
     * script run in stack order. Only the top one is then made visible again so it can slide down
     * by its height over 150 ms, and the stack is emptied.
     */
    final void clearOverlays() {

        if(overlayStack.size() == 0) return;

        for(FloorplanBase view : overlayStack) {
            view.setVisibility(View.INVISIBLE);
            view.onClose();
            runCloseScript(view);
        }

        footer.setVisibility(View.VISIBLE);

        overlayStack.get(overlayStack.size() - 1).setVisibility(View.VISIBLE);

        overlayStack.get(overlayStack.size() - 1).animate()
                .translationY(overlayStack.get(overlayStack.size() - 1).getHeight())
                .setDuration(150)
                .start();
        overlayStack.clear();
    }

    final void hideCurrentPosition() {
        currentPositionLayout.setVisibility(View.GONE);
    }

    final void showCurrentPosition() {
        currentPositionLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.gc();

        setContentView(R.layout.floorplan);

        config = AppSettings.getInstance(this);

        // Read here so loadFloorplan can build the page folder from it.
        floorplanZipName = config.getModuleSetting(710, 1, 2);
        
        webView = (WebView) findViewById(R.id.webview);
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        footer = (FloorplanFooter) findViewById(R.id.footer);
        banner = (FloorplanBanner) findViewById(R.id.banner);


        currentPositionLayout = (LinearLayout) findViewById(R.id.current_position_layout);

        floorSpinner = (MaterialSpinner) findViewById(R.id.floor_dropdown);
        directionsBanner = (FloorplanDirectionsBanner) findViewById(R.id.directions_banner);
        directionsStepsBanner = (FloorplanDirectionsStepsBanner) findViewById(R.id.floorplan_directions_step_banner);

        search = (FloorplanSearch) findViewById(R.id.floorplan_search);

        directionsStepsBanner.setPopup((RelativeLayout) findViewById(R.id.directions_popup));

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));

        // mutate gives this view its own drawable, so tinting it with the header color leaves
        // other users of that background resource unchanged.
        Drawable currentPositionBg = currentPositionLayout.getBackground().mutate();
        currentPositionBg.setColorFilter(config.getColor(8), PorterDuff.Mode.SRC_IN);
        currentPositionLayout.setBackground(currentPositionBg);

		currentPositionLayout.setOnClickListener(new CurrentPositionClickListener(this));

        // Hidden unless the module setting equals "1", the same check that gates beacon tracking.
        if(!config.getModuleSetting(710, 1, 5).equals("1")) {
            currentPositionLayout.setVisibility(View.GONE);
        }

        // A missing or non-numeric setting leaves scale at 1.
        try {
            scale = Float.parseFloat(config.getModuleSetting(710, 1, 9));
        } catch(Exception e) {}

        // The launching intent must carry extras, because getExtras is dereferenced directly.
        pluginData = this.getIntent().getExtras().getString("pluginData");

        footer.setFloorplanFooterInterface(new FooterListener(this));
       
        directionsBanner.setFloorplanDirectionsInterface(new DirectionsListener(this));
        search.setFloorplanSearchCallback(new SearchListener(this));
        banner.setFloorplanBannerInterface(new BannerListener(this));
        directionsStepsBanner.setFloorplanDirectionsStepsInterface(new DirectionsStepsListener(this));

        findViewById(R.id.header).setBackgroundColor(config.getColor(8));
        
        // Must run after config and floorSpinner are assigned, since it reads both.
        setupFloorSpinner();

        // The rest of startup runs in StartupRunnable half a second after this method returns.
        new Handler().postDelayed(new StartupRunnable(this), 500);
    }

    @Override
    protected void onDestroy() {
        // The WebView loses its child views and is destroyed before tracking stops and the
        // superclass runs.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }

        this.stopBeaconTracking();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Tracking stops on every pause; onResume restarts it when the setting and permission
        // allow.
        this.stopBeaconTracking();
    }

    /**
     * Code 4 (location) restarts tracking on a grant. Code 3 (camera) reopens the scanner for
     * scanTarget on a grant. Code 5 loads indexUrl on a grant and finishes the activity on a
     * denial. An empty result array counts as a denial, and denials for 3 and 4 do nothing
     * further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               this.startBeaconTracking();
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webView.loadUrl(indexUrl);
            } else {
                finish();
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showScanner(scanTarget);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unlike startBeaconTracking's own check, this never prompts; tracking resumes only when
        // permission is already granted.
        if (config.getModuleSetting(710, 1, 5).equals("1") && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
           this.startBeaconTracking();
        }
    }


    @Override
    public void onBeaconServiceConnect() {
        // Runs once the bind from startBeaconTracking connects. The notifier is added before
        // ranging starts, so it receives the first results.
        beaconManager.addRangeNotifier(rangeNotifier);
        
        try {
            // The screen's region: a random unique id, with every identifier left null, ranges all
            // beacons that match the parser.
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {}
    }

    @Override
    public void onBackPressed() {
        // Back closes the top overlay first and leaves the screen only when the stack is empty.
        if(overlayStack.size() > 0) {
            this.popOverlay();
        } else {
            super.onBackPressed();
        }
    }

}
