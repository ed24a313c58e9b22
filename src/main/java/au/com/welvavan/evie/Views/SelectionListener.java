package au.com.welvavan.evie.Views;

import java.util.List;

/** Receives the choice made in a SelectionDialog. */
public interface SelectionListener {
    /** The titles of the chosen options, comma separated. */
    void onSelectionText(String selectionText);

    /** The indexes of the chosen options. */
    void onOptionsChosen(List<Integer> selectedOptions);
}
