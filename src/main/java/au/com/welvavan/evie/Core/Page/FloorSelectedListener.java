/*
 * Keeps the dropdown and the map in step: the picked position is stored as selectedFloor, and the
 * module id of the floor at that position is passed to the map page's setFloor.
 */
package au.com.welvavan.evie.Core.Page;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Locale;

/** A floor picked in the dropdown: the map page shows that floor. */
class FloorSelectedListener implements MaterialSpinner.OnItemSelectedListener<String> {
    final CorePageFloorplan screen;

    FloorSelectedListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
        // position indexes screen.floors directly, so the dropdown's items must follow the same
        // order as that list.
        screen.selectedFloor = position;
        screen.runJavascript(String.format(Locale.ENGLISH, "setFloor(%d)", screen.floors.get(position).getModuleId()));
    }
}
