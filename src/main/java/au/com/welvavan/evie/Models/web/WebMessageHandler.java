/*
 * Turns messages from web content into app actions. A message is JSON with a "type". handleMessage
 * first tries the types that go to WebMessageCallbacks, then, when the context is a BaseActivity,
 * the types that open content, web pages, maps, dialogs or fragments. Any type not ended by a
 * return reaches openPopup, which acts only on "displaypopup". handleCallbackUrl feeds it URLs
 * with a "callback:" prefix, and a URL message that fails to parse as JSON is URL-decoded and
 * tried once more.
 */
package au.com.welvavan.evie.Models.web;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Core.ContentArguments;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.IntentLauncher;
import au.com.welvavan.evie.Models.NativePopupData;
import au.com.welvavan.evie.Views.ActionSheet;
import au.com.welvavan.evie.Views.BadgeDialog;
import au.com.welvavan.evie.Views.ExhibitorPopup;
import au.com.welvavan.evie.Views.RoomPopup;
import au.com.welvavan.evie.feed.MessagingFragment;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMessageHandler {
	Context context;
	/**
	 * Tab the web content is shown in. It is passed on when opening content and web pages, and
	 * some launches pass it plus one.
	 */
	int tabIndex;
	WebMessageCallbacks callbacks;
    /**
     * The fragment popped from the activity for a "navigateback" message that does not ask for the
     * root.
     */
    Fragment fragment;

    public WebMessageHandler(Context context, int tabIndex, Fragment fragment, WebMessageCallbacks callbacks) {
        super();
		this.context = context;
		this.tabIndex = tabIndex;
		this.callbacks = callbacks;
        this.fragment = fragment;
    }

	public void handleMessage(String message, boolean isURL) {
		try {
			JSONObject json = new JSONObject(message);
			// A missing "type" throws here and is handled by the catch below like any bad message.
			String type = json.getString("type");

			if(type.equals("login")) {
				callbacks.onLogin(json);
				return;
			}
			else if(type.equals("refresh")) {
				callbacks.refreshContent();
				return;
			}
			else if(type.equals("details")) {
				callbacks.openDetails(json);
				return;
			}
			else if(type.equals("upload")) {
				callbacks.uploadItem(json);
				return;
			}
            else if(type.equals("loggedin") || type.equals("loggedIn")) {
                callbacks.onLoggedIn(json);
                return;
            }
			else if(type.equals("success")) {
				callbacks.onSuccess();
                return;
			}
			else if(type.equals("cancelled") || type.equals("cancel")) {
				callbacks.onCancelled();
				return;
			}
			else if(type.equals("showBanner")) {
				callbacks.showBanner(json);
				return;
			}
			else if(type.equals("showFilter")) {
				callbacks.showFilter();
				return;
			}
			else if(type.equals("startBeaconTracking")) {
				callbacks.startBeaconTracking();
				return;
			}
			else if(type.equals("stopBeaconTracking")) {
				callbacks.stopBeaconTracking();
				return;
			}
			else if(type.equals("showScheduleView")) {
				callbacks.showBanner(json);
				return;
			}
            else if(type.equals("floorChanged")) {
                callbacks.onFloorChanged(json);
                return;
            }
			else if(type.equals("receiveSteps")) {
				callbacks.onStepsReceived(json);
				return;
			}
			else if(type.equals("initComplete")) {
				callbacks.onInitComplete();
				return;
			}
			else if(type.equals("closeBanners")) {
				// There is no return after this callback, so the message goes on through the
				// checks below and reaches openPopup, which matches nothing for it.
				callbacks.closeBanners();
			}

			// The types below need an activity. With any other context, they skip straight to
			// openPopup.
			if(context instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity)context;

				if(type.equals("content")) {
					String strArguments = "";

					if(json.has("arguments"))
						strArguments = json.getString("arguments");

					ContentArguments arguments = null;

					// Arguments are optional. A missing value, or one Gson cannot parse, leaves
					// them null and the content still opens.
					try {
						if(!TextUtils.isEmpty(strArguments))
							arguments = new Gson().fromJson(strArguments, ContentArguments.class);
					}
					catch(Exception ex) {

					}

					// templateId and moduleId are required. A missing one throws JSONException to
					// the outer catch, and nothing opens.
					ActionDispatcher.openContent(activity, activity, json.getInt("templateId"), json.getInt("moduleId"), arguments, tabIndex, 0);
				}
				else if(type.equals("embeddedweb") || type.equals("embeddedWeb")) {
                    IntentLauncher.openEmbeddedWeb(activity,
                                      json.has("title")
                                        ? json.getString("title")
                                        : "",
                                      json.has("url")
                                        ? json.getString("url")
                                        : "",
                                      tabIndex);
				}
				else if(type.equals("externalweb") || type.equals("externalWeb")) {
					String url = json.has("url") ? json.getString("url") : "";
					// Passes tabIndex plus one here, unlike the embedded case, which passes
					// tabIndex.
					IntentLauncher.launchAction(activity, tabIndex + 1, 2, url, "");
				}
				else if(type.equals("showmap")) {
                    String latitude = json.has("latitude")
                                        ? json.getString("latitude")
                                        : "";

                    String longitude = json.has("longitude")
                                            ? json.getString("longitude")
                                            : "";

                    IntentLauncher.showMap(activity, latitude, longitude);
				}
				else if(type.equals("callnumber")) {
                    String phone = json.has("phonenumber")
                                    ? json.getString("phonenumber")
                                    : "";

                    IntentLauncher.callPhone(activity, phone);
				}
				else if(type.equals("email")) {
                    String email = json.has("email")
                                    ? json.getString("email")
                                    : "";

                    IntentLauncher.sendEmail(activity, email);
				}
				else if(type.equals("messagethread")) {
					MessagingFragment messageFragment = new MessagingFragment();

					try {
						String profileId = json.getString("publicprofileid");
						messageFragment.setPageUrl(profileId);
					}
					catch(JSONException ex) {
						// Without a "publicprofileid" the message ends here and no fragment is
						// shown.
						return;
					}

					activity.showFragment(messageFragment, 1001, true);
				}
				else if(type.equals("showdirections")) {
					String fromLatitude = json.has("fromlatitude") ? json.getString("fromlatitude") : "";
					String fromLongitude = json.has("fromlongitude") ? json.getString("fromlongitude") : "";

					String toLatitude = json.has("tolatitude") ? json.getString("tolatitude") : "";
					String toLongitude = json.has("tolongitude") ? json.getString("tolongitude") : "";

					// The destination is shown on a map only when both start coordinates are
					// empty. If just one is missing, directions are still requested with it empty.
					if(TextUtils.isEmpty(fromLatitude) && TextUtils.isEmpty(fromLongitude)) {
						IntentLauncher.showMap(activity, toLatitude, toLongitude);
					} else {
						IntentLauncher.showDirections(activity, fromLatitude, fromLongitude, toLatitude, toLongitude);
					}
				}
				else if(type.equals("viewimage")) {
					activity.showFullImage(json.has("url") ? json.getString("url") : "");
				}
				else if(type.equals("profilegeneric")) {
					String profileId = json.has("profileId") ? json.getString("profileId") : "";
					// Only the string "1" forces the native profile, and a missing key defaults to
					// "0".
					String forceNative = json.has("forceNative") ? json.getString("forceNative") : "0";
					activity.openProfileChecked(activity, profileId, tabIndex + 1, forceNative.equals("1"));
				}
				else if(type.equals("nativepopup")) {
					NativePopupData badge = new NativePopupData();

					// When parse returns false, no dialog appears. This branch returns either way.
					if (badge.parse(json.getJSONObject("data"))) {
						String strArguments = "";

						if(json.has("arguments"))
							strArguments = json.getString("arguments");

						ContentArguments arguments = null;

						try {
							if(!TextUtils.isEmpty(strArguments))
								arguments = new Gson().fromJson(strArguments, ContentArguments.class);
						}
						catch(Exception ex) {

						}

						BadgeDialog dialog = new BadgeDialog(context, activity, badge);
						dialog.setContentArguments(arguments);
						dialog.show();
					}
					return;
				}
				else if(type.equals("navigateback")) {
					boolean toRoot = false;

					// Only "1" goes to the root. Any other value, or a missing key, pops this
					// handler's fragment.
					if(json.has("toroot")) {
						String val = json.getString("toroot");
						toRoot = val.equals("1");
					}

					if(toRoot)
						activity.navigateToRoot();
					else
						activity.popFragment(fragment);

					return;
				}
				else if(type.equals("bottomSheet")) {
					showBottomSheet(json);
					return;
				}
				else if(type.equals("exhibitorPopup")) {
					int exhibitorId = json.getInt("exhibitorId");
					ExhibitorPopup exhibitorPopup = new ExhibitorPopup(context, activity, exhibitorId);
					exhibitorPopup.show();
					return;
				}
				else if(type.equals("roomPopup")) {
					int roomId = json.getInt("roomId");
					RoomPopup roomPopup = new RoomPopup(context, activity, roomId);
					roomPopup.show();
					return;
				}
                else if(type.equals("pluginNotes")) {
                    String notesKey = json.getString("notesKey");
                    String title = json.getString("title");
                    callbacks.openPluginNotes(notesKey, title);
                    return;
                }
                else if(type.equals("profileNotes")) {
                    String publicId = json.getString("publicId");
                    String title = json.getString("title");
                    // There is no return after this callback, so the message continues to
                    // openPopup, which ignores this type.
                    callbacks.openProfileNotes(publicId, title);
                }
				else if(type.equals("getKey")) {
					String key = json.getString("key");
					String callback = json.getString("callbackFunction");
					callbacks.fetchKey(key, callback);
					return;
				}
				else if(type.equals("setKey")) {
					String key = json.getString("key");
					String value = json.getString("value");
					// There is no return here either, so the message reaches openPopup, which
					// ignores "setKey".
					callbacks.storeKey(key, value);
				}
			}

			// Reached by unmatched types and by the branches above that do not return.
			openPopup(json);
			return;

		} catch(JSONException e) {
			// Only messages that came from a URL are URL-decoded and retried. The retry passes
			// false, so a second parse failure is dropped rather than decoded again.
			if(isURL) {
				try {
					String urlMessage = URLDecoder.decode(message, "UTF-8");
					handleMessage(urlMessage, false);
				} catch(UnsupportedEncodingException ex) { }
			}
		}
	}

	/**
	 * Builds an action sheet from the message's "buttons" array, where each button gives a title,
	 * an icon number and a callback name, and every item carries the message's "reference". A
	 * missing key throws JSONException to the caller, which from handleMessage means the outer
	 * catch.
	 */
	public void showBottomSheet(JSONObject json) throws JSONException {
		ActionSheet sheet = ActionSheet.create(context);

		String reference = json.getString("reference");
		JSONArray buttons = json.getJSONArray("buttons");

		for (int i = 0; i < buttons.length(); i++) {
			JSONObject btn = buttons.getJSONObject(i);

			String callback = btn.getString("callback");
			String title = btn.getString("title");
			int imageId = btn.getInt("icon");

			// The icon number becomes a file name: icon 12 gives "bi_12.png".
			sheet.addItem(title, "bi_" + imageId + ".png", new BottomSheetItemListener(this, callback, reference));
		}

		sheet.show();
	}

	/**
	 * When the URL starts with "callback:", returns true and handles the rest as a message, so
	 * "callback:{...}" passes "{...}" on. Any other URL returns false untouched. The message is
	 * marked as coming from a URL, so percent-encoded JSON is decoded on the retry.
	 */
	public boolean handleCallbackUrl(String url) {
		if(url.startsWith("callback:")) {
			url = url.substring("callback:".length());
			handleMessage(url, true);
			return true;
		}

		return false;
	}

	/**
	 * Opens a web popup only for "displaypopup" messages. Any exception, such as a missing "url",
	 * is swallowed and nothing opens.
	 */
	public void openPopup(JSONObject json) {
		try {
			String type = json.getString("type");

			if(type.equals("displaypopup")){
				String url = json.getString("url");

				// URLs not starting with "http" are made absolute: "/agenda" and "agenda" both
				// become ApiEndpoints.baseUrl followed by "agenda".
				if(!url.startsWith("http")) {
					if(url.startsWith("/"))
						url = url.substring(1);

					url = ApiEndpoints.baseUrl + url;
				}

				new UrlPopup(this, context, url, false);
			}
		}
		catch(Exception ex) {}
	}
}
