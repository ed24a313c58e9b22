package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel of the floor plan screen, declared in its layout: it builds its views as it is made
 * (setupView), is told when it is shown and closed, takes a point picked for it (a scanned QR code)
 * and may name a script for the map page to run when it closes.
 */
public class FloorplanBase extends FrameLayout {

    public FloorplanBase(Context context) {
        super(context);
        // All three constructors call inflateViews, so setupView runs exactly once, whichever
        // constructor made the panel.
        inflateViews();
    }

    public FloorplanBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public FloorplanBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /** Runs inside the constructor, before the subclass's own fields are set. */
    protected void inflateViews() {
        // A subclass field with an initialiser is assigned after this returns, so a value set here
        // in setupView would be overwritten.
        setupView();
    }

    protected void setupView() {
    }

    /** The panel has come on screen. */
    public void show() {
    }

    /** The panel is leaving the screen (the screen hides it once it has slid away). */
    public void hide() {
    }

    /**
     * The screen calls onShow and onClose; subclasses override show and hide.
     */
    public void onShow() {
        show();
    }

    public void onClose() {
        hide();
    }

    /** A point (template id, module id) picked for this panel, e.g. by a scanned QR code. */
    public void selectPoint(int templateId, int moduleId) {
    }

    /** @return the script the map page runs when this panel closes, null for none */
    public String getCloseJs() {
        // By default no script runs on close.
        return null;
    }
}
