/*
 * Builds a form for one team member, with name, phone and email inputs plus one row per risk
 * option showing that option's chosen children. initViews inflates the layout, binds the inputs
 * and adds the rows. Each input gets a FieldTextWatcher that copies edits into the name, phone and
 * email fields, and each row gets a MemberMenuHolder kept in menuItems. Editing a row goes through
 * showOptionsDialog, whose OptionSelectListener replaces the holder's selection and calls
 * updateSelectionText. riskOptions, and for an existing member the contact strings, must be
 * assigned before initViews runs, because it reads them.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Views.SelectionDialog;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * riskMemberFormView represents a risk member. Contains, the members name, phonenumber, email and the risk assessment
 * information for the user.
 */
public class RiskMemberFormView extends LinearLayout {
    /** constructor for a new risk member instance */
    public RiskMemberFormView(Context context, ArrayList<ModuleRef> riskOptions) {
        super(context);
        // riskOptions has to be set before initViews, which adds one row per entry; initNewMember
        // then gives the member a fresh random id.
        this.riskOptions = riskOptions;
        initNewMember();
        initViews(context);
    }

    /** construtor for an existing risk member instance */
    public RiskMemberFormView(Context context, String name, String phone, String email, String memberId, ArrayList<ArrayList<Integer>> selectedOptions, ArrayList<ModuleRef> riskOptions) {
        super(context);
        this.riskOptions = riskOptions;
        this.context = context;
        // Name, phone and email are assigned before initViews so that bindFormFields can put them
        // into the inputs.
        this.name = name;
        this.phone = phone;
        this.email = email;
        // A malformed memberId makes UUID.fromString throw IllegalArgumentException, so the view
        // is never built.
        this.memberId = UUID.fromString(memberId);

        initViews(context);

        // load the selected options into the risk options
        for(int i=0; i < selectedOptions.size(); i++){
            // Selections are matched to rows by position, so selectedOptions[i] belongs to
            // riskOptions[i], and a longer selectedOptions list makes menuItems.get throw. The
            // holder keeps the caller's list object itself, so later choices from the dialog clear
            // and refill that same list.
            menuItems.get(i).selected = selectedOptions.get(i);
            updateSelectionText(menuItems.get(i));
        }

    }

    /** Initialise the risk member view */
    private void initViews(Context context) {

        settings = AppSettings.getInstance(context);
        // menuItems is recreated here, so it is empty when the rows are added below, and its order
        // follows riskOptions.
        menuItems = new ArrayList<MemberMenuHolder>();
        this.context = context;
        // The margins are 16dp and 8dp converted to pixels; themeColor colours the title bar, the
        // row titles, the Edit labels and the row buttons.
        marginLarge = AppUtils.dpToPx(16, context);
        marginSmall = AppUtils.dpToPx(8, context);
        themeColor = settings.getColor(11);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout inside this view, which is why
        // findViewById can be called on this.
        inflater.inflate(R.layout.risk_member_form_layout, this, true);
        ViewGroup container = (ViewGroup) findViewById(R.id.risk_form_container);

        bindFormFields();
        for (ModuleRef option : riskOptions) {
            addOptionRow(inflater, option, container);
        }
        // Each row's text is filled from its holder's starting selection; the existing-member
        // constructor refreshes it again after restoring selections.
        for (MemberMenuHolder h : menuItems) {
            updateSelectionText(h);
        }

    }

    /** adds a list of options to the member list */
    private void addOptionRow(LayoutInflater inflater, ModuleRef option, ViewGroup container) {

        // The row is inflated without a parent, so its 8dp top and bottom margins are applied
        // through explicit LayoutParams.
        View newOptionRow = inflater.inflate(R.layout.risk_select_list_layout, null);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginSmall, 0, marginSmall);
        newOptionRow.setLayoutParams(params);

        TextView selectListTitle = (TextView) newOptionRow.findViewById(R.id.selectListTitle);
        TextView selectListDesc = (TextView) newOptionRow.findViewById(R.id.selectListBtnDesc);
        TextView selectTextValue = (TextView) newOptionRow.findViewById(R.id.riskOptionSelection);
        ImageButton removeListBtn = (ImageButton) newOptionRow.findViewById(R.id.selectListImgBtn);
        removeListBtn.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        
        selectListTitle.setText(settings.getModuleString(option, 1));
        selectListTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
        selectListTitle.setTextColor(themeColor);

        selectListDesc.setText("Edit");
        selectListDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx(6, context));
        selectListDesc.setTextColor(themeColor);

        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The selection text gets its own params, indented by twice the large margin (32dp) on the
        // left and 16dp on the right.
        params.setMargins(marginLarge * 2, marginSmall, marginLarge, 0);

        selectTextValue.setTypeface(null, Typeface.ITALIC);
        selectTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx(6, context));
        selectTextValue.setLayoutParams(params);

        // The holder ties the option to its selection text view and button; it is appended to
        // menuItems in riskOptions order, which getOptions and the restoring constructor rely on.
        MemberMenuHolder menuHolder = new MemberMenuHolder(option, selectTextValue, removeListBtn);
        menuItems.add(menuHolder);

        // The Edit label and the image button get separate listeners, and both listeners share
        // this form and this holder.
        selectListDesc.setOnClickListener(new EditClickListener(this, menuHolder));
        removeListBtn.setOnClickListener(new RemoveClickListener(this, menuHolder));

        container.addView(newOptionRow);

    }

    /** Update the field that displays an option selection */
    void updateSelectionText(MemberMenuHolder holder) {
        String selectionText;
        int length = holder.selected.size();
        // An empty selection shows the "Select an item" prompt instead of a list of names.
        if (length == 0 || holder.selected.isEmpty()) {
            selectionText = "Select an item";
        } else {
            StringBuilder sb = new StringBuilder();

            int i = 0;
            for (i = 0; i < length; i++) {
                // Each selected index is looked up in option.children, and the names are joined
                // with the platform line separator. For selected [2, 0] the text is child 2's
                // name, a line break, then child 0's name; an index outside children makes get
                // throw.
                sb.append(settings.getModuleString(holder.option.children.get(holder.selected.get(i)), 1));
                if (i < length - 1) {
                    sb.append(System.getProperty("line.separator"));
                }
            }

            selectionText = sb.toString();
        }

        holder.valueView.setText(selectionText);
    }

    private Context context;
    public ArrayList<MemberMenuHolder> menuItems;
    private AppSettings settings;
    private int marginLarge;
    private int marginSmall;
    private int themeColor;
    private boolean isNewMember = false;
    private View.OnClickListener headerClickListener;
    private View.OnClickListener saveClickListener;
    private final int optionLimitFinal = 6;
    public ImageView headerButton;
    public TextView headerButtonDesc;
    String name;
    String phone;
    String email;
    private UUID memberId;
    private ArrayList<ModuleRef> riskOptions;

    LinearLayout nameContainer;
    LinearLayout phoneContainer;
    LinearLayout emailContainer;
    RelativeLayout saveContainer;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText emailInput;


    private void initNewMember() {
        isNewMember = true;
        memberId = UUID.randomUUID();
        menuItems = new ArrayList<MemberMenuHolder>();
    }

    /** sets the layout for the form view title bar and text views */
    private void bindFormFields() {

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The whole form gets 16dp side margins and 8dp vertical margins inside its parent.
        params.setMargins(marginLarge, marginSmall, marginLarge, marginSmall);
        setLayoutParams(params);

        LinearLayout layout = (LinearLayout) findViewById(R.id.formTitleBar);
        layout.setBackgroundColor(themeColor);

        TextView headerTitle = (TextView) layout.findViewById(R.id.headerTitleTxtView);
        headerTitle.setText("Team Member");
        headerTitle.setTextColor(Color.WHITE);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));

        TextView headerDesc = (TextView) layout.findViewById(R.id.headerBtnDescripTxt);
        headerDesc.setText("Remove");
        headerDesc.setTextColor(Color.WHITE);
        headerDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx(6, context));

        headerButton = (ImageView) layout.findViewById(R.id.headerImgBtn);
        headerButton.setBackgroundColor(Color.TRANSPARENT);
        headerButton.setClickable(true);
        
        // headerBtnDescripTxt is looked up twice, so headerDesc and headerButtonDesc are the same
        // TextView; that Remove label is what setHeaderClickListener makes clickable along with
        // the icon.
        headerButtonDesc = (TextView) layout.findViewById(R.id.headerBtnDescripTxt);

        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginSmall, 0, marginSmall);

        nameContainer = (LinearLayout) findViewById(R.id.nameInputLayout);
        phoneContainer = (LinearLayout) findViewById(R.id.phoneInputLayout);
        emailContainer = (LinearLayout) findViewById(R.id.emailInputLayout);
        saveContainer = (RelativeLayout) findViewById(R.id.risk_form_save_container);

        nameInput = (EditText) nameContainer.findViewById(R.id.inputValueName);
        phoneInput = (EditText) phoneContainer.findViewById(R.id.inputValuePhone);
        emailInput = (EditText) emailContainer.findViewById(R.id.inputValueEmail);

        // The watchers are attached before the initial setText calls below, so the starting values
        // also pass through them.
        nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
        phoneInput.addTextChangedListener(new FieldTextWatcher(this, phoneInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(this, emailInput));

        nameInput.setHint("Enter Name");
        phoneInput.setHint("Enter Phone");
        emailInput.setHint("Enter Email");

        // For an existing member these are the constructor's values; for a new member the fields
        // have not been assigned yet.
        nameInput.setText(name);
        phoneInput.setText(phone);
        emailInput.setText(email);
    }

    /** Hides the email field (from the form) */
    public void hideEmailField() {
        if (emailContainer != null) {
            emailContainer.setVisibility(View.GONE);
        }
    }

    /** Set a click listener for the header button */
    public void setHeaderClickListener(View.OnClickListener listener) {
        // A null listener is ignored and leaves any earlier listener in place; a non-null one goes
        // on both the header icon and the Remove label.
        if (listener == null) {
            return;
        }
        headerClickListener = listener;
        if (headerButton != null) {
            headerButton.setOnClickListener(headerClickListener);
        }
        if (headerButtonDesc != null) {
            headerButtonDesc.setOnClickListener(headerClickListener);
        }
    }

    public void showOptionsDialog(MemberMenuHolder menuHolder) {

        // The dialog gets the option's children and the holder's current selection list.
        // OptionSelectListener clears that list, refills it with the chosen indices and refreshes
        // the row text.
        SelectionDialog dialog = new SelectionDialog(context, menuHolder.option.children, menuHolder.selected, new OptionSelectListener(this, menuHolder));
        dialog.setSelectionMode(1, 0);
        dialog.show();
    }

    public void hideSaveButton() {
        if (saveContainer != null) {
            saveContainer.setVisibility(View.GONE);
        }
    }

    /** Sets a click listener for the save button */
    public void setSaveClickListener(View.OnClickListener listener) {
        // Unlike setHeaderClickListener, null is passed through here, so it clears the save area's
        // listener.
        saveClickListener = listener;
        if (saveContainer != null) {
            saveContainer.setOnClickListener(saveClickListener);
        }
    }

    public String getEmail() {
        return email;
    }

    public String getMemberID() {
        // UUID.toString gives the hyphenated lowercase hex form, which the existing-member
        // constructor and setUUID accept back.
        return memberId.toString();
    }

    public ArrayList<MemberMenuHolder> getMenuHolder() {
        return menuItems;
    }

    public String getName(){
        return name;
    }

    public ArrayList<ArrayList<Integer>> getOptions(){

        ArrayList<ArrayList<Integer>> options = new ArrayList<ArrayList<Integer>>();
        for(int i=0; i < menuItems.size(); i++){
            // Each entry is the holder's own list, not a copy, in riskOptions order, so changing a
            // returned list changes the form's selection.
            options.add(menuItems.get(i).selected);
        }

        return options;
    }

    public String getPhone(){
        return phone;
    }

    public void setEmail(String email){
        this.email = email;
        // Setting the input text fires its FieldTextWatcher, which writes the same string into
        // email again; setName and setPhone behave the same way.
        emailInput.setText(email);
    }

    public void setName(String name){
        this.name = name;
        nameInput.setText(name);
    }

    public void setPhone(String phone){
        this.phone = phone;
        phoneInput.setText(phone);
    }

    public void setUUID(String uuid){
        // Malformed input makes UUID.fromString throw IllegalArgumentException and leaves memberId
        // unchanged.
        this.memberId = UUID.fromString(uuid);
    }
}
