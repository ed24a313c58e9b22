/*
 * Drives a one-question-at-a-time voting screen for a session: a continue button fetches a
 * question from the vote API, shows it in a scrolling panel, and submits the answer. The int state
 * decides what each continue tap does, while loading and animating make taps be ignored during a
 * request or a panel animation. Requests go through VoteQuestionCallback and VoteSubmitCallback,
 * which stop the spinner and call back into handleQuestionResponse, handleVoteResponse or
 * showFailure. Feedback appears as text in a TextSwitcher whose views come from
 * VoteMessageFactory, and VoteAnimatorListener clears animating when a panel animation ends.
 */
package au.com.welvavan.evie.feed;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.LanguageSettings;
import au.com.welvavan.evie.Models.QuestionFactory;
import au.com.welvavan.evie.Models.feedback.Question;
import au.com.welberia.iag18.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteFragment extends Fragment implements View.OnClickListener
{
    /**
     * Resolved in onCreateView from the arguments or from startSession, and sent as sessionId with
     * every question and answer request.
     */
    String sessionId;
    String sessionName;
    /**
     * Built once in loadSettings and reused for every question request; answers build a fresh
     * object in submitAnswer instead.
     */
    JSONObject questionRequest;
    RelativeLayout rootLayout;
    View continueButton;
    RelativeLayout messageHolder;
    ScrollView scrollView;
    LinearLayout scrollContent;
    TextSwitcher messageSwitcher;
    ImageView loadingIcon;
    ImageView skipButton;
    ObjectAnimator spinAnimator;
    /**
     * The question last parsed by showQuestion. It is only read in QUESTION_DISPLAYED, which is
     * reached just after a successful showQuestion or from QUESTION_SKIPPED, so it is non-null
     * there.
     */
    Question question;
    /**
     * loading stays true from showLoading until hideLoading, and animating stays true while a
     * panel animation runs; onClick ignores both buttons while either is set.
     */
    boolean loading = false;
    boolean animating = false;
    /**
     * Flipped by each animated animatePanel call. showFailure reads it to decide whether the
     * message should animate.
     */
    boolean panelShown = false;
    int themeColor;
    /**
     * 100dp in pixels. It is how far the scroll panel, skip button and message holder slide during
     * animatePanel.
     */
    int slideDistance;
    private Object languageSettings;
    String deviceId;
    String accountKey;

    final static int NO_QUESTION = 0;
    final static int QUESTION_DISPLAYED = 1;
    final static int QUESTION_SKIPPED = 2;
    /**
     * Every continue tap reads this: NO_QUESTION fetches a question, QUESTION_DISPLAYED submits or
     * hides the question, and QUESTION_SKIPPED shows the same question again.
     */
    int state = NO_QUESTION;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent. Every findViewById below searches this layout, so it must be
        // assigned first; createMessageSwitcher relies on it too.
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.voting, null);
        messageHolder = (RelativeLayout)rootLayout.findViewById(R.id.vote_message_holder);
        continueButton = rootLayout.findViewById(R.id.vote_continue);
        scrollView = (ScrollView)rootLayout.findViewById(R.id.vote_scroll);
        scrollContent = (LinearLayout)rootLayout.findViewById(R.id.vote_scroll_content);
        messageSwitcher = createMessageSwitcher();
        continueButton.setClickable(true);
        continueButton.setOnClickListener(this);
        loadingIcon = (ImageView)rootLayout.findViewById(R.id.vote_loading);
        skipButton = (ImageView)rootLayout.findViewById(R.id.vote_skip);
        skipButton.setClickable(true);
        skipButton.setOnClickListener(this);
        ((ImageView)rootLayout.findViewById(R.id.vote_arrow)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.vote_arrow,
                AppSettings.getInstance(getActivity()).getColor(11)));

        // Set without animation so the first prompt is there as soon as the view appears.
        showMessage(AppSettings.getInstance(getActivity()).getLocalizedString(3008), false);
        languageSettings = LanguageSettings.getCurrent(getActivity());
        deviceId = AppUtils.getDeviceId(getActivity());
        accountKey = AppSettings.getInstance(getActivity()).accountKey;
        // getArguments() must be non-null here. With no session from startSession and no sessionId
        // argument, the module id string becomes the session id and module setting 1 becomes the
        // name; startSession also rewrites the arguments.
        if(sessionId == null && !getArguments().containsKey("sessionId"))
        {
            // Opened from the template registry: the module is the session.
            final int moduleId = getArguments().getInt("moduleId");
            startSession(String.valueOf(moduleId), AppSettings.getInstance(getActivity()).getModuleSetting(getArguments().getInt("templateId"), moduleId, 1));
        }
        // This is skipped when startSession has already set both fields, either before the view
        // was created or just above.
        if(sessionId == null)
        {
            Bundle args = getArguments();
            sessionId = args.getString("sessionId");
            sessionName = args.getString("sessionName");
        }

        final AppSettings settings = AppSettings.getInstance(getActivity());
        final TextView header = (TextView)rootLayout.findViewById(R.id.vote_header);
        // With a translucent status bar the header sits under that bar, so its top padding is the
        // status bar height plus the 16dp used on every side.
        if(AppUtils.hasTranslucentStatusBar())
        {
            final int padding = AppUtils.dpToPx(16, getActivity());
            header.setPadding(padding, AppUtils.getStatusBarHeight(getActivity()) + padding, padding, padding);
        }
        header.setBackgroundColor(settings.getColor(8));
        header.setTextColor(settings.getColor(9));
        header.setText(sessionName);
        // bringChildToFront moves a child to the end of the child list so it draws on top. The
        // header goes first, then whichever child is now at index 0 is raised above it.
        rootLayout.bringChildToFront(header);
        rootLayout.bringChildToFront(rootLayout.getChildAt(0));

        // This must run after sessionId is resolved, because it copies sessionId into
        // questionRequest.
        loadSettings();
        return rootLayout;
    }

    private void loadSettings()
    {
        try
        {
            questionRequest = AppSettings.createRequestJson(getActivity());
            questionRequest.put("sessionId", sessionId);
        }
        catch (JSONException e) {}

        // Colour 11 is the same tint used for the vote arrow. It is passed to each question's
        // render call.
        themeColor = AppSettings.getInstance(getActivity()).getColor(11);
        slideDistance = AppUtils.dpToPx(100, getActivity());
    }

    /**
     * This can be called before the view exists. The values are also stored as arguments, so a
     * recreated fragment reads them back in onCreateView.
     */
    public void startSession(final String sessionId, final String sessionName)
    {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
        final Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putString("sessionName", sessionName);
        setArguments(args);
    }

    /**
     * When animate is true, the switcher's slide-out and slide-in animations run. When it is
     * false, the text is swapped at once.
     */
    public void showMessage(final String message, final boolean animate)
    {
        if(animate)
        {
            messageSwitcher.setText(message);
        }
        else
        {
            messageSwitcher.setCurrentText(message);
        }
    }

    /**
     * The factory supplies the switcher's TextViews. setText uses the platform's
     * slide-in-from-left and slide-out-to-right animations.
     */
    private TextSwitcher createMessageSwitcher()
    {
        final TextSwitcher switcher = (TextSwitcher)rootLayout.findViewById(R.id.vote_message);
        switcher.setFactory(new VoteMessageFactory(this));
        final Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        final Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        return switcher;
    }

    /**
     * Sets the final layout for either panel state without animation; animatePanel uses it before
     * Honeycomb. It clears animating. In RelativeLayout a rule value of 0 removes the rule, so
     * only one of CENTER_VERTICAL and ALIGN_PARENT_BOTTOM applies.
     */
    public void applyPanelLayout(final boolean showingPanel)
    {
        int buttonSize;
        animating = false;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)continueButton.getLayoutParams();

        if(showingPanel)
        {
            buttonSize = 90;
            scrollView.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            messageHolder.setVisibility(View.INVISIBLE);
            p.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        }
        else
        {
            buttonSize = 150;
            scrollView.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            messageHolder.setVisibility(View.VISIBLE);
            p.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }

        p.width = AppUtils.dpToPx(buttonSize, getActivity());
        // Height copies width, so the button stays square at 90dp with the panel shown or 150dp
        // with it hidden.
        p.height = p.width;
        continueButton.setLayoutParams(p);
        continueButton.requestLayout();
    }

    public void animatePanel(final boolean showScroll)
    {
        // A second call is ignored while an animation runs. VoteAnimatorListener clears animating
        // when the set ends or is cancelled.
        if(animating)
        {
            return;
        }

        animating = true;
        // The button's drop runs from a point 20% down the button to the top of the message
        // holder. For example, top 400, height 150 and holder top 600 give midLocation 430 and
        // targetDepth 170 pixels.
        final double midLocation = continueButton.getTop() + continueButton.getHeight() * 0.2;
        final int targetDepth = messageHolder.getTop() - (int)midLocation;

        // Older devices get the final layout at once. panelShown is not flipped on this path.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            applyPanelLayout(showScroll);
            return;
        }

        AnimatorSet animator = new AnimatorSet();
        // To show the panel, the scroll panel and skip button fade in while sliding into place,
        // the button drops by targetDepth and shrinks to 60% with a 15-degree wobble, and the
        // message slides down; hiding plays the reverse.
        if(showScroll)
        {
            animator.playTogether(ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(scrollView, "translationY", -slideDistance, 0f),
                    ObjectAnimator.ofFloat(continueButton, "translationY", 0f, targetDepth),
                    ObjectAnimator.ofFloat(continueButton, "scaleX", 1, 0.6f),
                    ObjectAnimator.ofFloat(continueButton, "scaleY", 1, 0.6f),
                    ObjectAnimator.ofFloat(continueButton, "rotation", 0, 15, 0f),
                    ObjectAnimator.ofFloat(messageHolder, "translationY", 0f, slideDistance),
                    ObjectAnimator.ofFloat(skipButton, "translationY", -slideDistance, 0f),
                    ObjectAnimator.ofFloat(skipButton, "alpha", 0f, 1f));
        }
        else
        {
            animator.playTogether(ObjectAnimator.ofFloat(scrollView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(scrollView, "translationY", 0f, -slideDistance),
                    ObjectAnimator.ofFloat(continueButton, "translationY", targetDepth, 0f),
                    ObjectAnimator.ofFloat(continueButton, "scaleX", 0.6f, 1f),
                    ObjectAnimator.ofFloat(continueButton, "scaleY", 0.6f, 1f),
                    ObjectAnimator.ofFloat(continueButton, "rotation", 0, -15, 0f),
                    ObjectAnimator.ofFloat(messageHolder, "translationY", slideDistance, 0f),
                    ObjectAnimator.ofFloat(skipButton, "translationY", 0f, -slideDistance),
                    ObjectAnimator.ofFloat(skipButton, "alpha", 1f, 0f));
        }
        animator.addListener(new VoteAnimatorListener(this));
        // The overshoot makes each property pass its end value briefly before settling, over 500
        // ms in total.
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(500);
        animator.start();

        // Flipped as soon as the animation starts, not when it ends.
        panelShown = !panelShown;
    }

    public void requestQuestion()
    {
        // showLoading sets loading, so taps are ignored until the callback calls hideLoading.
        showLoading();
        new VoteQuestionCallback(this, ApiEndpoints.getVoteQuestionUrl()).execute(questionRequest);
    }

    @Override
    public void onClick(View v)
    {
        if(v.equals(continueButton))
        {
            // Dropping taps here keeps a second request or an overlapping animation from starting.
            if(loading || animating)
            {
                return;
            }

            if(state == NO_QUESTION)
            {
                requestQuestion();
            }
            else if(state == QUESTION_DISPLAYED)
            {
                // An answered question is submitted and the panel stays up until the vote response
                // hides it. An unanswered one counts as skipped and the panel is hidden.
                if(question.isAnswered())
                {
                    try
                    {
                        submitAnswer();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    return;
                }
                else
                {
                    state = QUESTION_SKIPPED;
                    showMessage(AppSettings.getInstance(getActivity()).getLocalizedString(3001), false);
                    animatePanel(false);
                }
            }
            else if(state == QUESTION_SKIPPED)
            {
                // Show the question panel again
                state = QUESTION_DISPLAYED;
                animatePanel(true);
            }
        }
        else if(v.equals(skipButton))
        {
            if(loading || animating)
            {
                return;
            }

            // Skip drops the current question, so the next continue tap fetches a new one rather
            // than showing it again.
            state = NO_QUESTION;
            showMessage(AppSettings.getInstance(getActivity()).getLocalizedString(3002), false);
            animatePanel(false);
        }
    }

    private void submitAnswer() throws JSONException
    {
        // A fresh request carries session, question id and answer together. A JSONException while
        // building it reaches onClick before showLoading runs, so loading is never set.
        JSONObject inputs = AppSettings.createRequestJson(getActivity());
        inputs.put("sessionId", sessionId);
        inputs.put("questionId", question.getQuestionId());
        inputs.put("answer", question.getAnswer());
        showLoading();
        new VoteSubmitCallback(this, ApiEndpoints.getVoteAnswerUrl()).execute(inputs);
    }

    private void showLoading()
    {
        // Any running spinner is cancelled first so only one rotation animator exists. The new one
        // turns the icon 360 degrees every 500 ms, at a steady rate, until hideLoading cancels it.
        if(spinAnimator != null)
        {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        loading = true;
        loadingIcon.setImageResource(R.drawable.vote_loading);
        spinAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.setDuration(500);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.start();
    }

    final void hideLoading()
    {
        if(spinAnimator != null)
        {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        // Both callbacks call this first, so loading is cleared whatever the response turns out to
        // be.
        loading = false;
        loadingIcon.setImageResource(R.drawable.vote_normal);
    }

    void handleQuestionResponse(final JSONObject params) throws JSONException
    {
        // A missing response key or question object throws JSONException, which the callback turns
        // into showFailure.
        final int response = params.getInt("response");
        String message;
        if(response == 200) //OK
        {
            JSONObject inner = params.getJSONObject("question");
            // If the question JSON cannot be parsed, this throws before the state changes, so the
            // panel stays hidden and the next continue tap asks again.
            showQuestion(inner);
            state = QUESTION_DISPLAYED;
            animatePanel(true);
            return;
        }
        else if(response == 201)
        {
            message = AppSettings.getInstance(getActivity()).getLocalizedString(3010);
        }
        else
        {
            message = AppSettings.getInstance(getActivity()).getLocalizedString(3000);
        }
        // Codes other than 200 leave state at NO_QUESTION, the only state that requests a
        // question, so the next continue tap asks again.
        showMessage(message, true);
    }

    private void showQuestion(final JSONObject parameters) throws JSONException
    {
        // Old views are cleared before parsing, so a parse failure leaves the panel empty while
        // question still refers to the previous one.
        scrollContent.removeAllViews();
        Question theQuestion = QuestionFactory.fromJson(parameters);
        if(theQuestion == null)
        {
            throw new JSONException("Unknown question type");
        }

        question = theQuestion;
        // render fills scrollContent with the question's views, tinted with themeColor.
        theQuestion.render(getActivity(), getActivity().getLayoutInflater(), scrollContent, themeColor);
    }

    final void showFailure()
    {
        // The text animates only while panelShown is false; with the panel up, it is swapped
        // directly.
        showMessage(AppSettings.getInstance(getActivity()).getLocalizedString(3007), !panelShown);
    }

    void handleVoteResponse(final JSONObject params) throws JSONException
    {
        final int response = params.getInt("response");
        String message;
        // Codes 200, 201 and 402 end the question so the next tap fetches a new one. Codes 400,
        // 401 and 500 move to QUESTION_SKIPPED, so the next tap shows the same question again.
        switch(response)
        {
            case 200:
                state = NO_QUESTION;
                message = AppSettings.getInstance(getActivity()).getLocalizedString(3003);
                break;
            case 201:
                state = NO_QUESTION;
                message = AppSettings.getInstance(getActivity()).getLocalizedString(3010);
                break;
            case 400:
                state = QUESTION_SKIPPED;
                message = AppSettings.getInstance(getActivity()).getLocalizedString(3006);
                break;
            case 401:
                state = QUESTION_SKIPPED;
                message = AppSettings.getInstance(getActivity()).getLocalizedString(3005);
                break;
            case 402:
                state = NO_QUESTION;
                message = AppSettings.getInstance(getActivity()).getLocalizedString(3004);
                break;
            case 500:
                state = QUESTION_SKIPPED;
                message = AppSettings.getInstance(getActivity()).getLocalizedString(3006);
                break;
            default:
                // Codes not listed change nothing: no message, no state change, and the panel
                // stays where it is.
                return;
        }
        showMessage(message, false);
        // Every handled code hides the panel so that the message is visible.
        animatePanel(false);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
