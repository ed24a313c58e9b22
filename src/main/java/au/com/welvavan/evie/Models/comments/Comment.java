/*
 * Holds one comment parsed from a JSON object and opens the confirmation dialogs for reporting or
 * deleting it. Each dialog's Ok button gets a click listener that carries this object, so fromJson
 * must have filled commentId before either dialog is shown.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;

import au.com.welvavan.evie.Models.DateUtils;
import au.com.welvavan.evie.Views.ConfirmDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	public String commentId, profileId, displayName, displayImage, createdText, createdRaw, text, mediaLocation;
	public int flags, mediaType;

	/**
	 * Ok goes to ReportClickListener, which also receives the dialog so it can dismiss it after
	 * starting the request.
	 */
	public void showReportDialog(Context context) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setTitle("Confirm");
		confirmDialog.setMessage("Are you sure you want to report this comment?");
		confirmDialog.setNegativeButton("Cancel", null);
		confirmDialog.setPositiveButton("Ok", new ReportClickListener(this, context, confirmDialog));
		confirmDialog.show();
	}

	/**
	 * Works like showReportDialog, but onDelete is passed through to DeleteClickListener along
	 * with the dialog.
	 */
	public void showDeleteDialog(Context context, Runnable onDelete) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setTitle("Delete");
		confirmDialog.setMessage("Are you sure you want to delete this comment?");
		confirmDialog.setNegativeButton("Cancel", null);
		confirmDialog.setPositiveButton("Ok", new DeleteClickListener(this, context, onDelete, confirmDialog));
		confirmDialog.show();
	}

	/**
	 * Every key is required, because getString and getInt throw JSONException on a missing key. An
	 * unparseable created value throws ParseException, and any fields already assigned keep their
	 * new values.
	 */
	public void fromJson(JSONObject json, SimpleDateFormat dateParser) throws ParseException, JSONException {
		this.commentId = json.getString("commentId");
		this.profileId = json.getString("publicProfileId");
		this.displayName = json.getString("displayName");
		this.displayImage = json.getString("displayImage");
		this.flags = json.getInt("flags");
		this.mediaType = json.getInt("mediaType");
		this.mediaLocation = json.getString("mediaLocation");
		// A JSON null read through getString comes back as the text "null", so it is mapped to the
		// empty string and callers can test it with TextUtils.isEmpty.
		if (this.mediaLocation != null && this.mediaLocation.equals("null")) {
			this.mediaLocation = "";
		}
		// createdRaw keeps the server text, and createdText is DateUtils' display form of the
		// parsed date in the default Calendar.
		this.createdRaw = json.getString("created");
		Date date = dateParser.parse(this.createdRaw);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		this.createdText = DateUtils.formatDate(cal);
		this.text = json.getString("comment");
	}
}
