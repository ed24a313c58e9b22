package au.com.welvavan.evie.Models;

/** How a list of modules is ordered. */
public enum SortOrder {
    /**
     * The only order; modules are sorted by name.
     */
    Alphabetical
}
