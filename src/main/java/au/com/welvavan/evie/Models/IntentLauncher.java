package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.com.welvavan.evie.Views.HereMaps;
import au.com.welvavan.evie.Views.WebPopupDialog;

/**
 * Hands a module's links and addresses to the apps of the device (browser, mail, phone,
 * calendar), shows its places on the app's map, or shows a web page in the app.
 */
public class IntentLauncher {

    private static void view(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private static String webAddress(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    public static void openWebsite(Context context, String url) {
        view(context, Uri.parse(webAddress(url.trim())));
    }

    public static void openSocial(Context context, String url) {
        openWebsite(context, url);
    }

    /** A Facebook page: its address, or its name on facebook.com. */
    public static void openFacebook(Context context, String page) {
        openWebsite(context, page.contains("/") ? page : "https://www.facebook.com/" + page.trim());
    }

    /** A Twitter account: its address, or its handle ("@name" or "name"). */
    public static void openTwitterUser(Context context, String handle) {
        handle = handle.trim();
        openWebsite(context, handle.contains("/") ? handle : "https://twitter.com/" + (handle.startsWith("@") ? handle.substring(1) : handle));
    }

    public static void sendEmail(Context context, String address) {
        // SENDTO with mailto: leaves the choice to mail apps only.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address.trim(), null)));
    }

    /** Opens the dialler with the number (the user places the call). */
    public static void callPhone(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number.trim(), null)));
    }

    /** An .ics file on the web, for the calendar app. */
    public static void openCalendarFile(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(webAddress(url.trim())), "text/calendar");
        context.startActivity(intent);
    }

    /** The point, marked, on the app's map (HereMaps); with a venue and a space, that space shown. */
    public static void openMap(Context context, String latitude, String longitude, String name) {
        openMap(context, latitude, longitude, name, "", "");
    }

    public static void openMap(Context context, String latitude, String longitude, String name, String venueId, String spaceId) {
        Intent intent = new Intent(context, HereMaps.class);
        // Parse failures throw NumberFormatException to the caller; showMap catches it.
        intent.putExtra("lat", Double.parseDouble(latitude.trim()));
        intent.putExtra("long", Double.parseDouble(longitude.trim()));
        intent.putExtra("addMarkerAtFocusPoint", true);
        intent.putExtra("venueId", venueId);
        intent.putExtra("spaceId", spaceId);
        context.startActivity(intent);
    }

    /** As openMap, for a web page's message: a point that is no number is logged. */
    public static void showMap(Context context, String latitude, String longitude) {
        try {
            openMap(context, latitude, longitude, null);
        } catch (NumberFormatException e) {
            Logger.error("No map point: " + latitude + "," + longitude);
        }
    }

    /** The route on the app's map from where the user is (else from the point itself) to the point. */
    public static void openDirections(Context context, String latitude, String longitude) {
        // Start and destination are the same point; with fromUser the route starts at the user's
        // position when one is known.
        showDirections(context, latitude, longitude, latitude, longitude, true);
    }

    public static void showDirections(Context context, String fromLatitude, String fromLongitude, String toLatitude, String toLongitude) {
        try {
            showDirections(context, fromLatitude, fromLongitude, toLatitude, toLongitude, false);
        } catch (NumberFormatException e) {
            Logger.error("No route points: " + fromLatitude + "," + fromLongitude + " " + toLatitude + "," + toLongitude);
        }
    }

    /**
     * Throws NumberFormatException when any coordinate is not a number.
     */
    private static void showDirections(Context context, String fromLatitude, String fromLongitude, String toLatitude, String toLongitude, boolean fromUser) {
        Intent intent = new Intent(context, HereMaps.class);
        intent.putExtra("startLat", Double.parseDouble(fromLatitude.trim()));
        intent.putExtra("startLong", Double.parseDouble(fromLongitude.trim()));
        intent.putExtra("destLat", Double.parseDouble(toLatitude.trim()));
        intent.putExtra("destLong", Double.parseDouble(toLongitude.trim()));
        intent.putExtra("routeFromUserPosition", fromUser);
        intent.putExtra("startAtUserPos", fromUser);
        // The destination is also passed as the backup point.
        intent.putExtra("backupLat", Double.parseDouble(toLatitude.trim()));
        intent.putExtra("backupLong", Double.parseDouble(toLongitude.trim()));
        context.startActivity(intent);
    }

    /** Shows the page in the app, in a popup. */
    public static void openEmbeddedWeb(Context context, String title, String url, int stackId) {
        new WebPopupDialog(context, url, true) {
            @Override
            protected void onFinished(boolean result) {
            }
        };
    }

    public static void shareResults(ActivityCallbacks host, String title, String url, int pageIndex) {
        openEmbeddedWeb((Context) host, title, url, pageIndex);
    }

    /** Action 2: the page in the device's browser. */
    public static void launchAction(Context context, int stackId, int action, String url, String extra) {
        switch (action) {
            case 2:
                openWebsite(context, url);
                break;
            default:
                // Every action other than 2 is only logged.
                Logger.log("Unknown launch action %d", action);
                break;
        }
    }
}
