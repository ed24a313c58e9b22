package au.com.welvavan.evie.Views.riskmember;

import android.widget.ImageButton;
import android.widget.TextView;

import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.util.ArrayList;

/**
 * One option row of a risk member form: the option, the view showing the chosen entries, the
 * row's button, and the chosen indexes into option.children.
 */
public class MemberMenuHolder {
    public final ModuleRef option;
    public final TextView valueView;
    public final ImageButton button;
    /**
     * Mutable, and cleared in place by RemoveClickListener. An empty list means no entry is
     * chosen.
     */
    public ArrayList<Integer> selected = new ArrayList<Integer>();

    MemberMenuHolder(ModuleRef option, TextView valueView, ImageButton button) {
        this.option = option;
        this.valueView = valueView;
        this.button = button;
    }
}
