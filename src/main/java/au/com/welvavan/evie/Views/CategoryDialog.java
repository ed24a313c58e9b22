/*
 * A multi-select list dialog of ModuleTree categories. Row 0 is the "no selection" row, and each
 * later row i is categories[i - 1]. Rows are filled depth-first by addNodes, with each level
 * indented by four spaces. The click handler keeps row 0 ticked exactly when no category is
 * ticked. Done closes the dialog and passes the ticked nodes to onCategoriesChanged.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.modules.ModuleTree;

import java.util.ArrayList;

/**
 * Lets the user tick categories (the ModuleTree nodes, indented by depth; names are field 1 of
 * template 5). The first row stands for "no selection" and clears the others. Done hands the
 * ticked categories to onCategoriesChanged.
 */
public abstract class CategoryDialog extends Dialog {

    /**
     * The same order as the rows after row 0; getChecked depends on that offset of one.
     */
    private final ArrayList<ModuleTree> categories = new ArrayList<ModuleTree>();
    private final ListView list;

    public CategoryDialog(Context context, ArrayList<?> baseItems, String noSelectionText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choice_dialog);

        ArrayList<String> names = new ArrayList<String>();
        names.add(noSelectionText);
        addNodes(AppSettings.getInstance(context), baseItems, "", names);

        list = (ListView) findViewById(R.id.choice_dialog_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
        // Opens with "no selection" ticked and no categories ticked.
        list.setItemChecked(0, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // In multiple-choice mode the list has already toggled the tapped row before this
            // runs. Tapping row 0 clears every category and keeps row 0 ticked.
            if (position == 0) {
                list.clearChoices();
                list.setItemChecked(0, true);
            } else {
                // Row 0 is unticked first so the count covers only categories. For example,
                // unticking the last ticked category leaves a count of 0, so row 0 is ticked
                // again.
                list.setItemChecked(0, false);
                list.setItemChecked(0, list.getCheckedItemCount() == 0);
            }
        });

        findViewById(R.id.choice_dialog_done).setOnClickListener(v -> {
            dismiss();
            // An empty list is passed when only row 0 is ticked.
            onCategoriesChanged(getChecked());
        });
    }

    /**
     * Pre-order walk: a node's row comes before its children's rows. For example, A with child B,
     * then C, gives rows "A", "    B", "C".
     */
    private void addNodes(AppSettings settings, ArrayList<?> nodes, String indent, ArrayList<String> names) {
        for (Object item : nodes) {
            // Every item, including each node's children, must be a ModuleTree, or the cast fails.
            ModuleTree node = (ModuleTree) item;
            categories.add(node);
            // The label is setting 1 of template 5 for the node's module.
            names.add(indent + settings.getModuleSetting(5, node.moduleId, 1));
            addNodes(settings, node.children, indent + "    ", names);
        }
    }

    private ArrayList<ModuleTree> getChecked() {
        ArrayList<ModuleTree> result = new ArrayList<ModuleTree>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 1; i <= categories.size(); i++) {
            if (checked.get(i)) {
                result.add(categories.get(i - 1));
            }
        }
        return result;
    }

    public abstract void onCategoriesChanged(ArrayList<ModuleTree> categories);
}
