package au.com.welvavan.evie.Models;

/*
 * The app server's URLs, all under one base URL (R.string.api_base_url, set through setBaseUrl).
 * Name -> path under the base -> callers. Requests are JSON POSTs unless noted.
 *
 * baseUrl                   ""                         ImageLoadTask (GET base+file), LeaderboardFragment (GET
 *                                                      "projects/<projectId>/delegates/t_<image>"),
 *                                                      WebMessageHandler (displaypopup: relative page URLs)
 * imageBaseUrl              images/                    GET images: ContentFragment (header, sponsor banner, "t_" thumbs),
 *                                                      DownloadImageTask, CommentThreadAdapter (module thumb)
 * iconBaseUrl               icons/                     GET icons "bi_<n>.png": SocialMediaFragment
 * fileBaseUrl               files/                     GET files: FileDownloadTask
 * wayfindingBaseUrl         wayfinding                 GET map images "/Assets/<wayfinding id>/<asset>":
 *                                                      WayfindingSelectorFragment
 * profileImageFormat        projects/%s/delegates/     GET profile pictures (+ "t_" + image): CommentThreadAdapter,
 *                                                      CommentImageAdapter, ActivityFeedFragment
 * mediaUrlFormat            projects/%s/media/         GET posted media (+ "t_" thumb or file): comments.ImageClickListener,
 *                                                      CommentThreadAdapter, CommentImageAdapter, CommentActionHandler,
 *                                                      GalleryFragment
 * getInitUrl()              init                       InitAppTask
 * getSyncUrl()              sync                       SyncFragment
 * getResetUrl()             reset                      SyncFragment
 * profileSync()             profile/sync               SyncStore
 * getProfileUrl()           profile/page/ (+ app key)  AccessCodeRequest (GET web page)
 * getAccessCodeUrl()        accesscode                 BaseWebPage
 * accessCodeScan()          accesscode/scan            BaseActivity
 * badgeLookup()             badge/lookup               BaseActivity
 * kioskLogin()              kiosk/login                BaseActivity
 * moduleAccess()            module/access              BaseActivity
 * notificationRead()        notifications/read         BaseActivity
 * deviceRegister()          device/register            DeviceInfo
 * deviceUnregister()        device/unregister          BaseActivity
 * getStatusUrl()            status                     ContentFragment
 * getShareFormat()          results/%s/%s              ResultsShareClickListener (view tag, app key; GET web page)
 * getInteractiveSessionUrl() session/interactive       InteractiveSessionPoller
 * getAlertsUrl()            alerts                     AlertsLoadTask
 * getProfilesUrl()          profiles                   ProfilePageTask (PageFragment: the public profile page)
 * getScansUrl()             scans                      ScanSyncHelper
 * getScansForTemplateUrl()  scans/template             ScanFetchTask
 * threadsEndpoint()         comments/threads           ActivityFeedFragment
 * notificationsEndpoint()   notifications              ActivityFeedFragment
 * deleteCommentUrl()        comments/delete            DeleteClickListener
 * getCommentsUrl()          comments                   CommentActivity (a module's comments)
 * postCommentUrl()          comments/post              CommentActivity
 * postStatusUrl()           comments/status            PostStatusActivity
 * reportCommentUrl()        comments/report            ReportClickListener
 * getMediaUrl()             media                      GalleryFragment
 * getLeaderboardUrl()       leaderboard                LeaderboardFragment (POST), PointsFragment (GET web page "?" + query)
 * getAchievementsUrl()      achievements               PointsFragment (GET web page "?" + query)
 * getMessagingUrlFormat()   messages/%s?token=%s       MessagingPageLoader (thread id, URL token; GET web page)
 * getVoteQuestionUrl()      vote/question              VoteFragment
 * getVoteAnswerUrl()        vote/answer                VoteFragment
 * getWayfindingMapUrl(id)  wayfinding/Maps/<id>       MapManager (GET map data)
 * getTweetSearchUrl()       tweets/search.json         TweetFetcher (GET "?q=" hashtag: {"statuses": [tweet, ...]})
 * getFloorplanUrl()         floorplan/                 CorePageFloorplan (GET the map page's zip "<name>.zip")
 */
public class ApiEndpoints {

    /**
     * null until setBaseUrl runs. Java string concatenation turns null into "null", so a URL built
     * before then starts with "null".
     */
    public static String baseUrl;
    public static String imageBaseUrl;
    public static String iconBaseUrl;
    public static String fileBaseUrl;
    public static String wayfindingBaseUrl;
    public static String profileImageFormat;
    public static String mediaUrlFormat;

    /**
     * Called from AppSettings.load with R.string.api_base_url. Paths are appended directly, so the
     * base must end in "/": base "<b>/" gives "<b>/init".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        imageBaseUrl = url + "images/";
        iconBaseUrl = url + "icons/";
        fileBaseUrl = url + "files/";
        // No trailing slash, unlike the other bases. getWayfindingMapUrl adds "/Maps/", and asset
        // paths start with "/".
        wayfindingBaseUrl = url + "wayfinding";
        // Format strings: String.format with project id 12 gives "<base>projects/12/delegates/",
        // to which the caller adds "t_" + image.
        profileImageFormat = url + "projects/%s/delegates/";
        mediaUrlFormat = url + "projects/%s/media/";
    }

    /**
     * The getters read baseUrl on every call, so they follow a later setBaseUrl. The fields above
     * keep the values from the last setBaseUrl call.
     */
    public static String getInitUrl() { return baseUrl + "init"; }
    public static String getSyncUrl() { return baseUrl + "sync"; }
    public static String getResetUrl() { return baseUrl + "reset"; }
    public static String profileSync() { return baseUrl + "profile/sync"; }
    public static String getProfileUrl() { return baseUrl + "profile/page/"; }
    public static String getAccessCodeUrl() { return baseUrl + "accesscode"; }
    public static String accessCodeScan() { return baseUrl + "accesscode/scan"; }
    public static String badgeLookup() { return baseUrl + "badge/lookup"; }
    public static String kioskLogin() { return baseUrl + "kiosk/login"; }
    public static String moduleAccess() { return baseUrl + "module/access"; }
    public static String notificationRead() { return baseUrl + "notifications/read"; }
    public static String deviceRegister() { return baseUrl + "device/register"; }
    public static String deviceUnregister() { return baseUrl + "device/unregister"; }
    public static String getStatusUrl() { return baseUrl + "status"; }
    /**
     * Two %s, in this order: the view tag, then the app key.
     */
    public static String getShareFormat() { return baseUrl + "results/%s/%s"; }
    public static String getInteractiveSessionUrl() { return baseUrl + "session/interactive"; }
    public static String getAlertsUrl() { return baseUrl + "alerts"; }
    public static String getProfilesUrl() { return baseUrl + "profiles"; }
    public static String getScansUrl() { return baseUrl + "scans"; }
    public static String getScansForTemplateUrl() { return baseUrl + "scans/template"; }
    public static String threadsEndpoint() { return baseUrl + "comments/threads"; }
    public static String notificationsEndpoint() { return baseUrl + "notifications"; }
    public static String deleteCommentUrl() { return baseUrl + "comments/delete"; }
    public static String getCommentsUrl() { return baseUrl + "comments"; }
    public static String postCommentUrl() { return baseUrl + "comments/post"; }
    public static String postStatusUrl() { return baseUrl + "comments/status"; }
    public static String reportCommentUrl() { return baseUrl + "comments/report"; }
    public static String getMediaUrl() { return baseUrl + "media"; }
    public static String getLeaderboardUrl() { return baseUrl + "leaderboard"; }
    public static String getAchievementsUrl() { return baseUrl + "achievements"; }
    /**
     * Two %s, in this order: the thread id, then the URL token.
     */
    public static String getMessagingUrlFormat() { return baseUrl + "messages/%s?token=%s"; }
    public static String getVoteQuestionUrl() { return baseUrl + "vote/question"; }
    public static String getVoteAnswerUrl() { return baseUrl + "vote/answer"; }
    /**
     * Built on wayfindingBaseUrl: id "A" gives "<base>wayfinding/Maps/A".
     */
    public static String getWayfindingMapUrl(String id) { return wayfindingBaseUrl + "/Maps/" + id; }
    public static String getTweetSearchUrl() { return baseUrl + "tweets/search.json"; }
    public static String getFloorplanUrl() { return baseUrl + "floorplan/"; }
}
