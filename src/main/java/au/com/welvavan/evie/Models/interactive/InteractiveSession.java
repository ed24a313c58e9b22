/*
 * Holds the client-side state of one live session and merges each polled JSON payload into it.
 * updateFromJson reads the flags and replaces the question only when the current question id
 * changes. It then applies vote counts, appends new comments and rebuilds the AAQ update list. It
 * also records cursor values (last comment time, last AAQ time, event id and type), which the
 * poller sends back with its next request.
 */
package au.com.welvavan.evie.Models.interactive;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveSession {

	/**
	 * Maps an option id to an opaque ARGB colour; ids 0 to 4 each have their own colour, and any
	 * other id gets a shared fallback colour.
	 */
	public static int colorForOption(int optionId) {
		switch (optionId) {
		case 0:
			return 0xFFFC6360;
		case 1:
			return 0xFFF7A550;
		case 2:
			return 0xFF66C64B;
		case 3:
			return 0xFFF3CD56;
		case 4:
			return 0xFFCF8BDF;
		default:
			return 0xFFEEEEEE;
		}
	}

	public int sessionId;
	public int sessionStatus;
	public boolean allowDiscussion, allowAAQ, allowVoting;
	public Question question;
	public ArrayList<Comment> comments;
	public ArrayList<AaqUpdate> aaqUpdates;
	/**
	 * Parses the server's "created" strings as GMT in yyyy-MM-dd HH:mm:ss form; the fixed English
	 * locale keeps parsing independent of the device language.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Stays null until a payload carries at least one comment.
	 */
	private String lastCommentTime;
	/**
	 * Starting cursor values sent on polls made before any AAQ data has arrived.
	 */
	private String lastAAQTime = "1900-01-01 00:00:00";
	private int lastAAQEventType = 0;
	private String lastAAQEventId = "00000000-0000-0000-0000-000000000000";

	public InteractiveSession(int sessionId) {
		this.sessionId = sessionId;

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		comments = new ArrayList<Comment>();
		aaqUpdates = new ArrayList<AaqUpdate>();
	}

	/**
	 * Builds a fresh Question that replaces any previous one; every option starts with a count of
	 * zero until parseResults fills it in.
	 */
	private void parseQuestion(int questionId, JSONObject jquestion) throws JSONException {
		this.question = new Question();
		this.question.questionId = questionId;
		this.question.type = jquestion.getInt("type");
		this.question.text = jquestion.getString("text");
		this.question.correctAnswerId = jquestion.getInt("correctAnswerId");

		JSONArray jopts = jquestion.getJSONArray("options");
		if (jopts != null) {
			for (int i = 0; i < jopts.length(); i++) {
				JSONObject jop = jopts.getJSONObject(i);
				QuestionOption qo = new QuestionOption();
				qo.count = 0;
				qo.text = jop.getString("text");
				qo.optionId = jop.getInt("optionId");
				question.options.add(qo);
			}
		}
	}

	/**
	 * Starts from an empty list on every call, so the result reflects only this payload. If a
	 * commentId appears twice, the later entry overwrites the earlier one's fields instead of
	 * adding a second entry. Example: ids A, B, A give two entries, and A holds the third object's
	 * votes.
	 */
	private void parseAaqUpdates(JSONArray aaqUpdates) throws JSONException {
		this.aaqUpdates = new ArrayList<AaqUpdate>();
		for (int i = 0; i < aaqUpdates.length(); i++) {
			boolean isNew = false;
			String commentId = aaqUpdates.getJSONObject(i).getString("commentId");
			AaqUpdate aaq = null;
			for (int j = 0; j < this.aaqUpdates.size(); j++) {
				if (this.aaqUpdates.get(j).commentId.equals(commentId)) {
					aaq = this.aaqUpdates.get(j);
					break;
				}
			}

			if (aaq == null) {
				aaq = new AaqUpdate();
				isNew = true;
			}

			aaq.commentId = commentId;
			aaq.votes = aaqUpdates.getJSONObject(i).getInt("votes");
			aaq.votedFor = aaqUpdates.getJSONObject(i).getBoolean("votedFor");
			aaq.created = aaqUpdates.getJSONObject(i).getString("created");

			if (isNew) {
				this.aaqUpdates.add(aaq);
			}
		}
	}

	/**
	 * Appends rather than replaces, so comments accumulate across polls; an empty array leaves
	 * both the list and lastCommentTime unchanged.
	 */
	private void parseComments(JSONArray jcomments) throws JSONException {
		int commentCount = jcomments.length();

		if (commentCount < 1) {
			return;
		}

		// Last comment should be most recent
		this.lastCommentTime = jcomments.getJSONObject(commentCount - 1).getString("created");

		for (int i = 0; i < commentCount; i++) {
			JSONObject jcomment = jcomments.getJSONObject(i);
			Comment comment = new Comment();
			comment.comment = jcomment.getString("comment");
			comment.profileName = jcomment.getString("profileName");

			try {
				// The GMT time is moved into a Calendar in the device's default zone and then
				// formatted by DateUtils. A missing or unparsable date gives an empty time instead
				// of dropping the comment.
				Date date = dateFormat.parse(jcomment.getString("created"));
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				comment.time = DateUtils.formatDate(cal);
			} catch (Exception e) {
				comment.time = "";
			}

			this.comments.add(comment);
		}
	}

	/**
	 * Vote counts are applied per option through question.setResult. Nothing happens when there
	 * are no results or no current question.
	 */
	private void parseResults(JSONArray results) throws JSONException {
		if (results == null || results.length() < 1) {
			return;
		}

		if (this.question == null) {
			return;
		}

		for (int i = 0; i < results.length(); i++) {
			JSONObject jresult = results.getJSONObject(i);
			int count = jresult.getInt("count");
			int optionId = jresult.getInt("optionId");
			question.setResult(count, optionId);
		}
	}

	public int getCurrentQuestionId() {
		// 0 stands for no question, matching a currentQuestionId of 0 from the server.
		return (this.question == null) ? 0 : this.question.questionId;
	}

	public void setLastAAQTime(String time) {
		this.lastAAQTime = time;
	}

	public void updateFromJson(JSONObject session) throws JSONException {
		this.sessionStatus = session.getInt("sessionStatus");
		this.allowDiscussion = session.getBoolean("allowDiscussion");
		this.allowAAQ = session.getBoolean("allowAAQ");
		this.allowVoting = session.getBoolean("allowVoting");

		int questionId = session.getInt("currentQuestionId");

		// An unchanged id keeps the existing Question and its counts. A "question" object is only
		// read when the id changes to a non-zero value, and the question is parsed before results
		// so that counts land on the new options.
		if (questionId != this.getCurrentQuestionId()) {
			if (questionId == 0) {
				this.question = null;
			} else {
				this.parseQuestion(questionId, session.getJSONObject("question"));
			}
		}

		// A key that is absent or JSON null skips its section and leaves the earlier state as it
		// was.
		if (session.has("results") && !session.isNull("results")) {
			this.parseResults(session.getJSONArray("results"));
		}

		if (session.has("comments") && !session.isNull("comments")) {
			this.parseComments(session.getJSONArray("comments"));
		}

		// AAQ cursors are only updated in payloads that carry aaqUpdates. An empty latestAAQEvent
		// keeps the previous time.
		if (session.has("aaqUpdates") && !session.isNull("aaqUpdates")) {
			this.parseAaqUpdates(session.getJSONArray("aaqUpdates"));
			
			if (session.has("latestAAQEvent")) {
				String latestAAQEvent = session.getString("latestAAQEvent");
				if (!TextUtils.isEmpty(latestAAQEvent)) {
					setLastAAQTime(latestAAQEvent);
				}
			}
			if (session.has("lastAAQEventType")) {
				this.lastAAQEventType = session.getInt("lastAAQEventType");
			}
			if (session.has("lastAAQEventId")) {
				this.lastAAQEventId = session.getString("lastAAQEventId");
			}
		}
	}

	public String getLastCommentTime() {
		return this.lastCommentTime;
	}

	public String getLastAAQTime() {
		return this.lastAAQTime;
	}

	public String getLastAAQEventId() {
		return lastAAQEventId;
	}

	public int getLastAAQEventType() {
		return lastAAQEventType;
	}

}
