/*
 * Reads and writes per-module bookmark flags, kept as type 1 rows in SyncStore with keys
 * "nb-<templateId>-<moduleId>" and data "1" for set or "0" for cleared. Reads open a SyncStore and
 * parse the ids back out of the keys. Writes go through SyncStore.putEntry with upload requested,
 * so each change is queued for the server. The ModuleRef and ModuleKey overloads only unpack the
 * two ids and call the int versions.
 */
package au.com.welvavan.evie.Models.sync;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleKey;

import java.util.ArrayList;
import java.util.HashSet;

public class BookmarkSync {

    // -----------------------------------------------------------------------
    // Bookmark reads
    // -----------------------------------------------------------------------

    /** All unique template IDs that have at least one bookmark. */
    public static ArrayList<Integer> bookmarkedTemplateIds(Context context) {
        // A set is used because a template with several bookmarked modules has one row per module
        // but must appear once.
        HashSet<Integer> ids = new HashSet<>();
        SyncStore store = new SyncStore(context);
        // type 1 = page bookmarks
        for (CacheEntry entry : store.getEntriesByType(1)) {
            if (entry.data.equals("1")) {
                // For example "nb-12-340" splits to "nb", "12", "340" and gives template 12; a key
                // holding a negative id splits into more parts and is skipped, and a part that is
                // not a number is ignored.
                String[] parts = entry.key.split("-");
                if (parts.length == 3) {
                    try { ids.add(Integer.parseInt(parts[1])); } catch (Exception ignored) {}
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /** All bookmarked module IDs for a specific template. */
    public static HashSet<Integer> bookmarkIdsFor(Context context, int templateId) {
        HashSet<Integer> ids = new HashSet<>();
        SyncStore store = new SyncStore(context);
        // The trailing dash keeps template 12 from also matching the keys of template 123.
        String prefix = "nb-" + templateId + "-";
        for (CacheEntry entry : store.findByPrefix(prefix, 1)) {
            if (entry.data.equals("1")) {
                String[] parts = entry.key.split("-");
                if (parts.length == 3) {
                    try { ids.add(Integer.parseInt(parts[2])); } catch (Exception ignored) {}
                }
            }
        }
        return ids;
    }

    // -----------------------------------------------------------------------
    // Bookmark writes
    // -----------------------------------------------------------------------

    public static void setBookmark(Context context, int templateId, int moduleId, boolean bookmarked) {
        String key = SyncStore.buildKey(templateId, moduleId, 1);
        // Clearing writes "0" instead of deleting the row, so the change is uploaded too; the
        // reads count only "1" as bookmarked.
        SyncStore.putEntry(context, key, 1, bookmarked ? "1" : "0", true);
    }

    public static void setBookmark(Context context, ModuleRef ref, boolean bookmarked) {
        setBookmark(context, ref.getTemplateId(), ref.getModuleId(), bookmarked);
    }

    public static void setBookmark(Context context, ModuleKey key, boolean bookmarked) {
        setBookmark(context, key.getTemplateId(), key.getModuleId(), bookmarked);
    }

    // -----------------------------------------------------------------------
    // Bookmark checks
    // -----------------------------------------------------------------------

    public static boolean isBookmarked(Context context, int templateId, int moduleId) {
        SyncStore store = new SyncStore(context);
        String key = SyncStore.buildKey(templateId, moduleId, 1);
        CacheEntry entry = store.getEntry(key, 1);
        // A module with no row at all counts as not bookmarked.
        return (entry != null && entry.data.equals("1"));
    }

    public static boolean isBookmarked(Context context, ModuleRef ref) {
        return isBookmarked(context, ref.getTemplateId(), ref.getModuleId());
    }

    public static boolean isBookmarked(Context context, ModuleKey key) {
        return isBookmarked(context, key.getTemplateId(), key.getModuleId());
    }
}
