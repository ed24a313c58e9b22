/*
 * Text sizes for badge lines, each holding the index into Logger.textSizes that
 * BadgeFragment.applyText reads.
 */
package au.com.welvavan.evie.feed;

enum TextSize {
    SMALL(0),
    MEDIUM(1),
    LARGE(2);

    private final int sizeIndex;
    private TextSize(int index) {
        sizeIndex = index;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }
}
