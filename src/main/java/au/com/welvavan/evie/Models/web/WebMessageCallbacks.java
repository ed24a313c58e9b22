/*
 * Receives the actions that WebMessageHandler decodes from web page messages, with each method
 * matching one or more message types. For example, showBanner gets both "showBanner" and
 * "showScheduleView" messages, and fetchKey gets the key plus the name of a page callback
 * function.
 */
package au.com.welvavan.evie.Models.web;

import org.json.JSONObject;

public interface WebMessageCallbacks {
    void onCancelled();
    void onSuccess();
    void onLogin(JSONObject json);
    void onLoggedIn(JSONObject json);
    void refreshContent();
    void openDetails(JSONObject json);
    void uploadItem(JSONObject json);
    void showBanner(JSONObject json);
    void showFilter();
    void startBeaconTracking();
    void stopBeaconTracking();
    void onFloorChanged(JSONObject json);
	void onStepsReceived(JSONObject json);
    void onInitComplete();
    void closeBanners();
	void openProfileNotes(String userId, String name);
	void openPluginNotes(String moduleUserId, String name);
	void openSection(String sectionId, String title);
	void fetchKey(String key, String callback);
	void storeKey(String key, String value);
}
