/*
 * Tells the image log fragment's showPicker which picker to show: none, camera or gallery.
 */
package au.com.welvavan.evie.feed;

enum PickerMode {
    NONE,
    CAMERA,
    GALLEY
}
