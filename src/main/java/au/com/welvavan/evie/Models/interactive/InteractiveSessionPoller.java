/*
 * Polls the session endpoint through a Handler while running, folds each reply into one
 * InteractiveSession and notifies the listener. Each poll refreshes the request params with the
 * session's cursors and posts them through ObjectLoadTask. handleResponse schedules the next poll
 * before examining the reply, so polling continues after failures. Once failures exceed five in a
 * row, the listener is told on each further failure until a good reply resets the count.
 */
package au.com.welvavan.evie.Models.interactive;

import android.content.Context;
import android.os.Handler;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class InteractiveSessionPoller {

	private JSONObject params;
	private Handler handler;
	private Runnable pollRunnable = new PollRunnable(this);
	/**
	 * Default of 4 seconds, replaced by loadPollInterval when the module setting is in range.
	 */
	private int pollIntervalMs = 4000;
	private boolean running = false;
	private InteractiveSessionListener listener;
	private InteractiveSession session;
	private int errorCount = 0;
	private Context context;

	private int sessionId;

	public InteractiveSessionPoller(Context context, int sessionId) {
		this.context = context;
		// A Handler built with no arguments binds to the looper of the constructing thread, so
		// polls and callbacks run on that thread.
		this.handler = new Handler();
		// One params object is reused for every request and updated in place before each poll.
		this.params = AppSettings.createRequestJson(context);
		this.sessionId = sessionId;
		try {
			this.params.put("sessionId", sessionId);
		} catch (Exception ex) {
		}
		this.loadPollInterval(context);
		this.session = new InteractiveSession(sessionId);
	}

	private void scheduleNext(int delayMs) {
		// Removing first leaves at most one pending poll, so calling start twice does not double
		// the rate.
		handler.removeCallbacks(pollRunnable);
		if (running == true) {
			handler.postDelayed(pollRunnable, delayMs);
		}
	}

	private void loadPollInterval(Context context) {
		try {
			// The setting is in seconds; for example "2.5" gives 2500 ms. A value outside 1000 to
			// 10000 ms, or one that fails to parse, keeps the current interval.
			float pollIntervalSecs = Float.parseFloat(AppSettings.getInstance(context).getModuleSetting(2, 1, 3005));
			int pollIntervalValue = (int) (pollIntervalSecs * 1000f);

			// Make sure it looks like a valid value
			boolean isValidInterval = (pollIntervalValue >= 1000 && pollIntervalValue <= 10000);
			if (isValidInterval) {
				this.pollIntervalMs = pollIntervalValue;
			}
		} catch (Exception ex) {
		}
	}

	private void handleResponse(JSONObject response) {
		// Scheduling happens before the reply is checked, so a null or failed response still leads
		// to another poll.
		this.scheduleNext(this.pollIntervalMs);

		if (response == null) {
			this.handleFailure();
			return;
		}

		try {
			// Only a response code of 200 counts as success; session fields are read from the same
			// top-level object.
			if (response.has("response") && response.getInt("response") == 200) {
				this.session.updateFromJson(response);
				errorCount = 0;
			} else {
				this.handleFailure();
				return;
			}
		} catch (Exception ex) {
			this.handleFailure();
			return;
		}

		if (this.listener != null) {
			this.listener.onSessionUpdated(this.session);
		}
	}

	private void updateParams() {
		try {
			params.put("currentQuestion", session.getCurrentQuestionId());
			params.put("lastCommentTime", session.getLastCommentTime());
			params.put("lastAAQTime", session.getLastAAQTime());
			params.put("lastAAQEventId", session.getLastAAQEventId());
			params.put("lastAAQEventType", session.getLastAAQEventType());
		} catch (Exception ex) {
		}
	}

	final void poll() {
		// Cancels any pending run; the next one is scheduled only when this request's reply
		// arrives, so requests do not overlap.
		handler.removeCallbacks(pollRunnable);
		this.updateParams();
		new ObjectLoadTask(ApiEndpoints.getInteractiveSessionUrl()) {

			@Override
			public void onObjectLoaded(JSONObject sessionJson) {
				handleResponse(sessionJson);
			}

		}.execute(params);
	}

	private void handleFailure() {
		// The count is reset only by a successful reply.
		errorCount++;
		if (errorCount > 5) {
			this.listener.onSessionFailed();
		}
	}

	public ArrayList<Comment> getComments() {
		return this.session == null ? null : this.session.comments;
	}

	public void setListener(InteractiveSessionListener listener) {
		this.listener = listener;
	}

	public void start() {
		this.running = true;
		// The first poll comes after one second; startImmediately uses 100 ms instead.
		this.scheduleNext(1000);
	}

	public void startImmediately() {
		this.running = true;
		this.scheduleNext(100);
	}

	public void stop() {
		// With running false, a reply still in flight will not reschedule when it arrives.
		this.running = false;
		handler.removeCallbacks(pollRunnable);
	}

	public int getSessionId() {
		return sessionId;
	}

	public InteractiveSession getSession() {
		return this.session;
	}
}
