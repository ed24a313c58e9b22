package au.com.welvavan.evie.Models.sync;

/**
 * One row of the sync store: a keyed value of a sync type, with the time it last changed.
 */
public class CacheEntry {

    /**
     * No constructor is defined. The String fields start as null and type as 0 until they are set.
     */
    public String key;
    public int type;
    public String data;
    public String clientUpdated;
}
