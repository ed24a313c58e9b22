/*
 * A title-less dialog whose body is a vertical stack inside a ScrollView, so content taller than
 * the screen can scroll. Each view the caller adds goes to the bottom of the stack.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scrolling dialog made of the views the caller adds, top to bottom.
 */
public class ContentDialog extends Dialog {

    private final LinearLayout items;

    public ContentDialog(Context context) {
        super(context);
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        // A ScrollView takes one direct child, so views are added to this LinearLayout, not to the
        // scroll view.
        scroll.addView(items);
        setContentView(scroll);
    }

    public void addItem(View view) {
        items.addView(view);
    }
}
