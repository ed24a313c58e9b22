/*
 * Searchable list of floorplan places. setupView inflates the header, the waypoint buttons and a
 * RecyclerView, then loads and sorts the candidate modules. It passes them, together with the
 * bookmarked statuses for template 86, to FloorplanSearchAdapter. Settings 4 and 5 of module 1 in
 * template 710 decide which waypoint buttons are offered. updateButtonVisibility and hideButtons
 * later show or hide the whole button group. Text changes and icon taps go to listeners that hold
 * this view.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.FloorplanItemComparator;
import au.com.welvavan.evie.Models.SortOrder;
import au.com.welvavan.evie.Models.callbacks.FloorplanSearchInterface;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.Collections;

public class FloorplanSearch extends FloorplanBase {

    ImageView searchIcon;
    private ImageView backIcon;
    TextView searchEditText;
    private FloorplanSearchButtons waypointButtons;
    RelativeLayout noDataView;
    private RecyclerView resultsList;

    /**
     * The full sorted candidate list. filteredResults starts as a shallow copy: it is a separate
     * list holding the same ModuleRef objects, so adding or removing entries in one leaves the
     * other as it was.
     */
    ArrayList<ModuleRef> allResults;
    ArrayList<ModuleRef> filteredResults;
    FloorplanSearchAdapter adapter;

    /**
     * Must be set before selectPoint runs, because that method calls it without a null check.
     */
    FloorplanSearchInterface callback;
    private String qrEnabled;
    private String bluetoothEnabled;

    public FloorplanSearch(Context context) {
        super(context);
    }

    public FloorplanSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorplanSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds both lists from scratch on each call.
     */
    private void loadSearchItems() {
        allResults = new ArrayList<>();

        // Children of the 85/86 pair come first. The 96/97 children are appended to the same
        // returned list.
        ArrayList<ModuleRef> refs = ModuleQueries.loadChildModules(getContext(), 85, 86);
        refs.addAll(ModuleQueries.loadChildModules(getContext(), 96, 97));

        AppSettings as = AppSettings.getInstance(getContext());

        for (ModuleRef r : refs) {
            // Modules of template 86 need a non-empty setting 150, and every other module needs a
            // non-empty setting 3. For example, a template 97 module with an empty setting 3 is
            // left out.
            if (r.getTemplateId() == 86) {
                if (!TextUtils.isEmpty(as.getModuleString(r, 150))) {
                    allResults.add(r);
                }
            } else {
                if (!TextUtils.isEmpty(as.getModuleString(r, 3))) {
                    allResults.add(r);
                }
            }
        }

        // Sorting happens before the copy, so filteredResults starts in the same order.
        Collections.sort(allResults, new FloorplanItemComparator(getContext(), 1, SortOrder.Alphabetical));

        filteredResults = (ArrayList<ModuleRef>) allResults.clone();
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token to hide whatever soft keyboard that window shows.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    final void showKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this
        // call hides it.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.floorplan_search, this);

        searchIcon = (ImageView) view.findViewById(R.id.search);
        backIcon = (ImageView) view.findViewById(R.id.back);
        searchEditText = (TextView) view.findViewById(R.id.search_edit_text);
        waypointButtons = (FloorplanSearchButtons) view.findViewById(R.id.qr_waypoint);
        resultsList = (RecyclerView) view.findViewById(R.id.search_list);
        noDataView = (RelativeLayout) view.findViewById(R.id.no_data);

        view.findViewById(R.id.header).setBackgroundColor(AppSettings.getInstance(this.getContext()).getColor(8));
        // Paints the header and the search field with the same colour so they read as one bar.
        view.findViewById(R.id.search_edit_text).setBackgroundColor(AppSettings.getInstance(this.getContext()).getColor(8));

        backIcon.setOnClickListener(new SearchBackListener(this));
        waypointButtons.findViewById(R.id.qrLayout).setOnClickListener(new SearchQrListener(this));
        waypointButtons.findViewById(R.id.bluetoothLayout).setOnClickListener(new SearchBluetoothListener(this));
        searchIcon.setOnClickListener(new SearchIconListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        // Must come before the adapter is built, because the adapter is given allResults.
        loadSearchItems();

        ArrayList<ModuleStatus> bookmarked = ModuleStatusManager.getBookmarked(getContext(), 86);

        adapter = new FloorplanSearchAdapter(this, allResults, bookmarked);

        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        resultsList.setLayoutManager(mgr);
        resultsList.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        resultsList.addItemDecoration(divider);
        resultsList.setAdapter(adapter);

        // Kept in fields so updateButtonVisibility can check them later without reading the
        // settings again.
        qrEnabled = AppSettings.getInstance(getContext()).getModuleSetting(710, 1, 4);
        bluetoothEnabled = AppSettings.getInstance(getContext()).getModuleSetting(710, 1, 5);
        // If neither value is "1", both calls below run, first showBluetoothOnly and then
        // showQrOnly.
        if (!qrEnabled.equals("1")) {
            waypointButtons.showBluetoothOnly();
        }
        if (!bluetoothEnabled.equals("1")) {
            waypointButtons.showQrOnly();
        }
    }

    @Override
    public void selectPoint(int templateId, int moduleId) {
        super.selectPoint(templateId, moduleId);
        callback.onPointSelected(templateId, moduleId);
    }

    public void updateButtonVisibility() {
        // The group shows when at least one mode is enabled. For example, QR "1" with Bluetooth
        // "0" keeps it visible, and neither one hides it. Both fields are set in setupView, which
        // must have run first.
        if (qrEnabled.equals("1") || bluetoothEnabled.equals("1")) {
            waypointButtons.setVisibility(View.VISIBLE);
        } else {
            waypointButtons.setVisibility(View.GONE);
        }
    }

    public void hideButtons(){
        // Hides the group whatever the settings say; updateButtonVisibility can bring it back.
        waypointButtons.setVisibility(View.GONE);
    }

    public void setFloorplanSearchCallback(FloorplanSearchInterface floorplanSearchInterface) {
        this.callback = floorplanSearchInterface;
    }
}
