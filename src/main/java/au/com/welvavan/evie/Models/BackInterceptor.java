package au.com.welvavan.evie.Models;

/** A visible fragment that handles the back key itself. */
public interface BackInterceptor {
    /** True when the back press was consumed. */
    boolean interceptsBack();
}
