/*
 * Shows a multiple-choice list of module titles with the given indexes ticked. Each tap is checked
 * against maxSelected, and Done collects the ticked positions in order, refuses to close while
 * fewer than minSelected are ticked, then dismisses and reports the titles joined by commas
 * followed by the index list. Both limits start at 0, meaning no upper and no lower limit, until
 * setSelectionMode changes them.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.util.ArrayList;

/**
 * Picks options (titles are field 1 of each module) starting from the given selection; Done hands
 * the choice to the SelectionListener.
 */
public class SelectionDialog extends Dialog {

    private final ArrayList<ModuleRef> options;
    private final SelectionListener listener;
    private final ListView list;
    private int maxSelected;
    private int minSelected;

    public SelectionDialog(Context context, ArrayList<ModuleRef> options, ArrayList<Integer> selected, SelectionListener listener) {
        super(context);
        this.options = options;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choice_dialog);

        AppSettings settings = AppSettings.getInstance(context);
        ArrayList<String> titles = new ArrayList<String>();
        for (ModuleRef option : options) {
            titles.add(settings.getModuleString(option, 1));
        }

        list = (ListView) findViewById(R.id.choice_dialog_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, titles));
        // Indexes are positions in options; this preset selection is not checked against
        // maxSelected.
        for (Integer index : selected) {
            list.setItemChecked(index, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> limitSelection(position));

        findViewById(R.id.choice_dialog_done).setOnClickListener(v -> finish());
    }

    /**
     * @param maxSelected the most options that may be ticked, 0 for any number (1 makes a tick
     *                    replace the previous one)
     * @param minSelected the fewest options Done accepts
     */
    public void setSelectionMode(int maxSelected, int minSelected) {
        this.maxSelected = maxSelected;
        this.minSelected = minSelected;
    }

    private void limitSelection(int position) {
        // The list has already toggled the tapped row when this runs, so the count includes it:
        // with maxSelected 3, a fourth tick makes the count 4 and that tick is undone below.
        if (maxSelected == 0 || list.getCheckedItemCount() <= maxSelected) {
            return;
        }
        if (maxSelected == 1) {
            // With a limit of 1 the newest tick wins: all ticks clear and only the tapped row is
            // ticked again.
            list.clearChoices();
            list.setItemChecked(position, true);
        } else {
            list.setItemChecked(position, false);
        }
    }

    private void finish() {
        ArrayList<Integer> chosen = new ArrayList<Integer>();
        ArrayList<String> titles = new ArrayList<String>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < options.size(); i++) {
            if (checked.get(i)) {
                chosen.add(i);
                titles.add((String) list.getItemAtPosition(i));
            }
        }
        // With minSelected 1 and nothing ticked, Done does nothing and the dialog stays open
        // without any message.
        if (chosen.size() < minSelected) {
            return;
        }
        dismiss();
        listener.onSelectionText(TextUtils.join(", ", titles));
        listener.onOptionsChosen(chosen);
    }
}
