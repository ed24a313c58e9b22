/*
 * Shows a two-tab feed page. One tab lists comment threads under a post header with a Load more
 * footer, and the other lists notifications with an unread badge. onLayoutReady builds the views,
 * wires the tab, header, refresh and footer listeners, and posts an initial load after 300 ms.
 * loadThreads and loadNotifications build a request from AppSettings.createRequestJson, show the
 * loading bar and start a background task. parseThreads and parseNotifications turn a JSON
 * response into the threads and notifications lists and redraw the list. While the loading bar is
 * visible, new loads and tab changes are refused.
 */
package au.com.welvavan.evie.feed;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.ContentFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.comments.CommentThread;
import au.com.welvavan.evie.Models.comments.CommentThreadAdapter;
import au.com.welvavan.evie.Models.comments.NotificationAdapter;
import au.com.welvavan.evie.Models.comments.NotificationItem;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFeedFragment extends ContentFragment implements ModuleKey {
    SwipeRefreshLayout refreshLayout;
    ListView listView;

    /**
     * Threads grow across pages: parseThreads appends to this list, and only a load without a
     * reference date clears it.
     */
    private ArrayList<CommentThread> threads;
    /**
     * Null until the first notifications response parses; selectTab uses that null to trigger the
     * first fetch.
     */
    private ArrayList<NotificationItem> notifications;
    private AppSettings settings;
    private CommentThreadAdapter threadAdapter;

    private ViewGroup postHeader;
    private View pageIndicator;
    private View loadMoreView;

    private ViewGroup feedButtonHolder;
    private ViewGroup notificationButtonHolder;
    private BadgeView badgeView;
    ImageView noNotificationsIcon;
    private ProgressBar loadingBar;

    /**
     * Taken from the last threads response's moreThreads value; it decides whether the Load more
     * footer is added.
     */
    private boolean hasMoreThreads = true;
    /**
     * True only when the user is logged in and flag 14 is set; without it the post header shows a
     * logged-out message instead.
     */
    private boolean canPost = false;
    /**
     * Position to scroll to after a paged load; 0 means no jump.
     */
    int restoreIndex = 0;

    /**
     * 0 is the threads tab and 1 the notifications tab.
     */
    int selectedTab = 0;
    /**
     * Set by parseThreads from the first thread's comments.
     */
    String lastReferenceDate;

    void selectTab(int tab) {
        // Re-selecting the current tab, or switching while a load is running, is ignored, so
        // selectedTab only changes when the loading bar is hidden.
        if (selectedTab == tab) {
            return;
        }

        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }
        selectedTab = tab;

        moveTabIndicator();

        if (selectedTab == 0) {
            showThreadsList();
        } else if (selectedTab == 1) {
            showNotificationsList();

            // Notifications are fetched on the first visit, or again when the badge is showing;
            // otherwise the list from the last fetch is shown.
            if (notifications == null || badgeView.getVisibility() == View.VISIBLE) {
                loadNotifications();
            }
        }
    }

    void setLoadingVisible(boolean visible) {

        // INVISIBLE rather than GONE keeps the bar's space in the layout; this visibility is also
        // what the load methods test before starting.
        loadingBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    final void loadNotifications() {
        // The same check guards loadThreads, so a thread load and a notification load never start
        // while the bar is visible.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }

        JSONObject request = AppSettings.createRequestJson(getActivity());
        setLoadingVisible(true);
        new NotificationsLoadTask(this, ApiEndpoints.notificationsEndpoint()).execute(request);
    }

    private void showThreadsList() {
        hideEmptyState();

        threadAdapter.setThreads(threads);
        // The adapter is detached while the header and footer are swapped and is set again below.
        // The rebuilt list has the header first, and the footer only when more threads exist.
        listView.setAdapter(null);
        listView.setDividerHeight(AppUtils.dpToPx(10, getActivity()));
        listView.removeFooterView(loadMoreView);
        listView.removeHeaderView(postHeader);
        if (hasMoreThreads) {
            listView.addFooterView(loadMoreView);
        }
        listView.addHeaderView(postHeader);
        // Without posting rights the header's avatar and prompt are hidden and it stops reacting
        // to touch. The logged-out text shows localized string 84 or 85 depending on flag 14, and
        // item clicks are turned off.
        if (!canPost) {
            postHeader.findViewById(R.id.list_image).setVisibility(View.GONE);
            postHeader.findViewById(R.id.list_post_text).setVisibility(View.GONE);
            postHeader.setOnTouchListener(null);
            postHeader.setClickable(false);
            TextView loggedOutText = (TextView) postHeader.findViewById(R.id.list_image_logged_out);

            if (!settings.getFlag(this, 14)) {
                loggedOutText.setText(AppSettings.getInstance(getContext()).getLocalizedString(84));
            } else {
                loggedOutText.setText(AppSettings.getInstance(getContext()).getLocalizedString(85));
            }

            loggedOutText.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(null);
        }

        listView.setAdapter(threadAdapter);
        // setSelection counts the header row, so with restoreIndex 20 the list lands on thread
        // index 19, the last thread shown before the new page.
        if (restoreIndex > 0) {
            listView.setSelection(restoreIndex);
        }
    }

    private void showNotificationsList() {
        // A new adapter is made on every switch, and notifications is still null here if no
        // response has parsed yet.
        listView.setAdapter(new NotificationAdapter(notifications));
        listView.setDividerHeight(AppUtils.dpToPx(1, getActivity()));
        listView.removeFooterView(loadMoreView);
        listView.removeHeaderView(postHeader);
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        // The empty-state icon appears only for a fetched empty list; a null list leaves the icon
        // as it is.
        if (notifications != null && notifications.size() == 0) {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        noNotificationsIcon.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        noNotificationsIcon.setVisibility(View.INVISIBLE);
    }

    private void updateBadge(int countBadge) {
        // The count is always written. A positive count pops a hidden badge in from 10% size and a
        // quarter turn with an overshoot, a visible badge just changes its number, and zero or
        // less hides it.
        badgeView.setText(Integer.toString(countBadge));
        if (countBadge > 0) {
            if (badgeView.getVisibility() != View.VISIBLE) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setScaleX(0.1f);
                badgeView.setScaleY(0.1f);
                badgeView.setRotation(-90);
                badgeView.animate().setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1).rotation(0).start();
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    int feedPageIndex; // index of this page, set through setPageIndex

    private void moveTabIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
        int[] indicatorLocation = new int[2];
        pageIndicator.getLocationOnScreen(indicatorLocation);
        if (selectedTab == 0) {
            // setFillAfter keeps the end position on screen, but the view's layout position does
            // not change, so each move starts from the laid-out spot. Tab 0 shifts the indicator
            // left by the notifications tab's width.
            TranslateAnimation translate =
                    new TranslateAnimation(0, -notificationButtonHolder.getWidth(), 0, 0);
            translate.setDuration(100);
            translate.setFillAfter(true);
            pageIndicator.startAnimation(translate);
        } else if (selectedTab == 1) {
            TranslateAnimation translate =
                    new TranslateAnimation(0, notificationButtonHolder.getWidth() - indicatorLocation[0], 0, 0);
            translate.setDuration(100);
            translate.setFillAfter(true);
            pageIndicator.startAnimation(translate);
        }
    }

    void openProfile(String profileId) {
        // Only a BaseActivity host opens the profile, and any other host makes this a no-op; the
        // page index passed on is this page's index plus one.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openProfile(getActivity(), profileId, feedPageIndex + 1);
        }
    }

    void loadThreads(String referenceDateTime) {
        // This runs before the busy check, so every call, including a refused one, replays the
        // indicator animation for the current tab.
        moveTabIndicator();

        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }

        JSONObject request = AppSettings.createRequestJson(getActivity());

        // A reference date means paging. The request carries the date and the current thread count
        // as index, and restoreIndex remembers where the new page starts. JSON put failures are
        // ignored, and the request then goes out without those keys.
        if (!TextUtils.isEmpty(referenceDateTime)) {
            try {
                request.put("referenceDate", referenceDateTime);
                request.put("index", threads.size());
            } catch (Exception ignored) {}

            // remember offset so we can jump back to this location later
            restoreIndex = threads.size();
        } else {
            // Without a date the list is cleared for a full reload before the response arrives.
            threads.clear();
            restoreIndex = 0;
        }

        setLoadingVisible(true);
        new ThreadsLoadTask(this, ApiEndpoints.threadsEndpoint()).execute(request);
    }

    public void openPostStatus(View clicked, int x, int y) {

        // Ignored while a pull-to-refresh is running.
        if (refreshLayout.isRefreshing()) {
            return;
        }

        int[] location = new int[2];
        clicked.getLocationOnScreen(location);

        // The clicked view's screen bounds and the touch point go to PostStatusActivity as extras,
        // and the default transition is replaced by a fade.
        Intent compOpen = new Intent(getActivity(), PostStatusActivity.class);
        compOpen.putExtra("sharedX", location[0]);
        compOpen.putExtra("sharedY", location[1]);
        compOpen.putExtra("sharedW", clicked.getWidth());
        compOpen.putExtra("sharedH", clicked.getHeight());
        compOpen.putExtra("touchX", x);
        compOpen.putExtra("touchY", y);

        startActivity(compOpen);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onLayoutReady(RelativeLayout baseLayout) {
        settings = AppSettings.getInstance(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflatedLayout = inflater.inflate(R.layout.activity_feed_fragment, null, false);
        baseLayout.addView(inflatedLayout);

        settings.getFlag(this, 14);
        // Posting needs both a logged-in user and flag 14 for this module.
        canPost = (settings.loggedIn && settings.getFlag(this, 14));

        threads = new ArrayList<CommentThread>();

        postHeader = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.activity_feed_post_new, null);

        ((TextView) postHeader.getChildAt(1)).setText(
                settings.getLocalizedString(80));
        String mediaFile = settings.getUserString("image");
        // The avatar is fetched only when the user has an image. The URL is the profile image
        // format filled with the project code, followed by t_ and the file name.
        if (!TextUtils.isEmpty(mediaFile)) {
            Picasso.with(getActivity()).load(String.format(Locale.ENGLISH, ApiEndpoints.profileImageFormat, settings.projectCode) + "t_" + mediaFile)
                    .into((ImageView) postHeader.findViewById(R.id.list_image));
        }
        postHeader.setClickable(true);
        postHeader.setOnTouchListener(new HeaderTouchListener(this));
        listView = (ListView) inflatedLayout.findViewById(R.id.activity_list);
        // The header is added here and re-added by showThreadsList each time the threads list is
        // shown.
        listView.addHeaderView(postHeader);
        threadAdapter = new CommentActionHandler(this, getActivity());

        TextView loadTxt = new TextView(getActivity());
        loadTxt.setText("Load more");
        loadTxt.setGravity(Gravity.CENTER);
        int padding = AppUtils.dpToPx(8, getActivity());
        loadTxt.setPadding(padding, padding, padding, padding);
        // The footer is a plain centred TextView with 8dp padding, and LoadClickListener handles
        // its taps.
        loadMoreView = loadTxt;

        loadMoreView.setClickable(true);
        loadMoreView.setOnClickListener(new LoadClickListener(this));

        listView.addFooterView(loadMoreView);

        loadingBar = ((ProgressBar) inflatedLayout.findViewById(R.id.page_loading));
        int resultColour = settings.getColor(9);
        ((TextView) inflatedLayout.findViewById(R.id.page_name)).setText(
                settings.getModuleString(this, 1));
        ((TextView) inflatedLayout.findViewById(R.id.page_name)).setTextColor(resultColour);
        ((TextView) inflatedLayout.findViewById(R.id.feed_button_text)).setTextColor(resultColour);
        ((TextView) inflatedLayout.findViewById(R.id.notifications_button_text)).setTextColor(
                resultColour);

        ((ImageView) inflatedLayout.findViewById(R.id.notifications_button_icon)).setImageBitmap(
                BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_notifications, resultColour));
        ((ImageView) inflatedLayout.findViewById(R.id.feed_button_icon)).setImageBitmap(
                BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_list, resultColour));

        feedButtonHolder = (ViewGroup) inflatedLayout.findViewById(R.id.feed_button_holder);
        notificationButtonHolder = (ViewGroup) inflatedLayout.findViewById(R.id.notification_button_holder);

        // Logged-out users get a notifications tab at 40% opacity with no listener, so tapping it
        // does nothing.
        if (settings.loggedIn) {
            notificationButtonHolder.setOnClickListener(new NotificationsTabClickListener(this));
        } else {
            notificationButtonHolder.setAlpha(0.4f);
        }
        feedButtonHolder.setOnClickListener(new FeedTabClickListener(this));

        badgeView = (BadgeView) inflatedLayout.findViewById(R.id.notifications_badge);
        badgeView.setColors(0xffd34836, settings.getColor(8));
        noNotificationsIcon = (ImageView) inflatedLayout.findViewById(R.id.activity_feed_no_notifications);

        View pageDetailLayout = inflatedLayout.findViewById(R.id.page_details);
        pageDetailLayout.setBackgroundColor(settings.getColor(8));
        // add a listener to be called as the view is being laid out
        pageDetailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CenterEmptyIconLayoutListener(this, pageDetailLayout));
        // adding room for the status bar if applicable
        if (AppUtils.hasTranslucentStatusBar()) {
            // With a translucent status bar, the page header is pushed down by the status bar
            // height plus 10dp.
            pageDetailLayout.setPadding(
                    0,
                    AppUtils.dpToPx(10, getActivity()) + AppUtils.getStatusBarHeight(getActivity()),
                    0,
                    0
            );
        }
        refreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.activity_refresh);
        refreshLayout.setColorSchemeColors(
                settings.getColor(11),
                settings.getColor(30),
                settings.getColor(8)
        );
        // While this layout is refreshing, openPostStatus refuses to open the composer.
        refreshLayout.setOnRefreshListener(new PullRefreshListener(this));

        pageIndicator = inflatedLayout.findViewById(R.id.page_indicator);
        pageIndicator.setBackgroundColor(resultColour);

        // start the initial load after a short delay
        new Handler().postDelayed(new InitialLoadRunnable(this), 300);
    }

    /** parse the comment threads from the response and show them */
    public void parseThreads(JSONObject data) {
        try {

            // Comment dates arrive in GMT in this pattern; one formatter is reused for every
            // comment in the response.
            SimpleDateFormat dateParsing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateParsing.setTimeZone(TimeZone.getTimeZone("GMT"));

            // get the array of comment threads
            JSONArray threadData = data.getJSONArray("threads");

            // get the number of threads available
            int numberOfThreads = threadData.length();

            // Parsed threads are appended, so a full reload depends on loadThreads having cleared
            // the list first.
            for (int i = 0; i < numberOfThreads; ++i) {
                // retrieve the current thread to be parsed
                JSONObject objectThread = threadData.getJSONObject(i);

                // create a new comment thread container for the incoming data
                CommentThread thread = new CommentThread();
                // The keys read here are required; a missing one throws, and the catch below logs
                // it while keeping any threads already appended.
                thread.id = objectThread.getInt("referenceModuleId");
                thread.type = objectThread.getInt("referenceTemplateId");
                thread.totalComments = objectThread.getInt("totalComments");

                JSONArray commentData = objectThread.getJSONArray("comments");

                for (int c = 0; c < commentData.length(); c++) {
                    JSONObject objectComment = commentData.getJSONObject(c);

                    Comment comment = new Comment();
                    comment.fromJson(objectComment, dateParsing);

                    // add comment to the section collection
                    thread.comments.add(comment);
                }

                threads.add(thread);
            }

            // cache the reference date from the first thread (could be the date from comment #2)
            if (threads.size() > 0) {
                // The reference date always comes from the list's first thread, so on a paged load
                // it stays at the top of the list, not at the new page.
                CommentThread firstThread = threads.get(0);
                if (firstThread.type == 0) {
                    // For type 0 this is the only comment's date or otherwise the second
                    // comment's; a type-0 thread with no comments throws here and ends in the
                    // catch.
                    lastReferenceDate = (firstThread.comments.size() == 1 ?
                            // if the thread has 1 comment use it as the reference
                            firstThread.comments.get(0).createdRaw :
                            // otherwise use the second comment
                            firstThread.comments.get(1).createdRaw);
                } else {
                    // Other types use the first comment's date when there is one, and otherwise
                    // keep the previous value.
                    if (firstThread.comments.size() > 0) {
                        lastReferenceDate = firstThread.comments.get(0).createdRaw;
                    }
                }
            }

            // moreThreads is required, while newNotifications is optional and only updates the
            // badge when present.
            hasMoreThreads = data.getBoolean("moreThreads");
            if (data.has("newNotifications")) {
                updateBadge(data.getInt("newNotifications"));
            }
            showThreadsList();
        } catch (Exception e) {
            // On any failure the list is not redrawn, and hasMoreThreads keeps its old value if
            // the failure came earlier.
            Logger.log(e.getMessage());
        }
    }

    @Override
    public int getModuleId() {
        // These fixed identifiers are what this fragment reports as a ModuleKey when it passes
        // itself to settings.getFlag and getModuleString.
        return 1;
    }

    @Override
    public int getTemplateId() {
        return 220;
    }

    public void parseNotifications(JSONObject data) {
        try {
            // check that the response from the server was successful
            if (data.getInt("response") != 200) {
                // Any response code other than 200 skips parsing and leaves the previous
                // notifications list in place.
                throw new Exception();
            }

            // The list is replaced before parsing, so a failure part way leaves only the items
            // parsed so far and the badge still visible.
            notifications = new ArrayList<>();

            SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateParser.setTimeZone(TimeZone.getTimeZone("GMT"));

            JSONArray alertsArray = data.getJSONArray("notifications");

            int count = alertsArray.length();

            // The empty-state icon is set from the count before any item is parsed.
            if (count == 0) {
                showEmptyState();
            } else {
                hideEmptyState();
            }

            for (int i = 0; i < count; ++i) {
                NotificationItem item = new NotificationItem();
                item.parse(alertsArray.getJSONObject(i), dateParser);
                notifications.add(item);
            }

            // notifications have been fetched, so hide the badge
            badgeView.setVisibility(View.GONE);

            showNotificationsList();
        } catch(Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void setPageIndex(int index) {
        // Stored for openProfile, which passes it on plus one.
        feedPageIndex = index;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A refresh state of 1 triggers a full reload. The state is reset to 0 even when
        // loadThreads refuses because a load is already running.
        if (AppSettings.getInstance(getActivity()).feedRefreshState == 1) {
            loadThreads(null);
            AppSettings.getInstance(getActivity()).feedRefreshState = 0;
        }
    }
}
