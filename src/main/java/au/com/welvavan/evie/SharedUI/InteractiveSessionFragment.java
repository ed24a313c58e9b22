/*
 * Binds a live interactive session to the screen. A poller for the moduleId argument reports each
 * new session state to onSessionUpdated and each failure to onSessionFailed. It runs only between
 * onResume and onPause. Each update rewrites the status line, the question, one coloured row per
 * option with its vote count, and the discussion list. The discussion list is fed by an adapter
 * over the poller's own comment collection.
 */
package au.com.welvavan.evie.SharedUI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.interactive.CommentAdapter;
import au.com.welvavan.evie.Models.interactive.InteractiveSession;
import au.com.welvavan.evie.Models.interactive.InteractiveSessionListener;
import au.com.welvavan.evie.Models.interactive.InteractiveSessionPoller;
import au.com.welvavan.evie.Models.interactive.QuestionOption;
import au.com.welberia.iag18.R;

import java.util.Locale;

/**
 * The live screen of a session's interactive session (arguments: moduleId, the session): its
 * status (texts 90-94), the current question with the votes of each option, and the discussion,
 * polled while the screen shows.
 */
public class InteractiveSessionFragment extends Fragment implements InteractiveSessionListener {

    private InteractiveSessionPoller poller;
    private CommentAdapter adapter;
    private TextView status;
    private TextView question;
    private LinearLayout options;
    private ListView comments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interactive_session, container, false);
        ((TextView) view.findViewById(R.id.is_button_header)).setText(AppSettings.getInstance(getActivity()).getLocalizedString(89));
        status = (TextView) view.findViewById(R.id.is_button_subheader);
        question = (TextView) view.findViewById(R.id.is_question);
        options = (LinearLayout) view.findViewById(R.id.is_options);
        comments = (ListView) view.findViewById(R.id.is_comments);

        // getArguments() must be present; a missing moduleId key reads as 0.
        poller = new InteractiveSessionPoller(getActivity(), getArguments().getInt("moduleId"));
        poller.setListener(this);
        // The adapter wraps the poller's comment list, so both work on the same data.
        adapter = new CommentAdapter(poller.getComments());
        comments.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts as soon as the screen is visible; the first request does not wait for
        // an interval.
        poller.startImmediately();
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause so that no poll keeps running while the screen is hidden.
        poller.stop();
        super.onPause();
    }

    @Override
    public void onSessionUpdated(InteractiveSession session) {
        // Updates can arrive after the fragment has left its activity, and then getActivity()
        // would be null.
        if (!isAdded()) return;
        // The status text index is offset from 90; for example, sessionStatus 2 shows localized
        // text 92.
        status.setText(AppSettings.getInstance(getActivity()).getLocalizedString(90 + session.sessionStatus));
        question.setText(session.question == null ? "" : session.question.text);
        // Old rows are cleared first, because the options are rebuilt on every update and would
        // otherwise pile up.
        options.removeAllViews();
        if (session.question != null) {
            for (int i = 0; i < session.question.options.size(); i++) {
                QuestionOption option = session.question.options.get(i);
                TextView row = new TextView(getActivity());
                // One row per option as "text: count", for example "Yes: 12".
                row.setText(String.format(Locale.ENGLISH, "%s: %d", option.text, option.count));
                row.setPadding(10, 10, 10, 10);
                // The colour depends only on the option's position, so the same slot keeps its
                // colour across updates.
                row.setBackgroundColor(InteractiveSession.colorForOption(i));
                options.addView(row);
            }
        }
        // The discussion list is removed from the layout when the session does not allow
        // discussion, but it is still updated.
        comments.setVisibility(session.allowDiscussion ? View.VISIBLE : View.GONE);
        adapter.updateComments(session.comments, comments);
    }

    @Override
    public void onSessionFailed() {
        if (!isAdded()) return;
        // On failure, the current screen stays as it is and text 54 is shown briefly.
        Toast.makeText(getActivity(), AppSettings.getInstance(getActivity()).getLocalizedString(54), Toast.LENGTH_SHORT).show();
    }
}
