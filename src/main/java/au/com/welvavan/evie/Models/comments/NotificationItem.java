package au.com.welvavan.evie.Models.comments;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the activity feed's notifications: tag is the id of the comment it tells of.
 */
public class NotificationItem {
	public String tag, title, message;

	public void parse(JSONObject json, SimpleDateFormat dateParser) throws JSONException {
		this.tag = json.getString("commentId");
		this.title = json.getString("title");
		this.message = json.getString("message");
	}
}
