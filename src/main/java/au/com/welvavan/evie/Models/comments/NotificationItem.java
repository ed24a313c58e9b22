package au.com.welvavan.evie.Models.comments;

import au.com.welvavan.evie.Models.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the notifications list: {commentId, title, message, created ("yyyy-MM-dd HH:mm:ss"
 * GMT)}; the tag is the comment id the row opens, the message ends with the date.
 */
public class NotificationItem {
	public String tag, title, message;

	public void parse(JSONObject json, SimpleDateFormat dateParser) throws JSONException, ParseException {
		Calendar created = Calendar.getInstance();
		// The caller's parser decides the time zone. "created" is read first, so a bad date throws
		// before any field is set.
		created.setTime(dateParser.parse(json.getString("created")));
		this.tag = json.getString("commentId");
		this.title = json.getString("title");
		// The date goes on its own line under the message.
		this.message = json.getString("message") + "\n" + DateUtils.formatDate(created);
	}
}
